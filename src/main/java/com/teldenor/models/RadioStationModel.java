/*
 * Holds a station's title, link, int type and int icon resource, all fixed at construction, plus a
 * track array that can be replaced.
 */
package com.teldenor.models;

public class RadioStationModel {

    private final String title;
    private final int resIcon;
    private final int type;
    private final String link;
    /**
     * Stays null until setModels, and getModels returns the stored array itself, so changes to its
     * elements show to every caller holding it.
     */
    private ItemRadioListModel[] models;

    public RadioStationModel(String title, String link, int type, int resIcon) {
        this.title = title;
        this.link = link;
        this.type = type;
        this.resIcon = resIcon;
    }

    public ItemRadioListModel[] getModels() {
        return models;
    }

    public void setModels(ItemRadioListModel[] models) {
        this.models = models;
    }

    public int getResIcon() {
        return resIcon;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
