package com.teldenor.rate;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.teldenor.ui.activity.MainActivity;

/**
 * Started when playing starts: after five minutes of playing it opens the rate prompt. Stopping
 * playing cancels the timer (cancelTimer) and the service.
 */
public class FiveMinutesOverService extends Service {

    private static final long FIVE_MINUTES = 5 * 60 * 1000L;
    private static Handler handler;
    private static Runnable timer;

    public static synchronized void cancelTimer() {
        if (handler != null && timer != null) {
            handler.removeCallbacks(timer);
        }
        timer = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (FiveMinutesOverService.class) {
            cancelTimer();
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            timer = new Runnable() {
                @Override
                public void run() {
                    Intent rate = new Intent(FiveMinutesOverService.this, MainActivity.class);
                    rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    rate.putExtra(MainActivity.KEY_OPEN_RATE, "five_minutes");
                    startActivity(rate);
                    stopSelf();
                }
            };
            handler.postDelayed(timer, FIVE_MINUTES);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
