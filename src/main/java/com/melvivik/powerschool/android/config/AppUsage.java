package com.melvivik.powerschool.android.config;

/**
 * A snapshot of the usage counters kept in the preferences, or one tier of targets that they are
 * compared with before the user is asked to rate the app.
 */
public class AppUsage {

    public int thresholdDays;
    public int successfulLoginCount;
    public int announcementListViewCount;
    public int calendarViewCount;
    public int scheduleListViewCount;
    public int assignmentListViewCount;
    public int finalGradeListViewCount;
    public int attendanceListViewCount;
    public int teacherListViewCount;
    public int balanceViewCount;
    public int activityListViewCount;
    public int appSettingsViewCount;

    /**
     * True when every counter reaches the threshold's, and the threshold belongs to a later tier
     * than the one the user was last prompted at (thresholdDays here holds that stored tier).
     */
    public boolean meetsOrExceeds(AppUsage threshold) {
        return thresholdDays < threshold.thresholdDays
                && successfulLoginCount >= threshold.successfulLoginCount
                && announcementListViewCount >= threshold.announcementListViewCount
                && calendarViewCount >= threshold.calendarViewCount
                && scheduleListViewCount >= threshold.scheduleListViewCount
                && assignmentListViewCount >= threshold.assignmentListViewCount
                && finalGradeListViewCount >= threshold.finalGradeListViewCount
                && attendanceListViewCount >= threshold.attendanceListViewCount
                && teacherListViewCount >= threshold.teacherListViewCount
                && balanceViewCount >= threshold.balanceViewCount
                && activityListViewCount >= threshold.activityListViewCount
                && appSettingsViewCount >= threshold.appSettingsViewCount;
    }
}
