/*
 * Holds the string keys under which activities put and read Intent extras, plus three integer
 * rating levels. Keys are plain strings, some short names and some with the app's package prefix,
 * so sender and receiver must use the same constant for a value to be found.
 */
package com.melvivik.powerschool.android.portal.intent;

public class IntentKeys {

    public static final String KEY_INTENT_NAVIGATE_TO_SECTION_DETAIL = "navigateToSectionDetail";

    public static final String KEY_INTENT_NAVIGATE_TO_TEACHER_DETAIL = "navigateToTeacherDetail";

    public static final String KEY_INTENT_TEST_FLAG = "loginTestFlag";

    public static final String KEY_INTENT_SEARCH_FLAG = "searchEnabled";

    public static final String KEY_INTENT_SLIDER_ENABLED = "sliderEnabled";

    public static final String KEY_INTENT_BULLETIN_ID = "bulletinId";

    public static final String KEY_INTENT_REPORTING_TERM_ID_FROM_SERVER = "reportingTermIdFromServer";

    public static final String KEY_INTENT_ASSIGNMENT_ID = "assignmentId";
    public static final String KEY_INTENT_EXTRA_ASSIGNMENT_CATEGORY_ID = "assignmentCategoryId";

    public static final String KEY_INTENT_SECTION_ID = "sectionId";

    public static final String KEY_INTENT_TEACHER_ID = "teacherId";

    public static final String KEY_INTENT_REPORTING_TERM_ID = "reportingTermId";

    public static final String KEY_INTENT_FINAL_GRADE_ID = "finalGradeId";

    public static final String KEY_INTENT_CURRENT_BALANCES_TAB = "currentBalancesTab";

    public static final String KEY_INTENT_STUDENT_ID = "studentId";
    /**
     * FilterActivity reads these two keys to choose which reporting terms and which school terms
     * its queries return.
     */
    public static final String KEY_INTENT_STUDENT_DCID = "studentDcid";
    public static final String KEY_INTENT_SCHOOL_ID = "schoolId";

    public static final String KEY_INTENT_USER_TYPE = "deployment_prop_user_type";

    public static final String KEY_INTENT_CITIZENSHIP_GRADE_ID = "citizenshipGradeId";
    public static final String KEY_INTENT_STANDARD_GRADE_ID = "standardGradeId";
    public static final String KEY_INTENT_GRADE_SCALE_ID = "gradeScaleId";

    public static final String EXTRA_EMAIL =
            "com.melvivik.powerschool.android.intent.extra.EMAIL";

    public static final String EXTRA_NOTIFICATION_EMAIL_ID =
            "com.melvivik.powerschool.android.intent.extra.NOTIFICATION_EMAIL_ID";

    public static final String EXTRA_NOTIFICATION_SETTING_ID =
            "com.melvivik.powerschool.android.intent.extra.NOTIFICATION_SETTING_ID";

    public static final String EXTRA_NEGATIVE_BUTTON_LABEL = "negativeButtonLabel";

    public static final String EXTRA_SUPPORT_EMAIL_INFO = "supportEmailInfo";

    public static final String EXTRA_REQUESTED_ORIENTATION =
            "com.melvivik.powerschool.android.intent.extra.REQUESTED_ORIENTATION";

    public static final String EXTRA_USER_INTERNAL_RATING =
            "com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING";
    /**
     * Rating levels from 1 to 3, ordered from negative to positive.
     */
    public static final int NEGATIVE_USER_RATING = 1;
    public static final int NEUTRAL_USER_RATING = 2;
    public static final int POSITIVE_USER_RATING = 3;

    public static final String EXTRA_DATA =
            "com.melvivik.powerschool.android.intent.extra.DATA";

    public static final String EXTRA_STUDENT_FIRST_NAME =
            "com.melvivik.powerschool.android.intent.extra.STUDENT_FIRST_NAME";

    public static final String EXTRA_STUDENT_PREFERRED_NAME =
            "com.melvivik.powerschool.android.intent.extra.STUDENT_PREFERRED_NAME";

}
