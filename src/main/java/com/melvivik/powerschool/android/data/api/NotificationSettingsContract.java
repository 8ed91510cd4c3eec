package com.melvivik.powerschool.android.data.api;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotificationSettingsContract implements BaseColumns {
    public static final String TABLE_NAME = "notificationsettings";

    public static Uri getTableUri(String authorities) {
        return Uri.parse("content://" + authorities + "/" + TABLE_NAME);
    }

    /**
     * NOT NULL here, so an insert without studentDcId fails. There is no UNIQUE constraint, so one
     * student can have several rows.
     */
    public static final String STUDENT_DCID = "studentDcId"; // INTEGER
    public static final String FREQUENCY = "frequency";   // INTEGER
    /**
     * These columns are plain INTEGER with no CHECK, so SQLite accepts any integer or null in
     * them.
     */
    public static final String GRADE_AND_ATT_SUMMARY = "gradeAndAttSummary";   // INTEGER
    public static final String DETAILED_ASSIGNMENTS = "detailedAssignments";   // INTEGER
    public static final String DETAILED_ATTENDANCE = "detailedAttendance";   // INTEGER
    public static final String SCHOOL_ANNOUNCEMENTS = "schoolAnnouncements";   // INTEGER
    public static final String BALANCE_ALERTS = "balanceAlerts";   // INTEGER
    /**
     * guardianemails has a separate NOT NULL notificationSettingId column; nothing in either
     * CREATE statement ties the two tables together.
     */
    public static final String MAIN_EMAIL = "mainEmail";   // TEXT


    // Columns for notificationsettings table
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    _ID + " INTEGER  NOT NULL PRIMARY KEY, " +
                    NotificationSettingsContract.STUDENT_DCID + " INTEGER NOT NULL, " +
                    NotificationSettingsContract.FREQUENCY + " INTEGER, " +
                    NotificationSettingsContract.GRADE_AND_ATT_SUMMARY + " INTEGER, " +
                    NotificationSettingsContract.DETAILED_ASSIGNMENTS + " INTEGER, " +
                    NotificationSettingsContract.DETAILED_ATTENDANCE + " INTEGER, " +
                    NotificationSettingsContract.SCHOOL_ANNOUNCEMENTS + " INTEGER, " +
                    NotificationSettingsContract.BALANCE_ALERTS + " INTEGER, " +
                    NotificationSettingsContract.MAIN_EMAIL + " TEXT" +
                    ")";


}
