/*
 * Chooses the usage targets a user must meet, based on how many days have passed since the app was
 * first launched. getThresholdUsage picks the highest tier reached (10, 30, 90, 180 or 360 days)
 * and returns a fresh AppUsage filled with that tier's minimum counts. It returns null below 10
 * days. With testOnly set, every nonzero count in a tier becomes the tier's position in the order
 * 1 to 5, so targets can be reached quickly.
 */
package com.melvivik.powerschool.android.feedback;

import com.melvivik.powerschool.android.config.AppUsage;
import com.melvivik.powerschool.android.config.PreferenceManager;

public class AppUsageUtils {

    /**
     * The private constructor blocks instances; all members are static.
     */
    private AppUsageUtils() {
        //not used
    }

    /**
     * Tests the tiers from the largest down, so the first match is the highest one reached. For
     * example, 45 days fails the 360, 180 and 90 checks, passes 30, and gets the 30-day tier. 200
     * days gets the 180-day tier: 80 logins, or 4 with testOnly. Fewer than 10 days, negative
     * values included, leaves the result null, and callers must handle that.
     */
    public static AppUsage getThresholdUsage(PreferenceManager preferenceManager, boolean testOnly) {
        long daysSinceInitialAppLaunch = preferenceManager.getDaysSinceInitialAppLaunch();
        AppUsage thresholdAppUsage = null;

        if (daysSinceInitialAppLaunch >= 360) {
            thresholdAppUsage = get360DaysThreshold(testOnly);
        } else if(daysSinceInitialAppLaunch >= 180) {
            thresholdAppUsage = get180DaysThreshold(testOnly);
        } else if(daysSinceInitialAppLaunch >= 90) {
            thresholdAppUsage = get90DaysThreshold(testOnly);
        } else if(daysSinceInitialAppLaunch >= 30) {
            thresholdAppUsage = get30DaysThreshold(testOnly);
        } else if(daysSinceInitialAppLaunch >= 10) {
            thresholdAppUsage = get10DaysThreshold(testOnly);
        }

        return thresholdAppUsage;
    }

    /**
     * The lowest tier asks only for logins and the schedule, assignment, final grade and
     * attendance lists. Every other count is 0, including in test mode.
     */
    private static AppUsage get10DaysThreshold(boolean testOnly) {
        AppUsage appUsage = new AppUsage();
        appUsage.thresholdDays = 10;
        appUsage.successfulLoginCount = testOnly ? 1 : 10;
        appUsage.announcementListViewCount = 0;
        appUsage.calendarViewCount = 0;
        appUsage.scheduleListViewCount = testOnly ? 1 : 5;
        appUsage.assignmentListViewCount = testOnly ? 1 : 5;
        appUsage.finalGradeListViewCount = testOnly ? 1 : 5;
        appUsage.attendanceListViewCount = testOnly ? 1 : 5;
        appUsage.teacherListViewCount = 0;
        appUsage.balanceViewCount = 0;
        appUsage.activityListViewCount = 0;
        appUsage.appSettingsViewCount = 0;
        return appUsage;
    }

    /**
     * The first tier to set every screen count: 20 logins and 5 views of each screen, or 2 for
     * each in test mode.
     */
    private static AppUsage get30DaysThreshold(boolean testOnly) {
        AppUsage appUsage = new AppUsage();
        appUsage.thresholdDays = 30;
        appUsage.successfulLoginCount = testOnly ? 2 : 20;
        appUsage.announcementListViewCount = testOnly ? 2 : 5;
        appUsage.calendarViewCount = testOnly ? 2 : 5;
        appUsage.scheduleListViewCount = testOnly ? 2 : 5;
        appUsage.assignmentListViewCount = testOnly ? 2 : 5;
        appUsage.finalGradeListViewCount = testOnly ? 2 : 5;
        appUsage.attendanceListViewCount = testOnly ? 2 : 5;
        appUsage.teacherListViewCount = testOnly ? 2 : 5;
        appUsage.balanceViewCount = testOnly ? 2 : 5;
        appUsage.activityListViewCount = testOnly ? 2 : 5;
        appUsage.appSettingsViewCount = testOnly ? 2 : 5;
        return appUsage;
    }

    private static AppUsage get90DaysThreshold(boolean testOnly) {
        AppUsage appUsage = new AppUsage();
        appUsage.thresholdDays = 90;
        appUsage.successfulLoginCount = testOnly ? 3 : 40;
        appUsage.announcementListViewCount = testOnly ? 3 : 10;
        appUsage.calendarViewCount = testOnly ? 3 : 10;
        appUsage.scheduleListViewCount = testOnly ? 3 : 10;
        appUsage.assignmentListViewCount = testOnly ? 3 : 10;
        appUsage.finalGradeListViewCount = testOnly ? 3 : 10;
        appUsage.attendanceListViewCount = testOnly ? 3 : 10;
        appUsage.teacherListViewCount = testOnly ? 3 : 10;
        appUsage.balanceViewCount = testOnly ? 3 : 10;
        appUsage.activityListViewCount = testOnly ? 3 : 10;
        appUsage.appSettingsViewCount = testOnly ? 3 : 10;
        return appUsage;
    }

    /**
     * Doubles the 90-day login target to 80 and raises every screen count to 25.
     */
    private static AppUsage get180DaysThreshold(boolean testOnly) {
        AppUsage appUsage = new AppUsage();
        appUsage.thresholdDays = 180;
        appUsage.successfulLoginCount = testOnly ? 4 : 80;
        appUsage.announcementListViewCount = testOnly ? 4 : 25;
        appUsage.calendarViewCount = testOnly ? 4 : 25;
        appUsage.scheduleListViewCount = testOnly ? 4 : 25;
        appUsage.assignmentListViewCount = testOnly ? 4 : 25;
        appUsage.finalGradeListViewCount = testOnly ? 4 : 25;
        appUsage.attendanceListViewCount = testOnly ? 4 : 25;
        appUsage.teacherListViewCount = testOnly ? 4 : 25;
        appUsage.balanceViewCount = testOnly ? 4 : 25;
        appUsage.activityListViewCount = testOnly ? 4 : 25;
        appUsage.appSettingsViewCount = testOnly ? 4 : 25;
        return appUsage;
    }

    /**
     * Doubles logins again to 160. Announcements, calendar and the other screens stay at 25, while
     * assignments and final grades rise to 100 and attendance to 50.
     */
    private static AppUsage get360DaysThreshold(boolean testOnly) {
        AppUsage appUsage = new AppUsage();
        appUsage.thresholdDays = 360;
        appUsage.successfulLoginCount = testOnly ? 5 : 160;
        appUsage.announcementListViewCount = testOnly ? 5 : 25;
        appUsage.calendarViewCount = testOnly ? 5 : 25;
        appUsage.scheduleListViewCount = testOnly ? 5 : 25;
        appUsage.assignmentListViewCount = testOnly ? 5 : 100;
        appUsage.finalGradeListViewCount = testOnly ? 5 : 100;
        appUsage.attendanceListViewCount = testOnly ? 5 : 50;
        appUsage.teacherListViewCount = testOnly ? 5 : 25;
        appUsage.balanceViewCount = testOnly ? 5 : 25;
        appUsage.activityListViewCount = testOnly ? 5 : 25;
        appUsage.appSettingsViewCount = testOnly ? 5 : 25;
        return appUsage;
    }

}
