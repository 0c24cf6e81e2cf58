/*
 * Turns one JSON schedule entry into a program id, begin and end strings, and seven weekday flags,
 * then answers whether a given day is on air. The constructor reads day numbers where 1 is Monday
 * and 7 is Sunday, while checkDay takes java.util.Calendar numbers, so the two switch tables
 * translate between the numberings. Any exception while parsing is printed and swallowed, so the
 * object keeps whatever was set before the failure.
 */
package com.teldenor.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirScheduleModel {

    private long idProgram;
    private String begin;
    private String end;

    /**
     * The flags start false and are set only by the constructor, so a day missing from "days"
     * stays off.
     */
    boolean mon = false;
    boolean tue = false;
    boolean wed = false;
    boolean thu = false;
    boolean fri = false;
    boolean sat = false;
    boolean sun = false;

    public AirScheduleModel(JSONObject jo) {

        try {
            // optLong and optString fall back to 0 and "" when a key is absent, but getJSONArray
            // throws if "days" is missing, which leaves the id and times set and every flag false.
            idProgram = jo.optLong("program_id");
            begin = jo.optString("time_begin");
            end = jo.optString("time_end");
            JSONArray days = jo.getJSONArray("days");
            // Exactly seven entries mark every day without reading the values, whichever numbers
            // they hold.
            if (days.length() == 7) {
                mon = true;
                tue = true;
                wed = true;
                thu = true;
                fri = true;
                sat = true;
                sun = true;
            } else
                for (int i = 0; i < days.length(); i++) {
                    // A non-integer entry throws and ends the loop with the earlier flags kept;
                    // numbers outside 1..7 are ignored, so [1, 5, 9] sets only mon and fri.
                    int d = days.getInt(i);
                    switch (d) {
                        case 1:
                            mon = true;
                            break;
                        case 2:
                            tue = true;
                            break;
                        case 3:
                            wed = true;
                            break;
                        case 4:
                            thu = true;
                            break;
                        case 5:
                            fri = true;
                            break;
                        case 6:
                            sat = true;
                            break;
                        case 7:
                            sun = true;
                            break;
                    }

                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // day follows java.util.Calendar numbering: 1 = Sunday ... 7 = Saturday
    public boolean checkDay(int day) {
        // Any day outside 1..7 returns false. For example checkDay(2) returns mon, which the
        // constructor sets from input value 1.
        boolean res = false;
        switch (day) {
            case 1:
                res = sun;
                break;
            case 2:
                res = mon;
                break;
            case 3:
                res = tue;
                break;
            case 4:
                res = wed;
                break;
            case 5:
                res = thu;
                break;
            case 6:
                res = fri;
                break;
            case 7:
                res = sat;
                break;
        }
        return res;
    }

    public long getIdProgram() {
        return idProgram;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }
}
