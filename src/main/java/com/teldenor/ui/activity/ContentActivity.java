package com.teldenor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.teldenor.helpers.News;
import com.teldenor.models.NewsModel;
import com.teldenor.ui.fragment.FragmentCurrentNews;
import com.teldenor.ui.fragment.FragmentNews;
import com.teldenor.ui.fragment.FragmentPrograms;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKShareDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.teldenor.radio.R;

/**
 * Shows the news list, one news item or the programs, as the extra "content_type" says ("news",
 * "current_news" with the NewsModel in "news_model", "programs").
 */
public class ContentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        findViewById(R.id.base_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (savedInstanceState != null) return;
        String type = getIntent().getStringExtra("content_type");
        Fragment fragment;
        if ("news".equals(type)) {
            fragment = new FragmentNews();
        } else if ("current_news".equals(type)) {
            FragmentCurrentNews currentNews = new FragmentCurrentNews();
            currentNews.setNews((NewsModel) getIntent().getSerializableExtra("news_model"));
            fragment = currentNews;
        } else if ("programs".equals(type)) {
            fragment = new FragmentPrograms();
        } else {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(com.welrelio.player.R.id.content_view, fragment).commit();
    }

    public ArrayList<NewsModel> getNews() {
        return News.getNews();
    }

    public void switchFragment(NewsModel news) {
        FragmentCurrentNews fragment = new FragmentCurrentNews();
        fragment.setNews(news);
        getSupportFragmentManager().beginTransaction()
                .replace(com.welrelio.player.R.id.content_view, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** The VK share waiting for the VK sign-in (onActivityResult). */
    private VKShareDialog vkShare;

    public void shareNewsVK(String title, String url) {
        vkShare = new VKShareDialog().setText(title).setAttachmentLink(title, url);
        if (VKSdk.isLoggedIn()) {
            vkShare.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
        } else {
            VKSdk.login(this, "wall");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                vkShare.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
            }

            @Override
            public void onError(VKError error) {
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Facebook's share page in the browser (or its app). */
    public void shareNewsFB(String url) {
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url)));
        try {
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareNewsOK(String title, String url) {
        final String attachment;
        try {
            attachment = new JSONObject().put("media", new JSONArray()
                    .put(new JSONObject().put("type", "text").put("text", title))
                    .put(new JSONObject().put("type", "link").put("url", url))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final OkListener posting = new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Toast.makeText(ContentActivity.this, getString(R.string.share_complete), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(ContentActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        };
        Odnoklassniki.getInstance().checkValidTokens(new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Odnoklassniki.getInstance().performPosting(attachment, false, posting);
            }

            @Override
            public void onError(String error) {
                Odnoklassniki.getInstance().requestAuthorization(new OkListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Odnoklassniki.getInstance().performPosting(attachment, false, posting);
                    }

                    @Override
                    public void onError(String error) {
                    }
                }, null, true, "VALUABLE_ACCESS", "LONG_ACCESS_TOKEN");
            }
        });
    }
}
