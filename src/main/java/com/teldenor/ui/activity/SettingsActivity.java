package com.teldenor.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Settings, opened from the last row of the station drawer.
 */
public class SettingsActivity extends FragmentActivity {
}
