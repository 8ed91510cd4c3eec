/*
 * Carries one attendance record as read from JSON, with no logic: Jackson fills each field through
 * its setter and each getter returns the stored value. Ids and counts are primitives, so absent
 * keys give 0 or 0.0, while the text fields and attDate stay null. The student, school, year,
 * period and code are named only by their ids; no linked objects are held.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One attendance record of a student. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendance
{
    /**
     * The ADA and ADM values are doubles, so fractional amounts are kept as sent.
     */
    private double adaValueCode;
    private double adaValueTime;
    private double admValue;
    /**
     * Only an id; nothing here resolves it to a code object.
     */
    private long attCodeid;
    /**
     * Null when the record has no comment key.
     */
    private String attComment;
    /**
     * The sync reads this date without a null check, so every record needs one.
     */
    private Calendar attDate;
    /**
     * Flags and interval are ints as sent; no bits or ranges are checked here.
     */
    private int attFlags;
    private int attInterval;
    private String attModeCode;
    /**
     * Like the other ids, a plain long that reads 0 when its key is missing.
     */
    private long ccid;
    private long id;
    private long periodid;
    private long schoolid;
    private long studentid;
    /**
     * A double, so partial minutes are kept.
     */
    private double totalMinutes;
    /**
     * Free text as sent; null when absent.
     */
    private String transactionType;
    private long yearid;
    
    public double getAdaValueCode()
    {
        return adaValueCode;
    }
    
    public double getAdaValueTime()
    {
        return adaValueTime;
    }
    
    public double getAdmValue()
    {
        return admValue;
    }
    
    public long getAttCodeid()
    {
        return attCodeid;
    }
    
    public String getAttComment()
    {
        return attComment;
    }
    
    /**
     * Returns the stored Calendar itself; changes a caller makes to it change this record's date.
     */
    public Calendar getAttDate()
    {
        return attDate;
    }
    
    public int getAttFlags()
    {
        return attFlags;
    }
    
    public int getAttInterval()
    {
        return attInterval;
    }
    
    public String getAttModeCode()
    {
        return attModeCode;
    }
    
    public long getCcid()
    {
        return ccid;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getPeriodid()
    {
        return periodid;
    }
    
    public long getSchoolid()
    {
        return schoolid;
    }
    
    public long getStudentid()
    {
        return studentid;
    }
    
    public double getTotalMinutes()
    {
        return totalMinutes;
    }
    
    public String getTransactionType()
    {
        return transactionType;
    }
    
    public long getYearid()
    {
        return yearid;
    }
    
    public void setAdaValueCode(double adaValueCode)
    {
        this.adaValueCode = adaValueCode;
    }
    
    public void setAdaValueTime(double adaValueTime)
    {
        this.adaValueTime = adaValueTime;
    }
    
    public void setAdmValue(double admValue)
    {
        this.admValue = admValue;
    }
    
    public void setAttCodeid(long attCodeid)
    {
        this.attCodeid = attCodeid;
    }
    
    public void setAttComment(String attComment)
    {
        this.attComment = attComment;
    }
    
    /**
     * Keeps the caller's Calendar reference rather than a copy.
     */
    public void setAttDate(Calendar attDate)
    {
        this.attDate = attDate;
    }
    
    public void setAttFlags(int attFlags)
    {
        this.attFlags = attFlags;
    }
    
    public void setAttInterval(int attInterval)
    {
        this.attInterval = attInterval;
    }
    
    public void setAttModeCode(String attModeCode)
    {
        this.attModeCode = attModeCode;
    }
    
    public void setCcid(long ccid)
    {
        this.ccid = ccid;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setPeriodid(long periodid)
    {
        this.periodid = periodid;
    }
    
    public void setSchoolid(long schoolid)
    {
        this.schoolid = schoolid;
    }
    
    public void setStudentid(long studentid)
    {
        this.studentid = studentid;
    }
    
    public void setTotalMinutes(double totalMinutes)
    {
        this.totalMinutes = totalMinutes;
    }
    
    public void setTransactionType(String transactionType)
    {
        this.transactionType = transactionType;
    }
    
    public void setYearid(long yearid)
    {
        this.yearid = yearid;
    }
}
