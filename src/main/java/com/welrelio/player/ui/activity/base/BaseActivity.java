/*
 * Base activity that swaps fragments into a container and receives player events relayed by a
 * PlayerReceiver. The receiver is registered with LocalBroadcastManager from onStart to onStop.
 * The back-stack listener is attached only between onResume and onPause. All player callbacks are
 * empty defaults, so subclasses override only the ones they need.
 */
package com.welrelio.player.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;

import com.welrelio.player.R;
import com.welrelio.player.receiver.PlayerReceiver;
import com.welrelio.player.service.KMPlayer;

/**
 * onBackStackChanged is not defined here, so each concrete subclass must supply it.
 */
public abstract class BaseActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener, KMPlayer.OnKMPlayerListener
{
    /**
     * One receiver per activity; this activity becomes its listener only while registered.
     */
    private PlayerReceiver playerReceiver = new PlayerReceiver();

    /**
     * Returns true without inflating anything, so subclasses add their own items.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Defaults the target container to R.id.content_view.
     */
    protected void onSwitchFragment(Fragment fragment, boolean isAddBackStack, boolean useAnimation)
    {
        onSwitchFragment(fragment,isAddBackStack,useAnimation, R.id.content_view);
    }

    @Override
    public void onError(String message)
    {

    }

    @Override
    public void onMetaUpdated(String artist, String track, String albumArt, int artistID) {

    }

    @Override
    public void onEndPlayed()
    {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onBuffering(long percentLoad)
    {

    }

    @Override
    public void onProgressChanged(double progress, double all)
    {
    }

    private void onVolumeChangedUser(int value, int max)
    {
        Intent intent = new Intent("action_volume");
        intent.putExtra("key_volume", value);
        intent.putExtra("key_volume_max", max);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onVolumeChanged(int value, int max)
    {
    }

    @Override
    public void onStartPlay()
    {

    }

    /**
     * Passing null with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so a non-back-stack
     * switch makes the new fragment the root. The four animations are enter, exit, pop-enter and
     * pop-exit.
     */
    protected void onSwitchFragment(Fragment fragment, boolean isAddBackStack, boolean useAnimation, int resContainerId)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        if (!isAddBackStack)
        {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (useAnimation)
        {
            tr.setCustomAnimations(R.anim.page_in, R.anim.page_out, R.anim.page_pop_in, R.anim.page_pop_out);
        }
        tr.replace(resContainerId, fragment);
        if (isAddBackStack)
        {
            tr.addToBackStack(null);
        }

        // commit() is asynchronous and throws IllegalStateException if called after the activity
        // state is saved.
        tr.commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop()
    {
        // Unregistering before clearing the listener, the reverse of onStart, keeps broadcasts
        // from reaching a null listener.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
        playerReceiver.setPlayerListener(null);
        super.onStop();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, PlayerReceiver.CreateIntentFilter());
        playerReceiver.setPlayerListener(this);
    }
}
