/*
 * Shows a menu whose news, current-news and programs entries hand off to the host activity through
 * OnContentListener. Its six social and web buttons send an analytics event and then open a link
 * from string resources in another app. initSettings binds the views and makes this fragment their
 * single click handler, and onClick dispatches by view id. onMetaUpdated changes the blurred
 * background to follow the current track's icon.
 */
package com.teldenor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.teldenor.EuropeApp;
import com.teldenor.helpers.News;
import com.teldenor.models.NewsModel;
import com.teldenor.ui.core.AnalyticsHelper;
import com.teldenor.ui.core.OnContentListener;

import java.util.ArrayList;

import ru.teldenor.radio.R;

public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach. The news, current-news and programs entries reach
     * the host only through this field.
     */
    protected OnContentListener listener;
    private ImageView bgImage;

    ImageButton imageButtonVK = null;
    ImageButton imageButtonFacebook = null;
    ImageButton imageButtonTwitter = null;
    ImageButton imageButtonYouTube = null;
    ImageButton imageButtonOk = null;
    ImageButton imageButtonWeb = null;
    LinearLayout news = null;
    RelativeLayout currNews = null;
    LinearLayout programs = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity doesn't implement
        // OnContentListener.
        listener = (OnContentListener) activity;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        initSettings(v);
        return v;
    }

    /**
     * Must run before any click. It looks up each clickable view and routes all of them to
     * onClick, so each id handled there needs a view registered here.
     */
    private void initSettings(View v) {
        news = (LinearLayout) v.findViewById(R.id.news);
        currNews = (RelativeLayout) v.findViewById(R.id.curr_news);
        programs = (LinearLayout) v.findViewById(R.id.programs);
        imageButtonVK = (ImageButton) v.findViewById(R.id.settings_image_button_vk);
        imageButtonOk = (ImageButton) v.findViewById(R.id.settings_image_button_ok);
        imageButtonFacebook = (ImageButton) v.findViewById(R.id.settings_image_button_facebook);
        imageButtonTwitter = (ImageButton) v.findViewById(R.id.settings_image_button_twitter);
        imageButtonYouTube = (ImageButton) v.findViewById(R.id.settings_image_button_youtube);
        imageButtonWeb = (ImageButton) v.findViewById(R.id.settings_image_button_web);
        imageButtonVK.setOnClickListener(this);
        imageButtonOk.setOnClickListener(this);
        imageButtonFacebook.setOnClickListener(this);
        imageButtonTwitter.setOnClickListener(this);
        imageButtonYouTube.setOnClickListener(this);
        imageButtonWeb.setOnClickListener(this);
        news.setOnClickListener(this);
        currNews.setOnClickListener(this);
        programs.setOnClickListener(this);

        bgImage = (ImageView) v.findViewById(R.id.background_image_menu);
    }

    @Override
    public void onClick(View view) {
        // Created up front for the six link buttons. The three panel entries return before this
        // intent is used.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (view.getId()) {
            case R.id.news:
                listener.showNews();
                return;
            case R.id.curr_news:
                // Opens only the first item of the news list. An empty list makes the tap do
                // nothing.
                ArrayList<NewsModel> list = News.getNews();
                if (list.size() > 0) {
                    listener.showCurrentNews(list.get(0));
                }
                return;
            case R.id.programs:
                listener.showPrograms();
                return;
            case R.id.settings_image_button_vk:
                // Each link button sends its analytics event, then sets its link and breaks out to
                // the shared launch below.
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.VK, ((EuropeApp) getActivity().getApplication()).getTracker());
                intent.setData(Uri.parse(getString(R.string.ref_vk)));
                break;
            case R.id.settings_image_button_facebook:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.FB, ((EuropeApp) getActivity().getApplication()).getTracker());
                intent.setData(Uri.parse(getString(R.string.ref_fb)));
                break;
            case R.id.settings_image_button_ok:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.OK, ((EuropeApp) getActivity().getApplication()).getTracker());
                intent.setData(Uri.parse(getString(R.string.ref_ok)));
                break;
            case R.id.settings_image_button_twitter:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.TWITTER, ((EuropeApp) getActivity().getApplication()).getTracker());
                intent.setData(Uri.parse(getString(R.string.ref_twitter)));
                break;
            case R.id.settings_image_button_youtube:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.YOU_TUBE, ((EuropeApp) getActivity().getApplication()).getTracker());
                intent.setData(Uri.parse(getString(R.string.ref_you_tube)));
                break;
            case R.id.settings_image_button_web:
                AnalyticsHelper.getInstance().sendAnalytics(AnalyticsHelper.WEB, ((EuropeApp) getActivity().getApplication()).getTracker());
                intent.setData(Uri.parse(getString(R.string.ref_site)));
                break;
        }
        // Launch failures, such as no app for the address, are swallowed without logging.
        try {
            startActivity(intent);
        } catch (Exception e) { }
    }

    /**
     * Asks the host activity to collapse its panel.
     */
    private void collapsePanel(){
        listener.onCollapsePanel();
    }

    public void onMetaUpdated(String artist, String title, String icon, int type){
        if (!TextUtils.isEmpty(icon)){
            // Unlike FragmentRadios, Glide here is bound to the fragment itself, so the request
            // follows this fragment's lifecycle. The address is the icon with each "http" replaced
            // by "blur_new", and a null or empty icon shows the bundled blurred image.
            Glide.with(this).load(icon.replace("http", "blur_new")).asBitmap().into(bgImage);
        } else {
            bgImage.setImageResource(R.drawable.blur_background_ep_android);
        }
    }
}
