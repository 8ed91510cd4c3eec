/*
 * Holds one final grade as Jackson reads it: the grade text, a percent, a comment and the date it
 * was stored. It is tied to a section and a reporting term by id. Values are taken as sent, and
 * nothing is checked or derived.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A final grade of a section in a reporting term.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalGrade
{
    private String commentValue;
    /**
     * dateStored stays null when absent. The getter returns the stored Calendar itself, not a
     * copy, so changes to it reach this object.
     */
    private Calendar dateStored;
    private String grade;
    private long id;
    /**
     * percent reads 0 when absent, so a missing percent and a true 0 percent look the same.
     */
    private double percent;
    /**
     * The server's reporting-term id, not the local row id.
     */
    private long reportingTermId;
    private long sectionid;
    /**
     * storeType is an int taken as sent; its values carry no meaning inside this class.
     */
    private int storeType;
    
    public String getCommentValue()
    {
        return commentValue;
    }
    
    public Calendar getDateStored()
    {
        return dateStored;
    }
    
    public String getGrade()
    {
        return grade;
    }
    
    public long getId()
    {
        return id;
    }
    
    public double getPercent()
    {
        return percent;
    }
    
    public long getReportingTermId()
    {
        return reportingTermId;
    }
    
    public long getSectionid()
    {
        return sectionid;
    }
    
    public int getStoreType()
    {
        return storeType;
    }
    
    public void setCommentValue(String commentValue)
    {
        this.commentValue = commentValue;
    }
    
    public void setDateStored(Calendar dateStored)
    {
        this.dateStored = dateStored;
    }
    
    public void setGrade(String grade)
    {
        this.grade = grade;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setPercent(double percent)
    {
        this.percent = percent;
    }
    
    public void setReportingTermId(long reportingTermId)
    {
        this.reportingTermId = reportingTermId;
    }
    
    public void setSectionid(long sectionid)
    {
        this.sectionid = sectionid;
    }
    
    public void setStoreType(int storeType)
    {
        this.storeType = storeType;
    }
}
