/*
 * Runs the main player screen: a stream player area and a sliding-up playlist of the current
 * station's tracks. It controls playback only by storing a TrackModel with
 * SpHelper.setCurrentModel and then sending KMPService actions through sendPlayerAction, so the
 * stored item must be set before play is sent. The player callbacks (onStartPlay, onEndPlayed,
 * onPaused, onError, onConnecting, onMetaUpdated) update the play icons and the per-row playing
 * and preparing flags. The static nowPlayFromPlayList picks the mode: non-null means a playlist
 * track is the source, null means the station stream. A "play_on" flag in the "player" preferences
 * records whether playback is on.
 */
package com.teldenor.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.EuropeApp;
import com.teldenor.loader.RadioLoader;
import com.teldenor.models.ItemRadioListModel;
import com.teldenor.models.RadioStationBean;
import com.teldenor.models.StreamBean;
import com.teldenor.rate.FiveMinutesOverService;
import com.teldenor.ui.activity.MainActivity;
import com.teldenor.ui.core.AnalyticsHelper;
import com.teldenor.ui.fragment.base.BaseFragment;
import com.google.android.gms.analytics.Tracker;
import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;
import com.welrelio.player.service.KMPService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import ru.teldenor.radio.R;

/**
 * Handles its own button clicks and seek bar changes; the player callbacks it overrides come from
 * BaseFragment.
 */
public class FragmentMain extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Matched against StreamBean titles; the order 32, 64, 96 follows the saved quality values 1,
     * 2 and 3.
     */
    public static final String KB_32 = "32 kb";
    public static final String KB_64 = "64 kb";
    public static final String KB_96 = "96 kb";
    /**
     * Station title that gets local drawables instead of images loaded with Glide.
     */
    public static final String RESIDANCE = "ResiDANCE";

    private TextView artistTitle;
    private TextView trackTitle;
    private TextView artistTitleSecond;
    private TextView trackTitleSecond;

    private ImageView btnQ32;
    private ImageView btnQ64;
    /**
     * Bound to the br128 view, and its stream title is KB_96.
     */
    private ImageView btnQ96;
    private ImageView btnPlayStop;
    private ImageView icon;
    private ImageButton btnPlayStopSecond;
    private ImageView iconSecond;
    /**
     * Last volume reported by onVolumeChanged, so seek bar moves to the same level send nothing.
     */
    private int seekBarOldVolume;

    private SlidingUpPanelLayout upPanelLayout;

    private PlayListAdapter adapter;
    /**
     * Set only by onSetRadioStream and null until a station is set; quality, covers and rows all
     * read it.
     */
    private RadioStationBean currentRadioStationBean = null;

    /**
     * Static, so every instance shares it; tracks are compared by getLinkMp3, not by identity.
     */
    public static ItemRadioListModel nowPlayFromPlayList = null;

    /**
     * Stays true until the first playlist track starts or the play button is pressed, and makes
     * playTrack run its one-time restart sequence.
     */
    boolean firstStartplayList = true;
    /**
     * Flipped on each play button press and read by the list click to decide whether to stop the
     * stream first; the player callbacks don't reset it.
     */
    boolean nowPlay = false;

    private ImageView logoInCover;
    private View bottomQualityView;

    public static FragmentMain newInstance() {
        return new FragmentMain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_main, container, false);
        View actionBar = ((MainActivity) getActivity()).getTopActionBar();
        // Main screen shows the menu and streams buttons and hides the back and forward buttons.
        actionBar.findViewById(R.id.base_menu_image_button).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.base_streams_image_button).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.base_menu_back).setVisibility(View.GONE);
        actionBar.findViewById(R.id.base_menu_forward).setVisibility(View.GONE);
        ListView listView = (ListView) v.findViewById(R.id.playlist_artists_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemRadioListModel model = (ItemRadioListModel) parent.getAdapter().getItem(position);

                // Rows without an mp3 link do nothing, and getView hides their play icon.
                if (!TextUtils.isEmpty(model.getLinkMp3())) {
                    // Resets the play flag, the icons and the rate timer before any switch of
                    // source.
                    onEndPlayed();
                    if (nowPlayFromPlayList == null && nowPlay) {
                        sendPlayerAction(KMPService.ACTION_STOP);
                    }

                    // Tapping the track that is already playing stops it and returns to the
                    // station stream without playing it (play is false).
                    if (nowPlayFromPlayList != null && nowPlayFromPlayList.getLinkMp3().equals(model.getLinkMp3())) {
                        sendPlayerAction(KMPService.ACTION_STOP);
                        nowPlayFromPlayList = null;
                        onSetRadioStream(currentRadioStationBean, false);
                    } else {
                        nowPlayFromPlayList = model;
                        // Blocks list clicks (through isEnabled) and both play buttons until the
                        // delayed runnable in playTrack enables them again.
                        adapter.enabled = false;
                        btnPlayStop.setEnabled(false);
                        btnPlayStopSecond.setEnabled(false);
                        playTrack(model);
                    }
                }
            }
        });
        // Created before the onSetRadioStream call below, so setModels fills it with the station's
        // tracks.
        adapter = new PlayListAdapter();
        listView.setAdapter(adapter);
        upPanelLayout = (com.sothree.slidinguppanel.SlidingUpPanelLayout) v.findViewById(R.id.base_vertical_swipe);


        btnPlayStop = (ImageView) v.findViewById(R.id.stream_player_button_play);
        btnPlayStop.setOnClickListener(this);

        artistTitle = (TextView) v.findViewById(R.id.stream_player_artist);
        trackTitle = (TextView) v.findViewById(R.id.stream_player_song);

        btnQ32 = (ImageView) v.findViewById(R.id.stream_player_button_br32);
        btnQ64 = (ImageView) v.findViewById(R.id.stream_player_button_br64);
        btnQ96 = (ImageView) v.findViewById(R.id.stream_player_button_br128);
        icon = (ImageView) v.findViewById(R.id.stream_player_cover);

        btnPlayStopSecond = (ImageButton) v.findViewById(R.id.playlist_play);
        btnPlayStopSecond.setOnClickListener(this);

        artistTitleSecond = (TextView) v.findViewById(R.id.playlist_current_artist);
        trackTitleSecond = (TextView) v.findViewById(R.id.playlist_current_song);
        iconSecond = (ImageView) v.findViewById(R.id.playlist_current_artist_cover);

        btnQ32.setOnClickListener(this);
        btnQ64.setOnClickListener(this);
        btnQ96.setOnClickListener(this);

        ImageView playlist = (ImageView) v.findViewById(R.id.playlist);
        playlist.setOnClickListener(this);

        ImageView shuffle = (ImageView) v.findViewById(R.id.shuffle);
        shuffle.setOnClickListener(this);

        logoInCover = (ImageView) v.findViewById(R.id.logo_by_cover);
        bottomQualityView = v.findViewById(R.id.bottom_quality_view);

        // Shows the current station's stream of the saved quality without starting it. Streams
        // must be non-empty because a station without tracks uses get(0).
        if (listener != null && listener.onGetCurrentRadioStation() != null && listener.onGetCurrentRadioStation().getStreams() != null && listener.onGetCurrentRadioStation().getStreams().size() > 0) {
            onSetRadioStream(listener.onGetCurrentRadioStation(), false, null);
        }

        // Updates each track of the current station off the main thread; a failure on one track is
        // logged and the loop goes on to the next.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (listener != null) {
                    final RadioStationBean radioStationBean = listener.onGetCurrentRadioStation();
                    if (radioStationBean != null) {
                        // getTracks must not be null here, because the loop calls size on it.
                        List<ItemRadioListModel> listModels = radioStationBean.getTracks();
                        for (int i = 0; i < listModels.size(); i++) {
                            ItemRadioListModel itemRadioListModel = listModels.get(i);
                            try {
                                RadioLoader.updateInfoFromItunes(itemRadioListModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Redraws the rows once the track info has been updated.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Load playlists for the remaining stations in the background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<RadioStationBean> list = EuropeApp.listRadios;

                        // Starts at index 1, so the first station in EuropeApp.listRadios is
                        // skipped; with four stations, indices 1, 2 and 3 are loaded.
                        for (int i = 1; i < list.size(); i++) {
                            final RadioStationBean radioStationBean = list.get(i);
                            // One try covers both the playlist build and the track updates, so the
                            // first exception skips the rest of that station only.
                            try {
                                RadioLoader.createPlayListForStation(radioStationBean);
                                for (int j = 0; j < radioStationBean.getTracks().size(); j++) {
                                    ItemRadioListModel itemRadioListModel = radioStationBean.getTracks().get(j);
                                    RadioLoader.updateInfoFromItunes(itemRadioListModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();

            }
        }.execute();

        // Opens a dialog with two share targets; the third button is hidden. Both share the artist
        // and track text shown at the moment of the tap.
        v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener socialClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog held in the field before handing the share over to
                        // MainActivity.
                        dialog.dismiss();
                        switch (v.getId()) {
                            case R.id.vk:
                                ((MainActivity) getActivity()).shareVK(artistTitle.getText().toString(), trackTitle.getText().toString());
                                break;
                            case R.id.odn:
                                ((MainActivity) getActivity()).shareOK(artistTitle.getText().toString(), trackTitle.getText().toString());
                                break;
                            default:
                                break;
                        }
                    }
                };
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.social_dialog, null);
                view.findViewById(R.id.vk).setOnClickListener(socialClickListener);
                view.findViewById(R.id.fb).setVisibility(View.GONE);
                view.findViewById(R.id.odn).setOnClickListener(socialClickListener);
                final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                TextView title = new TextView(getActivity());
                title.setText(getActivity().getString(R.string.social_network_select));
                title.setPadding(25, 10, 10, 25);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.WHITE);
                title.setTextSize(20);
                adb.setCustomTitle(title);
                adb.setView(view);
                // Kept in the field so the listener above can dismiss it; each tap replaces it.
                dialog = adb.create();
                dialog.show();
            }
        });

        // Sends play and then calls onStartPlay directly, so the pause icon and play_on show
        // before the service reports back.
        if (EuropeApp.isAutoPlayEnabled(getActivity())) {
            sendPlayerAction(KMPService.ACTION_PLAY);
            onStartPlay();
        }

        return v;
    }

    /**
     * Reads the flag that onStartPlay sets and onEndPlayed and onPaused clear; it is false when
     * the flag was never written.
     */
    public boolean isNowPlay() {
        final SharedPreferences p = getActivity().getSharedPreferences("player", Context.MODE_PRIVATE);
        return p.getBoolean("play_on", false);
    }

    /**
     * First call sends stop at once; after 500 ms the runnable stores the track, sends stop, play,
     * sleeps 500 ms, sends play-or-stop, clears the flag and calls itself. That second call posts
     * another 500 ms runnable that stores the track again and sends a plain play. So the first
     * playlist tap ends in play at about 1.5 s, and later taps send one play after 500 ms.
     */
    private void playTrack(final ItemRadioListModel model) {

        if (firstStartplayList) {
            sendPlayerAction(KMPService.ACTION_STOP);

        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The track is stored in SpHelper before any play action, so play picks it up. Its
                // type is -1, no station: a playlist refresh leaves it in place.
                SpHelper.setCurrentModel(getActivity(), new TrackModel(model.getPerformer(), model.getSong(), model.getLinkMp3(),
                        model.getLinkIcon(), 0, 30, -1));

                // On the first playlist start the player is restarted once before playing the track
                if (firstStartplayList) {
                    sendPlayerAction(KMPService.ACTION_STOP);
                    sendPlayerAction(KMPService.ACTION_PLAY);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendPlayerAction(KMPService.ACTION_PLAY_OR_STOP);
                    firstStartplayList = false;
                    playTrack(model);

                } else {
                    sendPlayerAction(KMPService.ACTION_PLAY);
                }
                // Runs in both branches, so the list and play buttons come back after each posted
                // runnable.
                adapter.enabled = true;
                btnPlayStop.setEnabled(true);
                btnPlayStopSecond.setEnabled(true);

                adapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to a fixed title while no station is set; listener must not be null here.
        listener.onReloadActionBar(currentRadioStationBean != null ? currentRadioStationBean.getTitle() : "Новинки");
    }

    @Override
    public void onError(String error) {
        // In stream mode the big and small play icons are reset; in playlist mode only the row
        // flags are cleared.
        if (nowPlayFromPlayList == null) {
            btnPlayStop.setImageResource(R.drawable.play_big);
            btnPlayStopSecond.setImageResource(R.drawable.play134);
        } else {
            setStoping();
        }
    }

    @Override
    public void onMetaUpdated(String artist, String title, String icon, int type) {
        // Titles and covers change only in stream mode, so playlist mode keeps showing the chosen
        // track.
        if (nowPlayFromPlayList == null) {
            String _artist = artistTitle.getText().toString();

            // Covers reload only when the artist differs from the one shown, so repeated metadata
            // for the same artist doesn't reload images.
            if (artist != null && !artist.equals(_artist)) {

                if (!TextUtils.isEmpty(icon)) {
                    Glide.with(getActivity()).load(icon).asBitmap().placeholder(R.drawable.no_cover).into(this.icon);
                    Glide.with(getActivity()).load(icon).asBitmap().placeholder(R.drawable.no_cover).into(iconSecond);
                } else {
                    // With no icon URL, the special station gets its local drawable; other
                    // stations hand the empty value to Glide with the no_cover placeholder.
                    if (RESIDANCE.equals(currentRadioStationBean.getTitle())) {
                        iconSecond.setImageResource(R.drawable.residance_big);
                        this.icon.setImageResource(R.drawable.residance_big);
                    } else {
                        Glide.with(getActivity()).load(icon).asBitmap().placeholder(R.drawable.no_cover).into(this.icon);
                        Glide.with(getActivity()).load(icon).asBitmap().placeholder(R.drawable.no_cover).into(iconSecond);
                    }
                }

            }

            artistTitle.setText(artist != null ? artist : "");
            trackTitle.setText(title != null ? title : "");

            artistTitleSecond.setText(artist == null ? "" : artist);
            trackTitleSecond.setText(title == null ? "" : title);
            // Redraws the quality buttons so they follow the saved quality.
            updateQuality(EuropeApp.getQuality(getActivity()));
        }


        // Runs in both modes and refreshes the rows from the station's current tracks.
        if (adapter != null && currentRadioStationBean != null) {
            // New list holding the same model objects, so the playing and preparing flags stored
            // on them carry over.
            ArrayList<ItemRadioListModel> listModels = new ArrayList<>(currentRadioStationBean.getTracks());
            adapter.setModels(listModels);
        }
    }


    @Override
    public void onStartPlay() {
        SharedPreferences p = getActivity().getSharedPreferences("player", Context.MODE_PRIVATE);
        // Stored with apply, so the write to disk doesn't block; isNowPlay reads it.
        p.edit().putBoolean("play_on", true).apply();


        // Playlist mode marks the matching row as playing; stream mode shows the pause icons.
        if (nowPlayFromPlayList != null) {
            setPlaying();
        } else {
            btnPlayStop.setImageResource(R.drawable.pause_big);
            btnPlayStopSecond.setImageResource(R.drawable.pause134);
        }
        // Starts the rate service only when EuropeApp.isShowRate says so; onEndPlayed and onPaused
        // stop it.
        if (EuropeApp.isShowRate(getActivity()))
            getActivity().startService(new Intent(getActivity(), FiveMinutesOverService.class));

    }

    @Override
    public void onEndPlayed() {
        SharedPreferences p = getActivity().getSharedPreferences("player", Context.MODE_PRIVATE);
        p.edit().putBoolean("play_on", false).apply();
        if (nowPlayFromPlayList == null) {
            btnPlayStop.setImageResource(R.drawable.play_big);
            btnPlayStopSecond.setImageResource(R.drawable.play134);
        } else {
            setStoping();
        }

        FiveMinutesOverService.cancelTimer();
        getActivity().stopService(new Intent(getActivity(), FiveMinutesOverService.class));
    }

    @Override
    public void onPaused() {
        SharedPreferences p = getActivity().getSharedPreferences("player", Context.MODE_PRIVATE);
        p.edit().putBoolean("play_on", false).apply();
        if (nowPlayFromPlayList == null) {
            btnPlayStop.setImageResource(R.drawable.play_big);
            btnPlayStopSecond.setImageResource(R.drawable.play134);
        } else {
            setStoping();
        }

        FiveMinutesOverService.cancelTimer();
        getActivity().stopService(new Intent(getActivity(), FiveMinutesOverService.class));
    }

    @Override
    public void onConnecting() {
        // Marks only the row whose mp3 link matches nowPlayFromPlayList as preparing (loading
        // icon); in stream mode every row is cleared.
        if (adapter != null) {
            List<ItemRadioListModel> models = adapter.getModels();
            for (ItemRadioListModel model : models) {
                if (nowPlayFromPlayList != null && nowPlayFromPlayList.getLinkMp3().equals(model.getLinkMp3())) {
                    model.setPreparing(true);
                } else {
                    model.setPreparing(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onBuffering(long progress) {
    }

    @Override
    public void onProgressChanged(double progress, double duration) {
    }

    @Override
    public void onVolumeChanged(int volume, int maxVolume) {
        seekBarOldVolume = volume;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves that differ from the last reported volume call setVolumeLevel.
        if (fromUser && seekBarOldVolume != progress) {
            setVolumeLevel(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Only the matching row is marked playing, and preparing is cleared on every row; a null model
     * list leaves everything as it is.
     */
    private void setPlaying() {
        if (adapter != null) {
            List<ItemRadioListModel> models = adapter.getModels();
            if (models == null) {
                return;
            }
            for (int i = 0; i < models.size(); i++) {
                ItemRadioListModel model = models.get(i);

                if (nowPlayFromPlayList != null && nowPlayFromPlayList.getLinkMp3().equals(model.getLinkMp3())) {
                    model.setPlaying(true);
                } else {
                    model.setPlaying(false);
                }
                model.setPreparing(false);

            }


            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both flags on every row, so every play icon shows play again.
     */
    private void setStoping() {
        if (adapter != null && adapter.getModels() != null) {
            for (ItemRadioListModel i :
                    adapter.getModels()) {
                i.setPlaying(false);
                i.setPreparing(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched on each click but only used by the quality cases.
        Tracker t = ((EuropeApp) getActivity().getApplication()).getTracker();
        switch (v.getId()) {
            case R.id.stream_player_button_play:
            case R.id.playlist_play:
                // In playlist mode either play button leaves the playlist and returns to the
                // station stream; in stream mode it toggles the stream.
                if (nowPlayFromPlayList != null) {
                    setStoping();
                    // Station must have at least one track here, because get(0) is called.
                    ItemRadioListModel model = currentRadioStationBean.getTracks().get(0);
                    onMetaUpdated(model.getPerformer(), model.getSong(), model.getLinkIcon(), 1);

                    nowPlayFromPlayList = null;

                    onSetRadioStream(currentRadioStationBean);
                    sendPlayerAction(KMPService.ACTION_PLAY);
                } else {
                    sendPlayerAction(KMPService.ACTION_PLAY_OR_STOP);
                }
                // Flips on every press, in either mode.
                nowPlay = !nowPlay;
                firstStartplayList = false;


                break;

            // Asks the FragmentRadios in the fragment_more container to move to its next station.
            case R.id.shuffle:
                ((FragmentRadios) (getFragmentManager().findFragmentById(R.id.fragment_more)))
                        .nextStation();

                break;
            case R.id.playlist:
                // Expands the playlist panel; onBackPressed collapses it again.
                upPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

                break;
            case R.id.stream_player_button_br32:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.BIT_32, t);
                // Saved values 1, 2 and 3 are the index plus one into the quality array in
                // onSetRadioStream.
                EuropeApp.saveQuality(getActivity(), 1);
                // If the station has no stream with this title and the returned link is empty,
                // onSetRadioStream falls back to the saved quality and then to the first stream.
                onSetRadioStream(currentRadioStationBean, true, RadioStationBean.getUrlByQuality(currentRadioStationBean.getStreams(), KB_32));
                break;

            case R.id.stream_player_button_br64:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.BIT_64, t);
                EuropeApp.saveQuality(getActivity(), 2);
                onSetRadioStream(currentRadioStationBean, true, RadioStationBean.getUrlByQuality(currentRadioStationBean.getStreams(), KB_64));
                break;

            // The br128 button is the one held in btnQ96, and it selects the KB_96 stream.
            case R.id.stream_player_button_br128:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.BIT_128, t);
                EuropeApp.saveQuality(getActivity(), 3);
                onSetRadioStream(currentRadioStationBean, true, RadioStationBean.getUrlByQuality(currentRadioStationBean.getStreams(), KB_96));
                break;
            default:
                // Do nothing.
                break;
        }
    }

    public void onSetRadioStream(RadioStationBean radioStationModel) {
        // Defaults to playing.
        onSetRadioStream(radioStationModel, true);
    }

    public void onSetRadioStream(RadioStationBean radioStationModel, boolean play) {
        // A null link means the stream is picked by the saved quality.
        onSetRadioStream(radioStationModel, play, null);
    }

    /**
     * Switches to a station and always leaves playlist mode. A null link means the stream of the
     * saved quality, or the first stream when the station has none of that quality. The track
     * stored in SpHelper gets the station's index in EuropeApp.listRadios, or -1 if it is absent.
     * Play is sent only when play is true and a station is set.
     */
    public void onSetRadioStream(RadioStationBean radioStationBean, boolean play, String link) {
        // Station and mode are set before the null check, so a null station clears playlist mode
        // but stores nothing and sends nothing.
        currentRadioStationBean = radioStationBean;
        updateLogo(currentRadioStationBean);
        nowPlayFromPlayList = null;

        if (radioStationBean != null) {
            // Refreshes the quality buttons, then the action bar title and then the rows.
            updateQuality(EuropeApp.getQuality(getActivity()));

            listener.onReloadActionBar(radioStationBean.getTitle());

            if (adapter != null) {
                ArrayList<ItemRadioListModel> listModels = new ArrayList<>(radioStationBean.getTracks());
                adapter.setModels(listModels);
            }
        }

        if (radioStationBean != null) {
            if (TextUtils.isEmpty(link)) {
                link = RadioStationBean.getUrlByQuality(radioStationBean.getStreams(),
                        new String[]{KB_32, KB_64, KB_96}[EuropeApp.getQuality(getActivity()) - 1]);
            }
            // The "Europa plus" station always uses the first stream of
            // EuropeApp.teldeNorDefault. This overrides any link passed in, including one chosen
            // by quality.
            if (radioStationBean.getTitle().equals("Europa plus")) {
                link = EuropeApp.teldeNorDefault.getStreams().get(0).getUrl();
            }
        }


        if (currentRadioStationBean != null) {
            // Empty link, for example when no stream matches the title, uses the first stream, so
            // the station must have at least one.
            String stream = TextUtils.isEmpty(link) ? currentRadioStationBean.getStreams().get(0).getUrl() : link;
            int index = EuropeApp.listRadios.indexOf(currentRadioStationBean);
            if (currentRadioStationBean.getTracks() != null && currentRadioStationBean.getTracks().size() > 0) {
                // First track's performer, song, image and times are stored together with the
                // station's stream URL.
                ItemRadioListModel trackModel = currentRadioStationBean.getTracks().get(0);
                SpHelper.setCurrentModel(getActivity(), new TrackModel(trackModel.getPerformer(), trackModel.getSong(),
                        stream, trackModel.getImg1(), trackModel.getStartTime(), trackModel.getDuration(), index));
            } else {
                // A station with no tracks uses its title as both artist and song, with the same
                // stream and index and zero times.
                SpHelper.setCurrentModel(getActivity(), new TrackModel(currentRadioStationBean.getTitle(), currentRadioStationBean.getTitle(),
                        stream, "", 0, 0, index));
            }
            // With play false the stream is only stored, ready for a later play action.
            if (play)
                sendPlayerAction(KMPService.ACTION_PLAY);
        }
    }

    /**
     * Special station gets its small local drawable; other stations load their logo URL with Glide
     * and the no_cover placeholder.
     */
    private void updateLogo(RadioStationBean currentRadioStationBean) {
        if (RESIDANCE.equals(currentRadioStationBean.getTitle())) {
            logoInCover.setImageResource(R.drawable.residance_small);
        } else {
            Glide.with(getActivity()).load(currentRadioStationBean.getLogo()).asBitmap().placeholder(R.drawable.no_cover).into(logoInCover);
        }
    }

    /**
     * Returns true only when it collapsed an expanded panel, so the caller knows the back press
     * was used; otherwise false.
     */
    public boolean onBackPressed() {
        boolean b = false;
        if (upPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            upPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            b = true;
        }
        return b;
    }

    /**
     * Null or empty stream list changes nothing. Otherwise all three buttons are hidden first; one
     * stream leaves them hidden and the bar transparent, and with two or more only buttons with a
     * matching stream title come back. Example: streams "32 kb" and "96 kb" with type 3 show
     * btnQ32 and btnQ96, with btnQ96 active.
     */
    private void updateQuality(final int type) {
        List<StreamBean> streamBeans = currentRadioStationBean.getStreams();
        if (streamBeans != null && streamBeans.size() != 0) {
            btnQ96.setVisibility(View.GONE);
            btnQ64.setVisibility(View.GONE);
            btnQ32.setVisibility(View.GONE);
            bottomQualityView.setBackgroundColor(streamBeans.size() == 1 ? Color.TRANSPARENT : getResources().getColor(R.color.bottom_q_color));
            if (streamBeans.size() == 1) {
                return;
            }
            for (StreamBean streamBean : streamBeans) {
                if (KB_32.equals(streamBean.getTitle())) {
                    btnQ32.setVisibility(View.VISIBLE);
                } else if (KB_64.equals(streamBean.getTitle())) {
                    btnQ64.setVisibility(View.VISIBLE);
                } else if (KB_96.equals(streamBean.getTitle())) {
                    btnQ96.setVisibility(View.VISIBLE);
                }
            }
            // Type 1 to 3 marks one button active; any other value leaves all three inactive.
            // Icons are set even on hidden buttons.
            switch (type) {
                case 1:
                    btnQ32.setImageResource(R.drawable.icon_lq_active);
                    btnQ64.setImageResource(R.drawable.icon_sq);
                    btnQ96.setImageResource(R.drawable.icon_hq);
                    break;
                case 2:
                    btnQ32.setImageResource(R.drawable.icon_lq);
                    btnQ64.setImageResource(R.drawable.icon_sq_active);
                    btnQ96.setImageResource(R.drawable.icon_hq);
                    break;
                case 3:
                    btnQ32.setImageResource(R.drawable.icon_lq);
                    btnQ64.setImageResource(R.drawable.icon_sq);
                    btnQ96.setImageResource(R.drawable.icon_hq_active);
                    break;
                default:
                    btnQ32.setImageResource(R.drawable.icon_lq);
                    btnQ64.setImageResource(R.drawable.icon_sq);
                    btnQ96.setImageResource(R.drawable.icon_hq);
                    break;
            }
        }
    }

    /**
     * Share dialog; set and shown in the share click handler and dismissed by its inner listener.
     */
    private AlertDialog dialog = null;


    /**
     * Row views found once per inflated row and kept in the row's tag.
     */
    private class ViewHolder {
        private ImageView iconView;
        private ImageView artistsListPlayView;
        private TextView artistView;
        private TextView songView;
    }

    /**
     * Rows come from models, and enabled gates clicks on every row at once.
     */
    private class PlayListAdapter extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(getActivity());
        private List<ItemRadioListModel> models;

        boolean enabled = true;

        /**
         * Replaces the list reference and redraws right away.
         */
        public void setModels(List<ItemRadioListModel> models) {
            this.models = models;
            notifyDataSetChanged();
        }

        public List<ItemRadioListModel> getModels() {
            return models;
        }

        @Override
        public int getCount() {
            // Null models gives zero rows, so getItem isn't called before setModels.
            return models != null ? models.size() : 0;
        }

        @Override
        public ItemRadioListModel getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and get a holder; recycled rows reuse the holder from their
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.artists_list_element, parent, false);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.artist_list_element_album_cover);
                holder.artistsListPlayView = (ImageView) convertView.findViewById(R.id.artist_list_element_image);
                holder.songView = (TextView) convertView.findViewById(R.id.artist_list_element_song);
                holder.artistView = (TextView) convertView.findViewById(R.id.artist_list_element_artist_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemRadioListModel model = getItem(position);

            holder.songView.setText(model.getSong() != null ? model.getSong() : "");
            holder.artistView.setText(model.getPerformer() != null ? model.getPerformer() : "");
            // Image order: the model's image URL, else the special station's drawable, else
            // no_cover.
            if (!TextUtils.isEmpty(model.getImg1())) {
                Glide.with(getActivity()).load(model.getImg1()).placeholder(R.drawable.no_cover).into(holder.iconView);
            } else {
                if (RESIDANCE.equals(currentRadioStationBean.getTitle())) {
                    holder.iconView.setImageResource(R.drawable.residance_small);
                } else {
                    holder.iconView.setImageResource(R.drawable.no_cover);
                }
            }

            if (!TextUtils.isEmpty(model.getLinkMp3())) {
                holder.artistsListPlayView.setVisibility(View.VISIBLE);
                // Preparing wins over playing: a row with both flags set shows loading96.
                if (model.isPreparing()) {
                    holder.artistsListPlayView.setImageResource(R.drawable.loading96);
                } else {
                    if (model.isPlaying()) {
                        holder.artistsListPlayView.setImageResource(R.drawable.pause96);
                    } else {
                        holder.artistsListPlayView.setImageResource(R.drawable.play96);
                    }
                }

            } else {
                // INVISIBLE keeps the icon's space, so rows stay aligned.
                holder.artistsListPlayView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Same value for every position; it is false while playTrack is waiting, which blocks
            // all list clicks.
            return enabled;
        }
    }
}
