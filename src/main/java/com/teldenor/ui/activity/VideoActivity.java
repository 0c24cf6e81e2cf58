package com.teldenor.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The studio video, opened from the station drawer's video row and from a push.
 */
public class VideoActivity extends FragmentActivity {
}
