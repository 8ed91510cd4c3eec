/*
 * Holds one reporting term read from JSON through the setters: its title and abbreviation, start
 * and end dates, three flags, and the ids tying it to a school, a year and a term. Unknown keys
 * are skipped.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A reporting term of a school. The id is the server's; the local row id is assigned apart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportingTerm
{
    private String abbreviation;
    /**
     * The dates stay null when absent, and nothing here checks that startDate comes before
     * endDate.
     */
    private Calendar endDate;
    private long id;
    private long schoolid;
    /**
     * The boolean flags read false when their keys are absent. A reply that omits "suppressGrades"
     * therefore leaves that flag false.
     */
    private boolean sendingGrades;
    private Calendar startDate;
    private boolean suppressGrades;
    private boolean suppressPercents;
    /**
     * termid is held apart from id; both are longs that read 0 when absent.
     */
    private long termid;
    private String title;
    private long yearid;
    
    public String getAbbreviation()
    {
        return abbreviation;
    }
    
    public Calendar getEndDate()
    {
        // Returns the held Calendar itself, not a copy.
        return endDate;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getSchoolid()
    {
        return schoolid;
    }
    
    /**
     * The boolean getters use the "is" prefix, which Jackson also accepts. So the keys stay
     * "sendingGrades", "suppressGrades" and "suppressPercents".
     */
    public boolean isSendingGrades()
    {
        return sendingGrades;
    }
    
    public Calendar getStartDate()
    {
        return startDate;
    }
    
    public boolean isSuppressGrades()
    {
        return suppressGrades;
    }
    
    public boolean isSuppressPercents()
    {
        return suppressPercents;
    }
    
    public long getTermid()
    {
        return termid;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public long getYearid()
    {
        return yearid;
    }
    
    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }
    
    public void setEndDate(Calendar endDate)
    {
        this.endDate = endDate;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setSchoolid(long schoolid)
    {
        this.schoolid = schoolid;
    }
    
    public void setSendingGrades(boolean sendingGrades)
    {
        this.sendingGrades = sendingGrades;
    }
    
    public void setStartDate(Calendar startDate)
    {
        this.startDate = startDate;
    }
    
    public void setSuppressGrades(boolean suppressGrades)
    {
        this.suppressGrades = suppressGrades;
    }
    
    public void setSuppressPercents(boolean suppressPercents)
    {
        this.suppressPercents = suppressPercents;
    }
    
    public void setTermid(long termid)
    {
        this.termid = termid;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setYearid(long yearid)
    {
        this.yearid = yearid;
    }
}
