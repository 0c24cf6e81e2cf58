package com.teldenor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.teldenor.EuropeApp;

import ru.teldenor.radio.R;

/**
 * Settings, opened from the last row of the station drawer: autoplay (the player plays at its next
 * start).
 */
public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.base_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CompoundButton autoplay = (CompoundButton) findViewById(R.id.autoplay);
        autoplay.setChecked(EuropeApp.isAutoPlayEnabled(this));
        autoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                EuropeApp.setAutoplayEnabled(SettingsActivity.this, checked);
            }
        });
    }
}
