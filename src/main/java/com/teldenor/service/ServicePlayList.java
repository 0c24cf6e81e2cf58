package com.teldenor.service;

import android.app.IntentService;
import android.content.Intent;

import com.teldenor.EuropeApp;
import com.teldenor.loader.RadioLoader;
import com.teldenor.models.ItemRadioListModel;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;

/**
 * Refreshes the short play list of the current radio, stores the first track as the current track
 * and asks UpdateReceiver to push the new meta.
 */
public class ServicePlayList extends IntentService {

    public static final String ACTION_UPDATE_LIST = "action_update";

    public ServicePlayList() {
        super("ServicePlayList");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case ACTION_UPDATE_LIST:
                updateList();
                break;
        }
    }

    private void updateList() {
        try {
            // A failed load is only logged; the stored track is still rebuilt from whatever list
            // the radio holds.
            RadioLoader.updateShortPlayList(MainActivity.currentRadio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update current track info in shared preferences
        TrackModel model = SpHelper.getCurrentTrack(this);
        int type = model.getType();
        // Only types that index EuropeApp.listRadios are rebuilt, and only from a radio that holds
        // tracks; other types (-1, a single track) keep the stored model.
        if (type >= 0 && type < EuropeApp.listRadios.size()
                && MainActivity.currentRadio != null && MainActivity.currentRadio.getTracks().size() > 0) {
            // create current track info and store to shared preferences
            ItemRadioListModel currentItem = MainActivity.currentRadio.getTracks().get(0);
            if (currentItem != null) {
                // the stream stays the one chosen (its quality)
                model = new TrackModel(currentItem.getPerformer(), currentItem.getSong(),
                    model.getLink(), currentItem.getImg1(),
                    currentItem.getStartTime(), currentItem.getDuration(), type);
            }
            SpHelper.setCurrentModel(this, model);
        }
        // ACTION_UPDATE also makes UpdateReceiver schedule the next refresh.
        UpdateReceiver.sendUpdateAction(this, UpdateReceiver.ACTION_UPDATE);
    }
}
