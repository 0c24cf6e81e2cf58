/*
 * Serializable holder for a list of radio stations, with a no-argument constructor and a setter so
 * it can be filled after creation.
 */
package com.teldenor.helpers;

import com.teldenor.models.RadioStationBean;

import java.io.Serializable;
import java.util.List;

/**
 * Класс для кэша списка станций
 *
 */
public class RadioStationsCache implements Serializable {

    /**
     * Leaves the station list null until setListRadios is called.
     */
    public RadioStationsCache() {
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public RadioStationsCache(List<RadioStationBean> list) {
        this.listRadios = list;
    }


    public static final String NAME = "TeldeNorSettings";

    /**
     * Список станций
     */
    private List<RadioStationBean> listRadios;

    public List<RadioStationBean> getListRadios() {
        return listRadios;
    }

    public void setListRadios(List<RadioStationBean> listRadios) {
        this.listRadios = listRadios;
    }

    @Override
    public String toString() {
        return "RadioStationsCache{" +
                "listRadios=" + listRadios +
                '}';
    }
}
