/*
 * Shows the host ContentActivity's news, sorted newest first. Each row has a full-size image, a
 * title and a formatted date, and tapping a row passes its item to ContentActivity.switchFragment.
 * It hides the toolbar share button that FragmentCurrentNews shows. The list is copied and sorted
 * again every time the view is created.
 */
package com.teldenor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.models.NewsModel;
import com.teldenor.ui.activity.ContentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.teldenor.radio.R;

public class FragmentNews extends Fragment {
    private ListView list;
    private ArrayList<NewsModel> news;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        Activity activity = getActivity();

        TextView tvToolbar = (TextView) activity.findViewById(R.id.action_bar_label);
        tvToolbar.setText(getResources().getString(R.string.news));

        // Hidden here because only the single-item screen offers sharing.
        activity.findViewById(R.id.action_bar_share).setVisibility(View.GONE);

        news = new ArrayList<>(((ContentActivity)getActivity()).getNews());

        // newest first (a copy: the drawer's latest-news card keeps the feed's order)
        Collections.sort(news, new Comparator<NewsModel>() {
            @Override
            public int compare(NewsModel lhs, NewsModel rhs) {
                // Dates are parsed in the feed's format. If lhs is later than rhs, the method
                // returns -1 and lhs sorts first, which gives descending order. A date that fails
                // to parse makes the pair compare as equal.
                DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

                try {
                    Date d1 = df.parse(lhs.getDate());
                    Date d2 = df.parse(rhs.getDate());

                    if (d1.after(d2))
                        return -1;
                    else if (d1.before(d2))
                        return 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return 0;
            }
        });

        list = (ListView) v.findViewById(R.id.list_news);

        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return news.size();
            }

            @Override
            public Object getItem(final int i) {
                return news.get(i);
            }

            @Override
            public long getItemId(final int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, final ViewGroup viewGroup) {
                // Rows are reused, so the image, title, date and click listener are all reset
                // below.
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item, viewGroup, false);
                }

                final ImageView image = (ImageView) view.findViewById(com.welrelio.player.R.id.image);

                // Clears the bitmap, so a reused row does not show the previous item's image while
                // the new one loads.
                image.setImageBitmap(null);

                // cut the thumbnail part of the path to load the full-size image
                String imageUrl = news.get(i).getImageUrl();
                // Only when both markers are there, the thumb marker first; else the URL is loaded as
                // it is.
                int begin = imageUrl.indexOf("/upload/thumb/");
                int end = imageUrl.indexOf("/images/news/");
                String url = begin < 0 || end < begin ? imageUrl : imageUrl.replace(imageUrl.substring(begin, end), "");

                Glide.with(getActivity())
                    .load(url)
                    .asBitmap()
                    .into(image);

                TextView title = (TextView) view.findViewById(com.welrelio.player.R.id.title);
                title.setText(news.get(i).getTitle());

                // Same conversion as on the single-item screen: the feed's format is parsed and
                // the time is shown in the Europe/Minsk zone.
                DateFormat oldDF = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                oldDF.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));
                DateFormat newDF = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                newDF.setTimeZone(TimeZone.getTimeZone("Europe/Minsk"));

                try {
                    TextView date = (TextView) view.findViewById(R.id.date);
                    date.setText(newDF.format(oldDF.parse(news.get(i).getDate())));
                } catch (ParseException e) {
                    // a reused row does not keep the date of the item it showed before
                    ((TextView) view.findViewById(R.id.date)).setText(null);
                    e.printStackTrace();
                }

                // Set again on every bind, so a reused row opens the item at the index it now
                // shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ContentActivity)getActivity()).switchFragment(news.get(i));
                    }
                });

                return view;
            }
        });
    }
}
