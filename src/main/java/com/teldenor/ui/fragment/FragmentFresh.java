/*
 * Shows a list of new tracks from PlayListLoader, lets the user start or stop a track by tapping
 * its row, and keeps each row's play, pause or loading icon in line with the player. The loader
 * result replaces the playlist array, which the inner adapter reads directly. The player callbacks
 * overridden here clear the playing and preparing flags on every item, then set one flag on the
 * item whose link matches the current track that SpHelper stores. A tap stores that item as the
 * current track and sends a play action, or sends a stop action if the item was already playing or
 * preparing.
 */
package com.teldenor.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.loader.PlayListLoader;
import com.teldenor.models.ItemNewModel;
import com.teldenor.ui.fragment.base.BaseFragment;
import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;
import com.welrelio.player.service.KMPService;

import ru.teldenor.radio.R;

public class FragmentFresh extends BaseFragment implements LoaderManager.LoaderCallbacks<ItemNewModel[]>, AdapterView.OnItemClickListener {
    /**
     * Created in onCreateView; onLoadFinished checks it for null because the result could in
     * principle arrive before the view exists.
     */
    private PlayListAdapter adapter;
    /**
     * Null until the first load, and the adapter shows a null array as an empty list. A failed
     * load sets it to an empty array instead.
     */
    private ItemNewModel[] playlist;

    public static FragmentFresh newInstance() {
        return new FragmentFresh();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentFresh() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_list, container, false);
        final ListView list = (ListView) v.findViewById(R.id.list);

        adapter = new PlayListAdapter(inflater);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // restartLoader drops any loader with id 1 and creates a new one, and forceLoad starts
        // loading at once, so the list is fetched again each time the view is made.
        getLoaderManager().restartLoader(1, null, this).forceLoad();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onReloadActionBar(getString(R.string.novelty));
    }

    @Override
    public Loader<ItemNewModel[]> onCreateLoader(final int i, final Bundle bundle) {
        return new PlayListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<ItemNewModel[]> listLoader, final ItemNewModel[] tracks) {
        // A null result counts as a failed load: the list is emptied and a dialog asks the user to
        // check the connection.
        if (tracks == null) {
            playlist = new ItemNewModel[0];
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error_rus)
                    .setMessage(R.string.check_internet_connection)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        } else {
            playlist = tracks;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(final Loader<ItemNewModel[]> listLoader) {
    }

    @Override
    public void onError(final String error) {
        // This callback only clears the flags, without a notifyDataSetChanged, so the icons
        // update on the next redraw.
        if (playlist != null) {
            for (final ItemNewModel model : playlist) {
                model.setPlaying(false);
                model.setPreparing(false);
            }
        }
    }

    @Override
    public void onMetaUpdated(final String author, final String title, final String trackIcon, final int commandCode) {
    }

    @Override
    public void onEndPlayed() {
        if (playlist != null) {
            for (final ItemNewModel model : playlist) {
                model.setPlaying(false);
                model.setPreparing(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPaused() {
        if (playlist != null) {
            for (final ItemNewModel model : playlist) {
                model.setPlaying(false);
                model.setPreparing(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnecting() {
        if (playlist != null) {
            // nowPlay returns -1 when no item matches, and then no row is marked as preparing.
            final int position = nowPlay();
            for (int i = 0; i < playlist.length; i++) {
                final ItemNewModel model = playlist[i];
                model.setPlaying(false);
                model.setPreparing(false);
                if (i == position) {
                    model.setPreparing(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBuffering(final long percent) {
    }

    @Override
    public void onProgressChanged(final double progress, final double duration) {
    }

    @Override
    public void onVolumeChanged(final int volume, final int maxVolume) {
    }

    @Override
    public void onStartPlay() {
        if (playlist != null) {
            // For example, with links A, B and C and stored link B, position is 1 and only row 1
            // shows the pause icon.
            final int position = nowPlay();
            for (int i = 0; i < playlist.length; i++) {
                final ItemNewModel model = playlist[i];
                model.setPlaying(false);
                model.setPreparing(false);
                if (i == position) {
                    model.setPlaying(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private int nowPlay() {
        // Reads the track last stored by SpHelper.setCurrentModel, which onItemClick writes before
        // it sends play.
        final TrackModel model = SpHelper.getCurrentTrack(getActivity());
        final String link = model.getLink();
        if (playlist != null) {
            for (int i = 0; i < playlist.length; i++) {
                // The stored link is compared against each item in turn, and the first match wins.
                if(link.equals(playlist[i].getLink())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Clicks only arrive for rows that exist, and rows exist only while playlist is non-null.
        // Each item's flags are read before they are reset in the same pass, so the play-or-stop
        // choice uses the state from before the tap.
        for (int i = 0; i < playlist.length; i++) {
            final ItemNewModel model = playlist[i];
            if(i == position){
                if(!model.isPlaying() && !model.isPreparing()){
                    // Stores the tapped item as the current track, so nowPlay can find its row
                    // when the player calls back.
                    SpHelper.setCurrentModel(getActivity(), new TrackModel(model.getPerformer(), model.getSong(), model.getLink(), model.getLinkIcon(), 0, 0, 0));
                    sendPlayerAction(KMPService.ACTION_PLAY);

                }else{
                    sendPlayerAction(KMPService.ACTION_STOP);
                }
            }
            // Every row, the tapped one included, drops back to the play icon until onConnecting
            // or onStartPlay marks it again.
            model.setPlaying(false);
            model.setPreparing(false);
        }

        adapter.notifyDataSetChanged();
    }

    private class PlayListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        private PlayListAdapter(final LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return playlist != null ? playlist.length : 0;
        }

        @Override
        public ItemNewModel getItem(final int position) {
            return playlist[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Rows are reused, so every field and the icon are set again below for the new item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.artists_list_element, parent, false);
            }

            final ItemNewModel item = getItem(position);

            final ImageView albumCoverImageView = (ImageView) convertView.findViewById(R.id.artist_list_element_album_cover);
            // Glide shows the no_cover placeholder until the icon arrives.
            Glide.with(getActivity())
                    .load(item.getLinkIcon())
                    .asBitmap()
                    .placeholder(R.drawable.no_cover)
                    .into(albumCoverImageView);

            final TextView artistNameTextView = (TextView) convertView.findViewById(R.id.artist_list_element_artist_name);
            artistNameTextView.setText(item.getPerformer());

            final TextView songNameTextView = (TextView) convertView.findViewById(R.id.artist_list_element_song);
            songNameTextView.setText(item.getSong());

            final ImageView artistsListPlay = (ImageView) convertView.findViewById(R.id.artist_list_element_image);
            // Rows without a link hide the icon, and isEnabled returns false for them, so they
            // cannot be tapped.
            if (item.getLink() != null && !item.getLink().isEmpty()) {
                artistsListPlay.setVisibility(View.VISIBLE);
                // Preparing is checked first, so an item with both flags set shows the loading
                // icon.
                if (item.isPreparing()) {
                    artistsListPlay.setImageResource(R.drawable.loading96);
                } else if (item.isPlaying()) {
                    artistsListPlay.setImageResource(R.drawable.pause96);
                } else {
                    artistsListPlay.setImageResource(R.drawable.play96);
                }
            } else {
                artistsListPlay.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean isEnabled(final int position) {
            return !TextUtils.isEmpty(playlist[position].getLink());
        }
    }
}
