package com.teldenor.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.teldenor.EuropeApp;
import com.teldenor.helpers.Banners;

import java.util.List;

/**
 * Loads the banners of the station drawer from the server's banner feed.
 */
public class BannerLoader extends AsyncTaskLoader<List<Banners.BannerElement>> {

    public BannerLoader(Context context) {
        super(context);
    }

    @Override
    public List<Banners.BannerElement> loadInBackground() {
        Banners.loadImages(EuropeApp.server() + "/online/mobile_app/banners.xml");
        return Banners.getBanners();
    }
}
