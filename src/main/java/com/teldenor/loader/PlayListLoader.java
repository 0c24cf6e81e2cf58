package com.teldenor.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teldenor.EuropeApp;
import com.teldenor.helpers.TextLoader;
import com.teldenor.models.ItemNewModel;

/**
 * Loads the new tracks ("Новинки") from the server.
 */
public class PlayListLoader extends AsyncTaskLoader<ItemNewModel[]> {

    public PlayListLoader(Context context) {
        super(context);
    }

    /**
     * Null when the list can't be had.
     */
    @Override
    public ItemNewModel[] loadInBackground() {
        String json = TextLoader.load(EuropeApp.server() + "/online/mobile_app/fresh.json");
        if (json == null) return null;
        try {
            ItemNewModel[] tracks = new Gson().fromJson(json, ItemNewModel[].class);
            if (tracks != null) {
                for (ItemNewModel track : tracks) {
                    if (track.getPerformer() != null && track.getSong() != null) track.clearStrings();
                }
            }
            return tracks;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
