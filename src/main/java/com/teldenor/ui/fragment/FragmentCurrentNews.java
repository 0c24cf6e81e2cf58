/*
 * Shows a single news item: its title, full-size image, reformatted date and HTML body in a
 * WebView. It also turns on a share button in the host activity's toolbar that opens a dialog of
 * social networks. onCreateView inflates the layout and passes it to initView, which does all the
 * setup from the stored item. Links tapped in the page go to outside apps, and when an embedded
 * video starts loading data the radio service is told to stop. onDetach pauses the WebView and
 * removes the toolbar listener that initView set.
 */
package com.teldenor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.models.NewsModel;
import com.teldenor.service.ServicePlayer;
import com.teldenor.ui.activity.ContentActivity;
import com.welrelio.player.service.KMPService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import ru.teldenor.radio.R;

/**
 * Shows one news item in a WebView. setNews must be called before the fragment is added: it keeps
 * the item in the arguments, from which initView reads it (also when the screen is made again).
 */
public class FragmentCurrentNews extends Fragment {
    /**
     * Kept as a field so onDetach can pause the same WebView that initView set up.
     */
    private WebView wv;
    /**
     * Read from the arguments in initView; the share handlers read it later, when the button is
     * pressed.
     */
    private NewsModel currentNews = null;
    /**
     * Holds the most recent share dialog, so the network click handler can dismiss it after
     * sharing; each press of the share button replaces it.
     */
    private AlertDialog dialog = null;
    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_current_news, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        Activity activity = getActivity();
        currentNews = (NewsModel) getArguments().getSerializable("news_model");

        // The toolbar views belong to the host activity, not to this fragment's layout, so they
        // are looked up through the activity.
        TextView tvToolbar = (TextView) activity.findViewById(R.id.action_bar_label);
        tvToolbar.setText(getResources().getString(R.string.news));

        activity.findViewById(R.id.action_bar_share).setVisibility(View.VISIBLE);
        // The listener is set on a view the activity owns and refers back to this fragment;
        // onDetach sets it to null again.
        activity.findViewById(R.id.action_bar_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener socialClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One listener serves all three buttons: the clicked view's id picks which
                        // ContentActivity share method runs, and any other id only dismisses the
                        // dialog.
                        switch (v.getId()) {
                            case R.id.vk:
                                ((ContentActivity) getActivity()).shareNewsVK(currentNews.getTitle(), currentNews.getShareUrl());
                                break;
                            case R.id.fb:
                                ((ContentActivity) getActivity()).shareNewsFB(currentNews.getShareUrl());
                                break;
                            case R.id.odn:
                                ((ContentActivity) getActivity()).shareNewsOK(currentNews.getTitle(), currentNews.getShareUrl());
                                break;
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };

                // Inflated with no parent, because the dialog becomes the owner of this view
                // through setView.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.social_dialog, null);
                view.findViewById(R.id.vk).setOnClickListener(socialClickListener);
                view.findViewById(R.id.fb).setOnClickListener(socialClickListener);
                view.findViewById(R.id.odn).setOnClickListener(socialClickListener);

                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                TextView title = new TextView(getActivity());
                title.setText(getActivity().getString(R.string.social_network_select));
                // setPadding takes pixels, while setTextSize(20) below is in scaled pixels.
                title.setPadding(25, 10, 10, 25);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.WHITE);
                title.setTextSize(20);
                adb.setCustomTitle(title);
                adb.setView(view);
                // A new dialog is built on every press, and the field is overwritten so the click
                // handler dismisses the one now showing.
                dialog = adb.create();
                dialog.show();
            }
        });

        image = (ImageView) v.findViewById(com.welrelio.player.R.id.image);

        // Clears any earlier bitmap before Glide starts its asynchronous load.
        image.setImageBitmap(null);

        // cut the thumbnail part of the path to load the full-size image
        String imageUrl = currentNews.getImageUrl();
        // Only when both markers are there and "/upload/thumb/" comes first; else the URL is loaded
        // as it is.
        int begin = imageUrl.indexOf("/upload/thumb/");
        int end = imageUrl.indexOf("/images/news/");
        // For example, ".../upload/thumb/123/images/news/a.jpg" has "/upload/thumb/123" cut.
        // Removing it leaves ".../images/news/a.jpg".
        String url = begin < 0 || end < begin ? imageUrl : imageUrl.replace(imageUrl.substring(begin, end), "");

        Glide.with(getActivity())
            .load(url)
            .asBitmap()
            .into(image);

        TextView title = (TextView) v.findViewById(com.welrelio.player.R.id.title);
        title.setText(currentNews.getTitle());

        // Locale.ENGLISH lets the day and month names parse whatever the device language is, and Z
        // reads the numeric offset given in the feed.
        DateFormat oldDF = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        oldDF.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));

        // This formatter's zone decides the shown time: a time given with another offset is
        // shifted into this zone before it is formatted.
        DateFormat newDF = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
        newDF.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));

        try {
            TextView date = (TextView) v.findViewById(R.id.date);
            date.setText(newDF.format(oldDF.parse(currentNews.getDate())));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        wv = (WebView) v.findViewById(R.id.web_view);
        // A color of 0 is fully transparent, so the layout's background shows behind the page.
        wv.setBackgroundColor(0);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WV", "url: " + url);

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);

                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (url.contains("youtube.com") || url.contains("rutube.ru")) {
                    Log.d("WV", "res: " + url);
                }

                // an embedded video started loading: stop the radio player
                if (url.contains("youtube.com/get_video_info") || url.contains("yast.rutube.ru")) {
                    // The stop action goes to ServicePlayer through startService, the same way
                    // other screens send player commands.
                    Intent intentStop = new Intent(getActivity(), ServicePlayer.class);
                    intentStop.setAction(KMPService.ACTION_STOP);
                    getActivity().startService(intentStop);
                }

                super.onLoadResource(view, url);
            }
        });

        wv.setWebChromeClient(new WebChromeClient());
        // JavaScript is needed for the embedded players and the platform scripts that the content
        // loads.
        wv.getSettings().setJavaScriptEnabled(true);

        String content = currentNews.getContent();
        // Removes inline styles holding a fixed pixel height and then width, for example `
        // style="height:315px; width:560px"`, so the iframe style added below and the CSS can size
        // the media.
        content = content.replaceAll(" style=\"height:\\d{1,4}px;.{0,50}width:\\d{1,4}px\"", "");
        // These are regexes, so "." matches any character. Protocol-relative sources are made
        // absolute because the page is loaded with a null base URL; absolute ones (after ":") stay.
        content = content.replaceAll("(?<!:)//rutube.ru", "http://rutube.ru");
        content = content.replaceAll("(?<!:)//platform.instagram.com", "http://platform.instagram.com");
        content = content.replaceAll("(?<!:)//platform.twitter.com", "http://platform.twitter.com");
        // HTML keeps the first of duplicate attributes, so placing this style right after the tag
        // name makes it win over any style the iframe already has.
        content = content.replaceAll("<iframe", "<iframe style=\"width: 100%; height: auto;\"");

        // CSS reads #RRGGBBAA: #00000066 is black at about 40% opacity. max-width keeps images inside
        // the screen width.
        String head = "<html><head><style>body {color: #00000066;}img {width: auto; max-width: 100%; height: auto;}</style></head><body>";
        String footer = "</body></html>";

        String htmlData = head + content + footer;

        wv.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    @Override
    @SuppressLint("NewApi")
    public void onDetach() {
        // Pauses the WebView's processing, so the page does not keep running once the fragment is
        // detached.
        wv.onPause();
        // Removes this fragment's listener from the activity's share button.
        getActivity().findViewById(R.id.action_bar_share).setOnClickListener(null);
        super.onDetach();
    }

    /**
     * The item goes into a new Bundle, replacing any arguments set earlier.
     */
    public void setNews(NewsModel news) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("news_model", news);
        setArguments(arguments);
    }
}
