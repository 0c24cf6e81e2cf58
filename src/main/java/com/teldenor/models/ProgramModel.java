/*
 * Builds a program description from a JSON object and a map from DJ id to DJ name. It upper-cases
 * the title, picks one image URL with a fallback size, and flattens the "air" object into two " /
 * "-joined strings, days from its keys and times from its values. It then turns the DJ ids into
 * names through the map. A parsing error is printed and swallowed, so later fields keep their
 * defaults: time and days stay "" and djs stays empty or partly filled.
 */
package com.teldenor.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramModel {

    private String title;
    private long id;
    private String imageUrl;
    private ArrayList<String> djs = new ArrayList<>();
    private String time = "";
    private String days = "";

    public ProgramModel(JSONObject jo, HashMap<Long, String> d) {
        try {
            id = jo.optLong("id");
            title = jo.optString("title").toUpperCase();
            // getJSONObject throws if "images" is absent, which keeps id and title but leaves
            // imageUrl null.
            imageUrl = jo.getJSONObject("images").optString("840x450");
            if(imageUrl.length()==0) imageUrl = jo.getJSONObject("images").optString("308x308");
            JSONObject air = jo.optJSONObject("air");
            // The length check guarantees that the first it.next() has a key to return.
            if (air != null && air.length() > 0) {
                Iterator<String> it = air.keys();
                String currKey = it.next();
                String currValue = air.getString(currKey);
                // Each key and its value are appended together, so the i-th part of days matches
                // the i-th part of time. For example, {"Mon":"10:00","Fri":"12:00"} yields days
                // "Mon / Fri" and time "10:00 / 12:00" in iterator order.
                StringBuilder sbt = new StringBuilder(currValue);
                StringBuilder sbd = new StringBuilder(currKey);
                while (it.hasNext()) {
                    currKey = it.next();
                    currValue = air.getString(currKey);
                    sbt.append(" / " + currValue);
                    sbd.append(" / " + currKey);
                }
                time = sbt.toString();
                days = sbd.toString();
            }
            JSONArray djsArray = jo.getJSONArray("djs");
            long[] djIds = null;
            if (djsArray.length() > 0) {
                djIds = new long[djsArray.length()];
                for (int i = 0; i < djsArray.length(); i++)
                    djIds[i] = djsArray.optLong(i);
            }
            if (djIds != null)
                for (int i = 0; i < djIds.length; i++)
                    djs.add(d.get(djIds[i]));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }

    public String getDays() {
        return days;
    }

    public ArrayList<String> getDjs() {
        return djs;
    }
}
