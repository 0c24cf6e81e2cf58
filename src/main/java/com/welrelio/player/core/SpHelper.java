package com.welrelio.player.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrelio.player.model.TrackModel;

/**
 * Keeps the current track and the current station index in shared preferences, so the player
 * service, the receivers and the screens read the same values.
 */
public class SpHelper {

    private static final String PREFERENCES = "current_track";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Never null: with nothing stored, a track with empty texts and link at station 0.
     */
    public static TrackModel getCurrentTrack(Context context) {
        SharedPreferences sp = preferences(context);
        return new TrackModel(sp.getString("artist", ""), sp.getString("track", ""), sp.getString("link", ""),
                sp.getString("icon", ""), sp.getLong("start", 0), sp.getLong("duration", 0), sp.getInt("type", 0));
    }

    /**
     * A station's track (type 0 or more) also makes its station the current one, the index the
     * player's next and previous go on from.
     */
    public static void setCurrentModel(Context context, TrackModel model) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (model.getType() >= 0) editor.putInt("radio", model.getType());
        editor
                .putString("artist", model.getArtist())
                .putString("track", model.getTrackName())
                .putString("link", model.getLink())
                .putString("icon", model.getLinkIcon())
                .putLong("start", model.getTimeStart())
                .putLong("duration", model.getDuration())
                .putInt("type", model.getType())
                .apply();
    }

    public static int getCurrentRadio(Context context) {
        return preferences(context).getInt("radio", 0);
    }

    public static void setCurrentRadio(Context context, int radio) {
        preferences(context).edit().putInt("radio", radio).apply();
    }
}
