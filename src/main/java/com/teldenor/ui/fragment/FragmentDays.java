/*
 * Lists the days of the week for the alarm, each with a checkbox. The host passes the DayBean
 * array through setDayBeans, and the list is rebuilt from that array on every onResume. A toggle
 * writes the checked flag straight into its DayBean and then reports the alarm to the host
 * AlarmActivity with its hour, minute, enabled flag and the station chosen in FragmentAlarm.
 */
package com.teldenor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.EuropeApp;
import com.teldenor.alarm.AlarmModel;
import com.teldenor.models.DayBean;
import com.teldenor.ui.activity.AlarmActivity;

import ru.teldenor.radio.R;

public class FragmentDays extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach; it stays null when the host is not an AlarmActivity, because the cast
     * exception is only printed.
     */
    private AlarmActivity alarmActivity;
    /**
     * The caller's array is stored as is, so checked flags written here are seen by whoever passed
     * it in.
     */
    private DayBean[] dayBeans;

    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            alarmActivity = (AlarmActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_days, container, false);

        listView = (ListView) v.findViewById(R.id.days_list);

        v.findViewById(R.id.back_arrow_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is made in onResume, so the rows match the array as it is each time the
        // screen is shown; setDayBeans has to come before this.
        initListView(listView);
    }

    public void setDayBeans(DayBean[] dayBeans) {
        this.dayBeans = dayBeans;
    }

    private void initListView(final ListView listView) {
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null array gives an empty list.
                return dayBeans != null ? dayBeans.length : 0;
            }

            @Override
            public DayBean getItem(int position) {
                return dayBeans[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call rather than reusing convertView, so each
                // row's checkbox listener stays bound to its own DayBean.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_day, null, false);

                final DayBean dayBean = getItem(position);

                TextView textView = (TextView) view.findViewById(R.id.textView);
                textView.setText(dayBean.name);

                CheckBox checkBox = (CheckBox) view.findViewById(com.welrelio.player.R.id.checkbox);
                // The state is set before the listener is attached, so filling in the row does not
                // fire daysChanged.
                checkBox.setChecked(dayBean.checked);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        dayBean.checked = isChecked;
                        daysChanged();
                    }
                });

                return view;
            }
        });

        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flipping the checkbox with setChecked fires its change listener, which already stores
        // the flag and calls daysChanged; the next line then writes the same value again.
        CheckBox checkBox = (CheckBox) view.findViewById(com.welrelio.player.R.id.checkbox);
        DayBean dayBean = (DayBean) (parent.getAdapter()).getItem(position);

        checkBox.setChecked(!dayBean.checked);
        dayBean.checked = checkBox.isChecked();
    }

    private void daysChanged() {
        AlarmModel model = alarmActivity.getAlarmModel();
        // When FragmentAlarm.stationPosition is -1, an empty station title is sent.
        String station = FragmentAlarm.stationPosition != -1 ? EuropeApp.listRadios.get(FragmentAlarm.stationPosition).getTitle() : "";
        alarmActivity.onAlarmChanged(model.timeHour, model.timeMinute, model.isEnabled, station);
    }
}
