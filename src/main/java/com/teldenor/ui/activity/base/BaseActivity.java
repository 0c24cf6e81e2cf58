/*
 * Subclasses the player base activity, making onBackStackChanged do nothing.
 */
package com.teldenor.ui.activity.base;

public class BaseActivity extends com.welrelio.player.ui.activity.base.BaseActivity {

    @Override
    public void onBackStackChanged() {
    }
}
