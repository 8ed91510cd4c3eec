/*
 * Represents one entry of a student activity stream: a typed, dated event with the student and
 * school it belongs to, the student's names, and a payload held in a string attribute map and in
 * numbered typed slots. EventComparator orders these objects by date, type, student name and
 * eventSort. Types 0 and 1 are flagged as global by both isGlobalEvent methods, and the comparator
 * uses that flag to put them ahead of other events on the same date.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Common representation shared by all stream events.
 */
public class Event {

    /**
     * Values stored in eventType. For same-date events that are both global or both non-global and
     * have equal student names, EventComparator orders by these numbers; e.g. an attendance event
     * (2) sorts before an assignment due (3).
     */
    public static final int EVENT_BULLETIN = 0;
    public static final int EVENT_NOT_IN_SESSION_DAY = 1;
    public static final int EVENT_ATTENDANCE = 2;
    public static final int EVENT_ASSIGNMENT_DUE = 3;
    public static final int EVENT_FEE_TRANSACTION = 4;
    public static final int EVENT_LUNCH_TRANSACTION = 5;
    public static final int EVENT_FINAL_GRADE = 6;
    public static final int EVENT_STANDARD_GRADE = 7;
    public static final int EVENT_CITIZEN_GRADE = 8;

    /**
     * Extra key/value data per event; a second addAttribute with the same key replaces the earlier
     * value.
     */
    private final Map<String, String> eventAttributes = new HashMap<String, String>();

    private long eventId;
    private int eventType;
    private long eventEntityId;
    private Date eventDate;
    private long studentDcId;
    private long eventSchoolId;
    /**
     * Last tie-breaker in EventComparator, reached only when date, type and both student names
     * compare equal; it is compared by subtraction.
     */
    private int eventSort;

    private String studentFirstName;
    private String studentLastName;
    private String studentPreferredName;

    /**
     * Package-private, so classes in this package can set it directly as well as through
     * setNoActivityEvent.
     */
    boolean noActivityEvent;

    public Event() {
    }

    /**
     * For events without a known school: eventSchoolId is set to -1, while eventId, names and
     * payload slots keep their defaults until set.
     */
    public Event(int eventType, long eventEntityId, Date eventDate, long studentDcId) {
        this.eventType = eventType;
        this.eventEntityId = eventEntityId;
        this.eventDate = eventDate;
        this.studentDcId = studentDcId;

        eventSchoolId = -1;
    }

    /**
     * Same as the four-argument constructor, but stores the given school id instead of -1.
     */
    public Event(int eventType, long eventEntityId, Date eventDate, long studentDcId, long eventSchoolId) {
        this.eventType = eventType;
        this.eventEntityId = eventEntityId;
        this.eventDate = eventDate;
        this.studentDcId = studentDcId;
        this.eventSchoolId = eventSchoolId;
    }

    /**
     * Lets callers classify a bare type code without an Event; e.g. isGlobalEvent(1) is true and
     * isGlobalEvent(2) is false.
     */
    public static boolean isGlobalEvent(int eventType) {
        return ((eventType == EVENT_BULLETIN) || (eventType == EVENT_NOT_IN_SESSION_DAY));
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getEventEntityId() {
        return eventEntityId;
    }

    public void setEventEntityId(long eventEntityId) {
        this.eventEntityId = eventEntityId;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public long getStudentDcId() {
        return studentDcId;
    }

    public void setStudentDcId(long studentDcId) {
        this.studentDcId = studentDcId;
    }

    public long getEventSchoolId() {
        return eventSchoolId;
    }

    public void setEventSchoolId(long eventSchoolId) {
        this.eventSchoolId = eventSchoolId;
    }

    public void addAttribute(String key, String attribute) {
        eventAttributes.put(key, attribute);
    }

    /**
     * Returns null for a key that was never added, and also for a key that was added with a null
     * value.
     */
    public String getAttribute(String key) {
        return eventAttributes.get(key);
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public int getEventSort() {
        return eventSort;
    }

    public void setEventSort(int eventSort) {
        this.eventSort = eventSort;
    }

    public boolean isGlobalEvent() {
        return isGlobalEvent(eventType);
    }

    public boolean isNoActivityEvent() {
        return noActivityEvent;
    }

    public void setNoActivityEvent(boolean noActivityEvent) {
        this.noActivityEvent = noActivityEvent;
    }

    /**
     * Uses the preferred name unless it is null or blank after trimming; e.g. preferred "  " with
     * first name "Ann" returns "Ann". A non-blank preferred name is returned as stored, untrimmed,
     * and the result is null when both names are missing.
     */
    public String getStudentDisplayName() {

        final String displayName;
        if (studentPreferredName != null && studentPreferredName.trim().length() > 0) {
            displayName = studentPreferredName;
        } else {
            displayName = studentFirstName;
        }

        return displayName;
    }

    public String getStudentPreferredName() {
        return studentPreferredName;
    }

    public void setStudentPreferredName(String studentPreferredName) {
        this.studentPreferredName = studentPreferredName;
    }

    /**
     * Untyped payload slots whose meaning depends on eventType. This class never reads them, so
     * the code that fills an event and the code that shows it must agree on which slot holds what.
     */
    private String stringData1;
    private String stringData2;
    private String stringData3;
    private String stringData4;
    private String stringData5;
    private String stringData6;
    private String stringData7;
    /**
     * EventComparator does not read the sortString and sortInt slots; it orders only by date,
     * type, names and eventSort.
     */
    private String sortString1;
    private String sortString2;
    private long sortInt1;
    private long sortInt2;
    private double doubleData1;
    private double doubleData2;
    private double doubleData3;
    private long longData1;
    private long longData2;
    /**
     * Declared int despite the name, and nothing here limits the range.
     */
    private int tinyIntData1;
    private int tinyIntData2;

    public String getStringData1() {
        return stringData1;
    }

    public void setStringData1(String stringData1) {
        this.stringData1 = stringData1;
    }

    public String getStringData2() {
        return stringData2;
    }

    public void setStringData2(String stringData2) {
        this.stringData2 = stringData2;
    }

    public String getStringData3() {
        return stringData3;
    }

    public void setStringData3(String stringData3) {
        this.stringData3 = stringData3;
    }

    public String getStringData4() {
        return stringData4;
    }

    public void setStringData4(String stringData4) {
        this.stringData4 = stringData4;
    }

    public String getStringData5() {
        return stringData5;
    }

    public void setStringData5(String stringData5) {
        this.stringData5 = stringData5;
    }

    public String getStringData6() {
        return stringData6;
    }

    public void setStringData6(String stringData6) {
        this.stringData6 = stringData6;
    }

    public String getStringData7() {
        return stringData7;
    }

    public void setStringData7(String stringData7) {
        this.stringData7 = stringData7;
    }

    public String getSortString1() {
        return sortString1;
    }

    public void setSortString1(String sortString1) {
        this.sortString1 = sortString1;
    }

    public long getSortInt1() {
        return sortInt1;
    }

    public void setSortInt1(long sortInt1) {
        this.sortInt1 = sortInt1;
    }

    public String getSortString2() {
        return sortString2;
    }

    public void setSortString2(String sortString2) {
        this.sortString2 = sortString2;
    }

    public int getTinyIntData1() {
        return tinyIntData1;
    }

    public void setTinyIntData1(int tinyIntData1) {
        this.tinyIntData1 = tinyIntData1;
    }

    public int getTinyIntData2() {
        return tinyIntData2;
    }

    public void setTinyIntData2(int tinyIntData2) {
        this.tinyIntData2 = tinyIntData2;
    }

    public double getDoubleData1() {
        return doubleData1;
    }

    public void setDoubleData1(double doubleData1) {
        this.doubleData1 = doubleData1;
    }

    public long getLongData1() {
        return longData1;
    }

    public void setLongData1(long longData1) {
        this.longData1 = longData1;
    }

    public long getLongData2() {
        return longData2;
    }

    public void setLongData2(long longData2) {
        this.longData2 = longData2;
    }

    public double getDoubleData2() {
        return doubleData2;
    }

    public void setDoubleData2(double doubleData2) {
        this.doubleData2 = doubleData2;
    }

    public double getDoubleData3() {
        return doubleData3;
    }

    public void setDoubleData3(double doubleData3) {
        this.doubleData3 = doubleData3;
    }

    public long getSortInt2() {
        return sortInt2;
    }

    public void setSortInt2(long sortInt2) {
        this.sortInt2 = sortInt2;
    }

}
