/*
 * Holds the process-wide news list; setNews ignores null, and getNews hands out the stored list
 * itself, not a copy.
 */
package com.teldenor.helpers;

import com.teldenor.models.NewsModel;

import java.util.ArrayList;

public class News {
    private static ArrayList<NewsModel> NEWS = new ArrayList<NewsModel>();

    public synchronized static void setNews(ArrayList<NewsModel> news) {
        if (news != null)
            NEWS = news;
    }

    public synchronized static ArrayList<NewsModel> getNews() {
        return NEWS;
    }
}
