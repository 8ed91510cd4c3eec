/*
 * Holds one section enrollment read from JSON: an id, an int status, and a start and end date.
 * Unknown keys are skipped.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A student's enrollment in a section, held by Section.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionEnrollment
{
    /**
     * Either date may be null when its key is absent.
     */
    private Calendar endDate;
    /**
     * enrollStatus is taken as sent and reads 0 when absent; no status values are defined here.
     */
    private int enrollStatus;
    private long id;
    private Calendar startDate;
    
    public Calendar getEndDate()
    {
        return endDate;
    }
    
    public int getEnrollStatus()
    {
        return enrollStatus;
    }
    
    public long getId()
    {
        return id;
    }
    
    public Calendar getStartDate()
    {
        return startDate;
    }
    
    public void setEndDate(Calendar endDate)
    {
        this.endDate = endDate;
    }
    
    public void setEnrollStatus(int enrollStatus)
    {
        this.enrollStatus = enrollStatus;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setStartDate(Calendar startDate)
    {
        this.startDate = startDate;
    }
}
