/*
 * Keeps alarms in the SQLite table alarm of alarmclock.db through one shared helper.
 * populateContent always writes _id 999, so putToDataBase keeps a single alarm row, updating it
 * when isExistRow finds it and inserting it otherwise, while getAlarm and getAlarms read rows back
 * through populateModel. Repeating days are stored as one comma-joined text column of eight
 * values.
 */
package com.teldenor.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton Database Helper class
 *
 */
public class AlarmDBHelper extends SQLiteOpenHelper {

    // Database Version
    public static final int DATABASE_VERSION = 2;
    // Database Name
    public static final String DATABASE_NAME = "alarmclock.db";

    // SQL statements
    private static final String SQL_CREATE_ALARM =
            "CREATE TABLE alarm (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "hour INTEGER," +
                    "minute INTEGER," +
                    "days TEXT," +
                    "weekly BOOLEAN," +
                    "tone TEXT," +
                    "enabled BOOLEAN," +
                    "radioseven TEXT )";
    /**
     * Used by onUpgrade, which drops and recreates the table, so raising DATABASE_VERSION deletes
     * the saved alarm.
     */
    private static final String SQL_DELETE_ALARM = "DROP TABLE IF EXISTS alarm";

    /**
     * Singleton Database Helper object reference
     */
    private static AlarmDBHelper instance;

    /**
     * Singleton Database Helper getter
     */
    public static AlarmDBHelper getInstance(Context ctx) {
        // Built lazily on first request with the Context passed on that call; every later call
        // returns the same helper whatever Context it passes.
        if (instance == null) {
            instance = new AlarmDBHelper(ctx);
        }
        return instance;
    }

    /**
     * Database Helper Constructor
     */
    private AlarmDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ALARM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ALARM);
        onCreate(db);
    }

    /**
     * Reads one cursor row; weekly and enabled come back as 0/1 integers and station from the tone
     * column. The days text is split on commas and each piece is true unless it is exactly
     * "false", e.g. "false,true,false,false,false,false,false,false," sets only index 1; split
     * drops the trailing empty piece, so the eight values fill indexes 0 to 7.
     */
    private AlarmModel populateModel(Cursor c) {
        AlarmModel model = new AlarmModel();
        model.id = (int) c.getLong(c.getColumnIndex("_id"));
        model.timeHour = c.getInt(c.getColumnIndex("hour"));
        model.timeMinute = c.getInt(c.getColumnIndex("minute"));
        model.repeatWeekly = c.getInt(c.getColumnIndex("weekly")) != 0;
        model.isEnabled = c.getInt(c.getColumnIndex("enabled")) != 0;
        model.station = c.getString(c.getColumnIndex("tone"));
        String[] repeatingDays =  c.getString(c.getColumnIndex("days")).split(",");
        for (int i = 0; i < repeatingDays.length; i++) {
            model.setRepeatingDay(i, !repeatingDays[i].equals("false"));
        }
        return model;
    }

    private ContentValues populateContent(AlarmModel model) {
        ContentValues values = new ContentValues();
        // Fixed key: every save targets row 999, which getAlarm(999) in cancelAlarms relies on.
        values.put("_id",999);
        values.put("hour",model.timeHour);
        values.put("minute",model.timeMinute);
        // The boolean is put directly; SQLite stores it as 1 or 0, which populateModel reads back
        // with getInt.
        values.put("weekly",model.repeatWeekly);
        values.put("enabled",model.isEnabled ? 1 : 0);
        values.put("tone",model.station);

        String repeatingDays = "";
        // Writes indexes 0 to 7, each followed by a comma, the format populateModel splits.
        for (int i = 0; i < 8; i++) {
            repeatingDays += (model.getRepeatingDay(i) + ",");
        }
        values.put("days",repeatingDays);
        return values;
    }

    /**
     * Сохраняет будильник в единственную строку таблицы (_id = 999)
     *
     * @return id вставленной строки или число обновлённых строк
     */
    public long putToDataBase(AlarmModel model) {
        ContentValues values = populateContent(model);
        // The existence check opens the same database as getWritableDatabase below, before the
        // write starts.
        boolean exist = isExistRow(999);
        long rowId;
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of changed rows (1 here) while insert returns the new row id
        // (999) or -1 on failure, so the meaning of the result depends on which branch ran.
        if(exist) {
            rowId = db.update("alarm", values, "_id = ?", new String[]{String.valueOf(999)});
        } else {
            rowId = db.insert("alarm", null, values);
        }

        return rowId;
    }

    public AlarmModel getAlarm(long id) {

        String select = "SELECT * FROM alarm WHERE _id = " + id;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        AlarmModel alarmModel = null;
        try {
            c = db.rawQuery(select, null);
            // Only the first matching row is read; null is returned when no row has this id.
            if (c.moveToNext()) {
                alarmModel = populateModel(c);
            }
        } finally {
            // The cursor is closed even if populateModel throws.
            if (c != null) {
                c.close();
            }
        }
        return alarmModel;
    }

    /**
     *
     * @return Список найденых в базе данных будильников
     */
    public List<AlarmModel> getAlarms() {
        SQLiteDatabase db = getReadableDatabase();
        String select = "SELECT * FROM alarm";

        List<AlarmModel> alarmList = new ArrayList<AlarmModel>();
        Cursor c = null;
        try {
            c = db.rawQuery(select, null);
            // Each row becomes one model in cursor order; an empty table yields an empty list, not
            // null.
            while (c.moveToNext()) {
                AlarmModel model = populateModel(c);
                alarmList.add(model);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return alarmList;
    }

    private boolean existRow;

    /**
     * Reports whether any row has this _id, closing the cursor in finally before returning.
     */
    public boolean isExistRow(int id) {
        String select = "SELECT * FROM alarm WHERE _id = " + id;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        boolean rowFound;

        try {
            c = db.rawQuery(select, null);
            rowFound = c.moveToNext();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rowFound;
    }

}
