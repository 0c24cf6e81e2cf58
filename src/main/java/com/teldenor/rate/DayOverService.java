package com.teldenor.rate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teldenor.EuropeApp;
import com.teldenor.ui.activity.MainActivity;

/**
 * Started once, at the first start: a day later it marks the day over and, while the rate prompt
 * may show, opens it.
 */
public class DayOverService extends Service {

    private static final String ACTION_DAY_OVER = "day_over";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DAY_OVER.equals(intent.getAction())) {
            EuropeApp.setDayOver(this, true);
            if (EuropeApp.isShowRate(this)) {
                Intent rate = new Intent(this, MainActivity.class);
                rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rate.putExtra(MainActivity.KEY_OPEN_RATE, "day_over");
                startActivity(rate);
            }
        } else {
            Intent dayOver = new Intent(this, DayOverService.class);
            dayOver.setAction(ACTION_DAY_OVER);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + DAY,
                    PendingIntent.getService(this, 0, dayOver, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
