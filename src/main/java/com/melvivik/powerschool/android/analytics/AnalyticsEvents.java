/*
 * Holds the string names used when reporting data-sync events to analytics, plus the parameter
 * keys that label per-category counts in an event's payload; the class carries only constants.
 */
package com.melvivik.powerschool.android.analytics;

public class AnalyticsEvents {

	/**
	 * These strings are the literal event names sent, so changing a value changes what analytics
	 * records under that event.
	 */
	public static final String EVENT_DATA_SYNC_1 = "DataSync1";
	public static final String EVENT_DATA_SYNC_2 = "DataSync2";
	
	// when delivering a payload of event data to analytics, we want to have the following parameters included with our
	// Event information
	public static final String PARAM_ANNOUNCEMENT_COUNT = "Announcements";
	public static final String PARAM_ASSIGNMENT_SCORE_COUNT = "AssignmentScores";
	public static final String PARAM_ASSIGNMENT_COUNT = "Assignments";
	public static final String PARAM_ATT_CODE_COUNT = "AttCodes";
	public static final String PARAM_ATT_MARKS_COUNT = "AttMarks";
	public static final String PARAM_CITIZENSHIP_GRADE_COUNT = "CitizenshipGrades";
	public static final String PARAM_EVENT_COUNT = "Events";
	public static final String PARAM_FEE_COUNT = "Fees";
	public static final String PARAM_FINAL_GRADE_COUNT = "FinalGrades";
	public static final String PARAM_LUNCH_COUNT = "Lunch";
	public static final String PARAM_REPORTING_TERM_COUNT = "ReportingTerms";
	public static final String PARAM_SCHOOL_COUNT = "Schools";
	public static final String PARAM_SECTION_COUNT = "Sections";
	public static final String PARAM_STANDARD_GRADE_COUNT = "StandardGrades";
	public static final String PARAM_SUDENT_COUNT = "StudentCount";
	public static final String PARAM_TERM_COUNT = "Terms";
	
	/**
	 * A private constructor blocks instantiation, since only the static constants are meant for
	 * use.
	 */
	private AnalyticsEvents() {
	}

}
