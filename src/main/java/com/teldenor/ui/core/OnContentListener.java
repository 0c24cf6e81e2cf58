package com.teldenor.ui.core;

import com.teldenor.models.NewsModel;
import com.teldenor.models.RadioStationBean;

/**
 * An interface for comunitcation between fragments
 */
public interface OnContentListener {
    /**
     * Reload action bar title
     *
     * @param s
     */
    public void onReloadActionBar(String s);

    /**
     * Close navigation player & menu
     */
    public void onCloseNavPanels();

    /**
     * Collapse sliding panel
     */
    public void onCollapsePanel();

    /**
     * Show fresh tracks
     */
    public void onShowFresh(boolean isShow);

    /**
     * Get current played radio station
     */
    public RadioStationBean onGetCurrentRadioStation();

    /**
     * Selected another radio station
     */
    public void onRadioSelect(RadioStationBean radioStation);

    /**
     * Show Video
     */
    public void showVideo();

    /**
     * Show News
     */
    public void showNews();

    /**
     * Shows the given news item.
     */
    public void showCurrentNews(NewsModel newsBean);

    /**
     * Shows the program list.
     */
    public void showPrograms();
}
