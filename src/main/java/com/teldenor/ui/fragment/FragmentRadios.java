/*
 * Builds a radio screen from the station list in EuropeApp.listRadios and restores that list from
 * a serialized cache file when it is empty. The list shows a video header, one row per station,
 * four podcast links and a settings row. Tapping a station, nextStation or
 * setStationPositionInList moves the shared stationPosition, redraws the highlight and reports the
 * choice to the host activity through OnContentListener. A banner loader fills a ViewPager, and
 * one background thread advances it every five seconds until the fragment loses its activity.
 * onMetaUpdated changes the blurred background to match the current track's icon.
 */
package com.teldenor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.EuropeApp;
import com.teldenor.helpers.Banners;
import com.teldenor.helpers.RadioStationsCache;
import com.teldenor.helpers.SerializableUtils;
import com.teldenor.loader.BannerLoader;
import com.teldenor.models.RadioStationBean;
import com.teldenor.ui.activity.MainActivity;
import com.teldenor.ui.activity.SettingsActivity;
import com.teldenor.ui.core.AnalyticsHelper;
import com.teldenor.ui.core.OnContentListener;
import com.teldenor.ui.widgets.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.teldenor.radio.R;

public class FragmentRadios extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<Banners.BannerElement>> {

    public ListView list;
    protected OnContentListener listener;
    /**
     * Loader id under which the banner loader is registered with the activity's LoaderManager, so
     * the activity, not this fragment, owns the loader.
     */
    public static final int BANNER_LOADER = 5963;

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Index into playlist of the highlighted station. Its list row is stationPosition + 1 because
     * row 0 is the video header. A value of -1 (current radio not in the playlist) highlights no
     * row.
     */
    private int stationPosition;
    /**
     * After onCreateView this is the same list object as EuropeApp.listRadios, not a copy, so a
     * change to either shows in both.
     */
    private List<RadioStationBean> playlist = new ArrayList<>();
    private ImageView bgImage;
    /**
     * Set when the first banner load finishes. A non-null value stops later loads from starting a
     * second rotation thread.
     */
    private Thread bannerLoop;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnContentListener) activity;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radios, container, false);

        viewPager = (ViewPager)v.findViewById(R.id.viewPager);

        // The cache file is read only when the in-memory list is empty. A null result or a null
        // list leaves the empty list in place, which gives a list with just the header, the
        // podcasts and settings.
        if (EuropeApp.listRadios.isEmpty()){
            RadioStationsCache settings = SerializableUtils.restore(new File(getActivity().getFilesDir(), RadioStationsCache.NAME), RadioStationsCache.class);
            if (settings != null && settings.getListRadios() != null) {
                Log.i("TAG", "settings " + settings.getListRadios().size());
                EuropeApp.listRadios = settings.getListRadios();
            }
        }

        playlist = EuropeApp.listRadios;

        // indexOf returns -1 for a radio that isn't in the playlist, so no station row then
        // matches the highlight test.
        if (MainActivity.currentRadio != null){
            stationPosition = playlist.indexOf(MainActivity.currentRadio);
        } else {
            stationPosition = 0;
        }

        initListView(inflater, v);
        circlePageIndicator = (CirclePageIndicator)v.findViewById(R.id.viewpager_indicator);
        // forceLoad makes the loader fetch again even when initLoader returns an existing loader
        // for this id. The result arrives in onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(BANNER_LOADER, null, FragmentRadios.this).forceLoad();
        bgImage = (ImageView) v.findViewById(R.id.background_image_radios);
        return v;
    }

    private void initListView(LayoutInflater inflater, View v) {
        RadioAdapter adapter = new RadioAdapter(inflater);
        list = (ListView) v.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playlist != null) {
            if (position > playlist.size()) {
                Intent intent = null;
                if (position == playlist.size() + 1) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.ref_podcast_top40)));
                } else if (position == playlist.size() + 2) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.ref_podcast_rush)));
                } else if (position == playlist.size() + 3) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.ref_podcast_residanse)));
                } else if (position == playlist.size() + 4) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.ref_podcast_week_and_stars)));
                } else if (position == playlist.size() + 5) {
                    intent = new Intent(getActivity(), SettingsActivity.class);
                }
                // A failed launch, such as no app handling the podcast link, is printed and
                // otherwise ignored.
                try {
                    startActivity(intent);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } else if (position < 1 || stationPosition == position - 1) {
                listener.onCloseNavPanels();
            } else {
                // Set before notifyDataSetChanged so getView draws the highlight on the new row.
                // Tapping row 2 selects playlist index 1.
                stationPosition = position - 1;
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                listener.onRadioSelect(playlist.get(position - 1));
            }
        }
    }

    @Override
    public Loader<List<Banners.BannerElement>> onCreateLoader(int id, Bundle args) {
        // Each load creates a fresh BannerLoader bound to the activity.
        return new BannerLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Banners.BannerElement>> loader, final List<Banners.BannerElement> data) {
        // A null result leaves the pager and the rotation untouched.
        if (data != null) {
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return data.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Pages are keyed by the ImageView itself, which instantiateItem returns, so
                    // an identity check is enough.
                    return view == object;
                }

                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    final Banners.BannerElement bannerElement = data.get(position);

                    // The pager shows only this ImageView. The WebView below is never attached to
                    // a layout and serves only to reach the picture's address.
                    final ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The analytics event with the banner link is sent before the link is
                            // opened, so it is recorded even when no activity can handle the link.
                            // That launch failure is silently ignored.
                            AnalyticsHelper.getInstance().sendWithAdditionalInfo(AnalyticsHelper.BANNER, ((EuropeApp) getActivity().getApplication()).getTracker(), bannerElement.getLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(bannerElement.getLink()));
                            try {
                                startActivity(intent);
                            } catch (Exception e1) { }
                        }
                    });

                    try {
                        final WebView webView = new WebView(getActivity());

                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        // The banner page redirects to the image; the redirect target is loaded into the ImageView
                        webView.setWebViewClient(new WebViewClient(){
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Stopping the WebView keeps it from rendering the target page
                                // itself. Glide then fetches the same address as a bitmap into
                                // this page's ImageView.
                                webView.stopLoading();
                                Glide.with(getActivity()).load(url).asBitmap().into(imageView);
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                        });

                        webView.loadUrl(bannerElement.getPic());
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Added at index 0 of the pager's container. destroyItem removes this same
                    // view when the pager drops the page.
                    container.addView(imageView, 0);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((ImageView)object);
                }
            });
            // Binds the indicator to the new adapter and marks page 0 as current.
            circlePageIndicator.setViewPager(viewPager, 0);

            // Advance the banner pager every 5 seconds, wrapping around at the end: one loop for
            // this fragment however often the banners load, which ends once it is detached
            if (bannerLoop != null) return;
            bannerLoop = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends at the first check after the fragment loses its activity. An
                    // interrupted sleep is printed, and the loop carries on.
                    while (FragmentRadios.this.getActivity() != null) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Activity activity = FragmentRadios.this.getActivity();
                        // Pager changes must run on the UI thread, so each step is posted there.
                        // The activity is read again because it may have gone during the sleep.
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Wraps at the end. With 3 banners on page 2, the next index
                                    // is 3, which equals the count, so it goes back to 0.
                                    int length = viewPager.getAdapter().getCount();
                                    int curr = viewPager.getCurrentItem()+1;
                                    if (curr == length) {
                                        curr = 0;
                                    }
                                    viewPager.setCurrentItem(curr);
                                }
                            });
                    }

                }
            });
            bannerLoop.start();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Banners.BannerElement>> loader) {

    }

    public void onMetaUpdated(String artist, String title, String icon, int type){
        // The background loads from the icon address with every occurrence of "http" replaced by
        // "blur_new". A null or empty icon falls back to the bundled blurred image.
        if (!TextUtils.isEmpty(icon)){
            Glide.with(getActivity()).load(icon.replace("http", "blur_new")).asBitmap().into(bgImage);
        } else {
            bgImage.setImageResource(R.drawable.blur_background_ep_android);
        }
    }

    public void nextStation (){
        // Wraps from the last station to the first: with 4 stations, position 3 goes to 0. A
        // position of -1 advances to 0.
        if (stationPosition == playlist.size() - 1){
            stationPosition = 0;
        } else {
            stationPosition++;
        }


        // The host is told about the new station first, then the list redraws so the highlight
        // follows it.
        listener.onRadioSelect(playlist.get(stationPosition));
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    public void setStationPositionInList(int position){
        // position is a playlist index, not a list row, and must be valid because playlist.get
        // throws otherwise.
        this.stationPosition = position;
        listener.onRadioSelect(playlist.get(stationPosition));
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Supplies playlist.size() + 6 rows: a header, the stations, four podcasts and settings. Every
     * getView call inflates a fresh row rather than reusing convertView, so content and highlight
     * are set from scratch each time.
     */
    private class RadioAdapter extends BaseAdapter {

        private final int TYPE_VIDEO = 0;
        private final int TYPE_STATION = 1;
        private final int TYPE_PODCAST = 2;
        private final int TYPE_SETTINGS = 3;
        private final LayoutInflater inflater;

        private RadioAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 stations: row 0 is TYPE_VIDEO, rows 1-2 are TYPE_STATION, rows 3-6
            // are TYPE_PODCAST and row 7 is TYPE_SETTINGS.
            return position == 0 ? TYPE_VIDEO : position < playlist.size() + 1 ? TYPE_STATION : position < playlist.size() + 5 ? TYPE_PODCAST : TYPE_SETTINGS;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the four TYPE_ values so that ListView keeps a separate recycling pool
            // for each type.
            return 4;
        }

        @Override
        public int getCount() {
            return playlist.size() + 6;
        }

        @Override
        public RadioStationBean getItem(int position) {
            // Takes a playlist index, not a row: getView passes position - 1 for station rows.
            // Indexes at or past the end of the playlist give null.
            return (position < playlist.size()) ? playlist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_VIDEO:
                    convertView = inflater.inflate(R.layout.header_video_from_studio, parent, false);
                    convertView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Reads the host from getActivity at click time rather than from the
                            // fragment's listener field.
                            OnContentListener listener = (OnContentListener) getActivity();
                            listener.showVideo();
                        }
                    });
                    break;
                case TYPE_STATION:
                    convertView = inflater.inflate(R.layout.streams_list_element, parent, false);
                    // Row position - 1 is the station index. The selected station gets the gray
                    // tint, and every other station row is cleared to transparent.
                    if (stationPosition == position - 1){
                        convertView.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
                    } else {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    RadioStationBean model = getItem(position - 1);

                    final TextView streamNameTextView = (TextView) convertView.findViewById(R.id.stream_list_element_stream_name);
                    streamNameTextView.setText(model.getTitle());

                    final ImageView streamLogoImageView = (ImageView) convertView.findViewById(R.id.stream_list_element_stream_logo);
                    Glide.with(getActivity()).load(model.getLogo()).asBitmap().into(streamLogoImageView);
                    break;
                case TYPE_PODCAST:
                    // The first podcast row (playlist.size() + 1) uses its own layout. The four
                    // name checks line up with the four links opened in onItemClick.
                    convertView = inflater.inflate(position == playlist.size() + 1 ? R.layout.podcast_first_element : R.layout.podcast_element, parent, false);

                    TextView podcastName = (TextView) convertView.findViewById(R.id.podcast_name);
                    if (position == playlist.size() + 1) {
                        podcastName.setText(R.string.podcast_name_top40);
                    } else if(position == playlist.size() + 2) {
                        podcastName.setText(R.string.podcast_name_rush);
                    } else if(position == playlist.size() + 3) {
                        podcastName.setText(R.string.podcast_name_redidance);
                    } else if(position == playlist.size() + 4) {
                        podcastName.setText(R.string.podcast_weekstars);
                    }
                    break;
                case TYPE_SETTINGS:
                    convertView = inflater.inflate(R.layout.settings_element, parent, false);
                    break;
            }
            return convertView;
        }
    }
}
