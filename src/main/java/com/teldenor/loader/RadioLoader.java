package com.teldenor.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teldenor.EuropeApp;
import com.teldenor.helpers.ITunesApiHeleper;
import com.teldenor.helpers.RadioStationsCache;
import com.teldenor.helpers.SerializableUtils;
import com.teldenor.helpers.TextLoader;
import com.teldenor.models.ItemRadioListModel;
import com.teldenor.models.RadioStationBean;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the station list from the server, with each station's short playlist, and keeps it in the
 * "TeldeNorSettings" file that MainActivity and FragmentRadios restore it from. The static methods
 * load a station's playlists into its tracks.
 */
public class RadioLoader extends AsyncTaskLoader<List<RadioStationBean>> {

    public static final int ID = 5962;

    public RadioLoader(Context context) {
        super(context);
    }

    /**
     * Null when the list can't be had from the server.
     */
    @Override
    public List<RadioStationBean> loadInBackground() {
        String json = TextLoader.load(EuropeApp.server() + "/online/mobile_app/stations.json");
        if (json == null) return null;
        List<RadioStationBean> stations;
        try {
            stations = new Gson().fromJson(json, new TypeToken<ArrayList<RadioStationBean>>() {}.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
        if (stations == null) return null;
        Collections.sort(stations, new Comparator<RadioStationBean>() {
            @Override
            public int compare(RadioStationBean a, RadioStationBean b) {
                return Integer.compare(a.getSort(), b.getSort());
            }
        });
        for (RadioStationBean station : stations) {
            try {
                updateShortPlayList(station);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            SerializableUtils.save(new File(getContext().getFilesDir(), RadioStationsCache.NAME), new RadioStationsCache(stations));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stations;
    }

    /**
     * The now-playing track and the few before it, newest first; the now-playing one gets its
     * cover.
     */
    public static void updateShortPlayList(RadioStationBean station) throws IOException {
        List<ItemRadioListModel> tracks = loadTracks(station.getShortPlayListUrl());
        setTracks(station, tracks);
        if (!tracks.isEmpty()) updateInfoFromItunes(tracks.get(0));
    }

    /**
     * The station's whole recent playlist, newest first.
     */
    public static void createPlayListForStation(RadioStationBean station) throws IOException {
        setTracks(station, loadTracks(station.getPlayListUrl()));
    }

    /**
     * A track without a cover gets the one the iTunes search finds, if any.
     */
    public static void updateInfoFromItunes(ItemRadioListModel track) {
        if (!TextUtils.isEmpty(track.getImg1())) return;
        String url = ITunesApiHeleper.getAlbumImageUrl(track.getPerformer(), track.getSong(), "600x600");
        if (url != null) {
            track.setImg1(url);
            track.setLinkIcon(url);
        }
    }

    private static List<ItemRadioListModel> loadTracks(String url) throws IOException {
        String json = TextLoader.load(url);
        if (json == null) throw new IOException("no playlist at " + url);
        ItemRadioListModel[] tracks;
        try {
            tracks = new Gson().fromJson(json, ItemRadioListModel[].class);
        } catch (JsonParseException e) {
            throw new IOException("no playlist at " + url, e);
        }
        if (tracks == null) throw new IOException("no playlist at " + url);
        for (ItemRadioListModel track : tracks) {
            if (track.getPerformer() != null && track.getSong() != null) track.clearStrings();
            track.setMd5(md5(track.getStartTime() + "|" + track.getPerformer() + "|" + track.getSong()));
            if (TextUtils.isEmpty(track.getLinkIcon()) && !TextUtils.isEmpty(track.getImg1())) {
                track.setLinkIcon(track.getImg1());
            }
        }
        return Arrays.asList(tracks);
    }

    /**
     * A track the station already had (the same md5) keeps the cover found for it.
     */
    private static void setTracks(RadioStationBean station, List<ItemRadioListModel> tracks) {
        List<ItemRadioListModel> list = station.getTracks();
        synchronized (list) {
            for (ItemRadioListModel track : tracks) {
                int known = list.indexOf(track);
                if (known >= 0 && TextUtils.isEmpty(track.getImg1())) {
                    track.setImg1(list.get(known).getImg1());
                    track.setLinkIcon(list.get(known).getLinkIcon());
                }
            }
            list.clear();
            list.addAll(tracks);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
