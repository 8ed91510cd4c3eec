/*
 * Names the analytics events and parameter keys for user feedback and sends them through
 * AnalyticsUtils.logEvent. Each helper builds a new map of string values, so calls share no state.
 * FeedbackOption maps each feedback channel to the string sent as the Option value.
 * logUserFeedbackPrompt copies the usage counters of an AppUsage into one event, together with the
 * days since first use.
 */
package com.melvivik.powerschool.android.config.util;

import com.melvivik.powerschool.android.config.AppUsage;

import java.util.HashMap;
import java.util.Map;

public class UserFeedbackEvents {


    //// Events ////
    public static final String EVENT_FEEDBACK_OPTION_SELECTED = "FeedbackOptionSelected";
    public static final String EVENT_APP_RATING_SELECTED = "AppRatingSelected";
    public static final String EVENT_USER_PROMPTED_FOR_FEEDBACK = "UserPromptedForFeedback";

    //// Parameter Names ////
    public static final String PARAM_INTERNAL_USER_RATING = "InternalUserRating";
    public static final String PARAM_FEEDBACK_OPTION = "Option";
    public static final String PARAM_APP_REVIEW_THRESHOLD_DAYS = "AppReviewThresholdDays";
    public static final String PARAM_DAYS_SINCE_INITIAL_APP_LAUNCH = "DaysSinceInitialAppLaunch";
    /**
     * Unlike the keys above, these are not final, so assigning to one changes the key that
     * logUserFeedbackPrompt writes from then on.
     */
    public static String PARAM_SUCCESSFUL_LOGIN_COUNT = "SuccessfulLoginCount";
    public static String PARAM_ANNOUNCEMENT_LIST_VIEW_COUNT = "AnnouncementListViewCount";
    public static String PARAM_CALENDAR_VIEW_COUNT = "CalendarViewCount";
    public static String PARAM_SCHEDULE_LIST_VIEW_COUNT = "ScheduleListViewCount";
    public static String PARAM_ASSIGNMENT_LIST_VIEW_COUNT = "AssignmentListViewCount";
    public static String PARAM_FINAL_GRADE_LIST_VIEW_COUNT = "FinalGradeListViewCount";
    public static String PARAM_ATTENDANCE_LIST_VIEW_COUNT = "AttendanceListViewCount";
    public static String PARAM_TEACHER_LIST_VIEW_COUNT = "TeacherListViewCount";
    public static String PARAM_BALANCE_VIEW_COUNT = "BalanceViewCount";
    public static String PARAM_ACTIVITY_LIST_VIEW_COUNT = "ActivityListViewCount";
    public static String PARAM_APP_SETTINGS_VIEW_COUNT = "AppSettingsViewCount";



    //// Parameter Values ////

    public enum FeedbackOption {

        /**
         * Each constant carries the exact string sent under PARAM_FEEDBACK_OPTION, which differs
         * from the enum name's spelling.
         */
        APPREVIEW("AppReview"),
        EMAIL("Email"),
        FAQ("FAQ"),
        HELPCENTER("HelpCenter"),
        FACEBOOK("Facebook"),
        TWITTER("Twitter");

        /**
         * Set once by the constructor and read through getOption.
         */
        private String option;

        FeedbackOption(String option) {

            this.option = option;
        }

        public String getOption() {

            return option;
        }
    }

    //Private Constructor
    private UserFeedbackEvents() {}

    /**
     * selectedOption must not be null, because its getOption is called while the map is built. The
     * rating is sent as its decimal string, so 4 becomes "4".
     */
    public static void logFeedbackOptionSelected(final int internalUserRating, final FeedbackOption selectedOption) {

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_INTERNAL_USER_RATING, String.valueOf(internalUserRating));
        params.put(PARAM_FEEDBACK_OPTION, selectedOption.getOption());

        AnalyticsUtils.logEvent(EVENT_FEEDBACK_OPTION_SELECTED, params);
    }

    /**
     * Sends only the rating, with no option, under its own event name.
     */
    public static void logAppRatingSelected(final int internalUserRating) {

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_INTERNAL_USER_RATING, String.valueOf(internalUserRating));

        AnalyticsUtils.logEvent(EVENT_APP_RATING_SELECTED, params);
    }

    /**
     * Sends 13 keys: twelve read from fields of currAppUsage, plus the day count passed in.
     * currAppUsage must not be null, and the HashMap does not keep this insertion order.
     */
    public static void logUserFeedbackPrompt(final AppUsage currAppUsage, final long numDaysSinceFirstAppUsage) {

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ACTIVITY_LIST_VIEW_COUNT, String.valueOf(currAppUsage.activityListViewCount));
        params.put(PARAM_ANNOUNCEMENT_LIST_VIEW_COUNT, String.valueOf(currAppUsage.announcementListViewCount));
        params.put(PARAM_APP_REVIEW_THRESHOLD_DAYS, String.valueOf(currAppUsage.thresholdDays));
        params.put(PARAM_APP_SETTINGS_VIEW_COUNT, String.valueOf(currAppUsage.appSettingsViewCount));
        params.put(PARAM_ASSIGNMENT_LIST_VIEW_COUNT, String.valueOf(currAppUsage.assignmentListViewCount));
        params.put(PARAM_ATTENDANCE_LIST_VIEW_COUNT, String.valueOf(currAppUsage.attendanceListViewCount));
        params.put(PARAM_BALANCE_VIEW_COUNT, String.valueOf(currAppUsage.balanceViewCount));
        params.put(PARAM_CALENDAR_VIEW_COUNT, String.valueOf(currAppUsage.calendarViewCount));
        params.put(PARAM_DAYS_SINCE_INITIAL_APP_LAUNCH, String.valueOf(numDaysSinceFirstAppUsage));
        params.put(PARAM_FINAL_GRADE_LIST_VIEW_COUNT, String.valueOf(currAppUsage.finalGradeListViewCount));
        params.put(PARAM_SCHEDULE_LIST_VIEW_COUNT, String.valueOf(currAppUsage.scheduleListViewCount));
        params.put(PARAM_SUCCESSFUL_LOGIN_COUNT, String.valueOf(currAppUsage.successfulLoginCount));
        params.put(PARAM_TEACHER_LIST_VIEW_COUNT, String.valueOf(currAppUsage.teacherListViewCount));

        AnalyticsUtils.logEvent(EVENT_USER_PROMPTED_FOR_FEEDBACK, params);
    }
}
