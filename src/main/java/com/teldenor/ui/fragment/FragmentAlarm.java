/*
 * Edits one alarm through an on/off box, an hour and minute picker with step arrows, a repeat-days
 * summary and a single-choice station list drawn from EuropeApp.listRadios. Each edit lands in
 * alarmModel and is reported to the host AlarmActivity through onAlarmChanged, mostly via
 * alarmChanged. The chosen station lives in the static stationPosition, which initView restores
 * with a simulated row tap guarded by flagNoCreate so that restoring is not reported. The
 * repeat-days text is rebuilt from the activity on every resume.
 */
package com.teldenor.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.EuropeApp;
import com.teldenor.alarm.AlarmModel;
import com.teldenor.models.DayBean;
import com.teldenor.models.RadioStationBean;
import com.teldenor.ui.activity.AlarmActivity;
import com.teldenor.ui.widgets.IosTimePickerView;

import java.util.Calendar;
import java.util.List;

import ru.teldenor.radio.R;

/**
 * @usage will show layout "alarm_oclock.xml" in ui
 * @see AlarmActivity
 */

public class FragmentAlarm extends Fragment {

    private TextView statusAlarmTextView;
    private TextView statusDaysRepeatTextView;
    private IosTimePickerView timePicker;
    /**
     * The alarm being edited: taken from the activity when one is attached, otherwise a fresh
     * AlarmModel.
     */
    private AlarmModel alarmModel;
    private ListView listView;
    /**
     * The alarm's on/off box from the main layout; alarmChanged reports its state as the enabled
     * flag. The per-row station boxes in the adapter are separate.
     */
    private CheckBox checkBox;
    /**
     * Index into EuropeApp.listRadios of the chosen station, -1 before any choice. It is static,
     * so it is shared by all instances and outlives the fragment; initView overwrites it from the
     * model each time.
     */
    public static int stationPosition = -1;

    /**
     * Null when detached or when the host is not an AlarmActivity; the null checks below depend on
     * this.
     */
    private AlarmActivity alarmActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of another type makes the cast throw; the exception is printed and alarmActivity
        // stays null, so initView falls back to a new AlarmModel.
        try {
            alarmActivity = (AlarmActivity) activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        alarmActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.alarm_oclock, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt from the activity's DayBean array on each resume, so changes to the activity's
        // day choices show whenever this fragment comes back.
        updateDaysRepeat();
    }

    /**
     * Joins the abbreviations of checked days in array order, then swaps four exact patterns for a
     * phrase: no days, Monday to Friday, Saturday and Sunday, or all seven. Any other mix shows
     * the raw string; for example, days 0 and 2 give Пн.Ср.
     */
    private void updateDaysRepeat() {
        String stat = "";
        if (alarmActivity != null) {
            DayBean[] dayBeans = alarmActivity.getDayBeans();
            for (int i = 0; i < dayBeans.length; i++) {
                if (dayBeans[i].checked) {
                    stat += getDayString(i);
                }
            }

            if (TextUtils.isEmpty(stat)) {
                stat = "Никогда";
            } else if ("Пн.Вт.Ср.Чт.Пт.".equals(stat)) {
                stat = "Будние дни";
            } else if ("Сб.Вс.".equals(stat)) {
                stat = "Выходные дни";
            } else if ("Пн.Вт.Ср.Чт.Пт.Сб.Вс.".equals(stat)) {
                stat = "Каждый день";
            }

            statusDaysRepeatTextView.setText(stat);
        }
    }

    /**
     * Indexes 0 to 6 map to Monday through Sunday; any other index gives an empty string, which
     * adds nothing when joined.
     */
    private static String getDayString(int i) {
        String day = "";
        if (i == 0) {
            day = "Пн.";
        } else if (i == 1) {
            day = "Вт.";
        } else if (i == 2) {
            day = "Ср.";
        } else if (i == 3) {
            day = "Чт.";
        } else if (i == 4) {
            day = "Пт.";
        } else if (i == 5) {
            day = "Сб.";
        } else if (i == 6) {
            day = "Вс.";
        }
        return day;
    }

    private void initView(View v) {
        if (alarmActivity != null) {
            alarmModel = alarmActivity.getAlarmModel();
        } else {
            alarmModel = new AlarmModel();
        }
        initTimePicker(v);
        statusDaysRepeatTextView = (TextView) v.findViewById(R.id.alarm_days);
        statusAlarmTextView = (TextView) v.findViewById(R.id.alarm_tv_status);

        // The on/off state is read from default shared preferences under is_alarm_set, defaulting
        // to false, rather than from alarmModel.isEnabled.
        final boolean isAlarmSet =
                PreferenceManager.getDefaultSharedPreferences(alarmActivity)
                        .getBoolean("is_alarm_set", false);

        checkBox = ((CheckBox) v.findViewById(com.welrelio.player.R.id.checkbox));
        // The box is set before its listener is attached, so restoring the saved state does not
        // fire alarmChanged.
        checkBox.setChecked(isAlarmSet);
        updateStatusAlarmText(isAlarmSet);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateStatusAlarmText(isChecked);
                alarmModel.isEnabled = isChecked;
                alarmChanged();
            }
        });


        v.findViewById(R.id.layout_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmActivity.switchFragment(true);
            }
        });
        v.findViewById(R.id.back_arrow_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        listView = ((ListView) v.findViewById(R.id.choose_station_list));
        // The adapter reads the shared list directly; its positions are the indexes that
        // stationPosition and getStationName use.
        final List<RadioStationBean> list = EuropeApp.listRadios;
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public RadioStationBean getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so each bind below resets the checkbox, background and click
                // listener instead of keeping the reused view's old state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_station_item, null, false);
                }
                RadioStationBean radioStationBean = getItem(position);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.station_imageView);
                Glide.with(getActivity()).load(radioStationBean.getLogo())
                        .asBitmap().into(imageView);
                ((TextView) convertView.findViewById(R.id.station_text)).setText(radioStationBean.getTitle());
                // A row checkbox that shadows the alarm on/off field of the same name.
                final CheckBox checkBox = ((CheckBox) convertView.findViewById(com.welrelio.player.R.id.checkbox));
                if (stationPosition == position) {
                    checkBox.setChecked(true);
                    convertView.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                } else {
                    checkBox.setChecked(false);
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ticking a box selects its row. Unticking leaves stationPosition
                        // unchanged, so for the selected row the redraw ticks it again. Either way
                        // the alarm is re-reported.
                        if (((CheckBox) v).isChecked()) {
                            stationPosition = position;
                        }
                        alarmChanged();
                        notifyDataSetChanged();
                    }
                });

                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positionClick, long id) {
                stationPosition = positionClick;
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                // Skipped during initView's simulated tap, so restoring the saved station is not
                // reported as a change.
                if (!flagNoCreate) {
                    alarmChanged();
                }
            }
        });

        // Selects the saved station, or index 0 if none matches, by simulating a row tap; a row
        // view is built just to pass to performItemClick. The flag lets the listener set
        // stationPosition without calling alarmChanged.
        flagNoCreate = true;
        int positionFromAlarmModel = getPositionFromAlarmModel();
        listView.performItemClick(
                listView.getAdapter().getView(positionFromAlarmModel, null, null),
                positionFromAlarmModel,
                listView.getAdapter().getItemId(positionFromAlarmModel));
        flagNoCreate = false;

    }


    private void initTimePicker(View v) {
        timePicker = ((IosTimePickerView) v.findViewById(R.id.time_ll));
        // An alarm never saved (it has no station yet) starts at the current time; a saved one,
        // midnight too, at its own.
        if (TextUtils.isEmpty(alarmModel.station)) {
            Calendar calendar = Calendar.getInstance();
            timePicker.setHrs(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMin(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setHrs(alarmModel.timeHour);
            timePicker.setMin(alarmModel.timeMinute);
        }
        // Picker scrolls update one field of the model and report straight to the activity,
        // bypassing alarmChanged.
        timePicker.setHrsListener(new IosTimePickerView.ChangeHrsListener() {
            @Override
            public void onChanged(int value) {
                alarmModel.timeHour = value;
                alarmActivity.onAlarmChanged(value, timePicker.getMin(), checkBox.isChecked(), getStationName());
            }
        });
        timePicker.setMinutesListener(new IosTimePickerView.ChangeMinutesListener() {
            @Override
            public void onChanged(int value) {
                alarmModel.timeMinute = value;
                alarmActivity.onAlarmChanged(timePicker.getHrs(), value, checkBox.isChecked(), getStationName());
            }
        });

        v.findViewById(R.id.top_arrow1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows step the picker by one, and alarmChanged then reads the values back
                // from the picker, so whatever range handling setHrs and setMin apply is what gets
                // saved.
                int currentH = timePicker.getHrs();
                timePicker.setHrs(currentH + 1);
                alarmChanged();
            }
        });

        v.findViewById(R.id.top_arrow2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentM = timePicker.getMin();
                timePicker.setMin(currentM + 1);
                alarmChanged();
            }
        });

        v.findViewById(R.id.bottom_arrow1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentH = timePicker.getHrs();
                timePicker.setHrs(currentH - 1);
                alarmChanged();
            }
        });

        v.findViewById(R.id.bottom_arrow2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentM = timePicker.getMin();
                timePicker.setMin(currentM - 1);
                alarmChanged();
            }
        });

    }

    /**
     * Copies the picker time into the model and, when attached, sends the time, the on/off state
     * and the station title to the activity; every list and arrow change passes through here.
     */
    private void alarmChanged() {
        alarmModel.timeHour = timePicker.getHrs();
        alarmModel.timeMinute = timePicker.getMin();
        if (alarmActivity != null) {
            alarmActivity.onAlarmChanged(timePicker.getHrs(), timePicker.getMin(), checkBox.isChecked(), getStationName());
        }
    }

    /**
     * Static flag read by the row click listener; true only while initView performs its simulated
     * tap.
     */
    public static boolean flagNoCreate = false;

    private String getStationName() {
        // The station marked in the list, whether its row or its checkbox was tapped.
        return EuropeApp.listRadios.get(stationPosition).getTitle();
    }


    private void updateStatusAlarmText(boolean isChecked) {
        statusAlarmTextView.setText(isChecked ? "Включен" : "Выключен");
    }

    /**
     * Linear search by title for the model's station. The first match wins, and an empty station
     * or no match gives 0, the first entry. Example: a station equal to the title at index 2
     * returns 2.
     */
    public int getPositionFromAlarmModel() {
        int position = 0;
        if (!TextUtils.isEmpty(alarmModel.station)) {
            for (int i = 0; i < EuropeApp.listRadios.size(); i++) {
                RadioStationBean radioStationModel = EuropeApp.listRadios.get(i);
                if (alarmModel.station.equals(radioStationModel.getTitle())) {
                    position = i;
                    break;
                }
            }
        }
        return position;

    }
}
