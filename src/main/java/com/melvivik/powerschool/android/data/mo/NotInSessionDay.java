package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A day a school is not in session. The school is named by its school number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotInSessionDay
{
    private String calType;
    /**
     * The sync reads this date without a null check, so every day needs one.
     */
    private Calendar calendarDay;
    private String description;
    private long id;
    private long schoolNumber;
    
    public String getCalType()
    {
        return calType;
    }
    
    public Calendar getCalendarDay()
    {
        return calendarDay;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getSchoolNumber()
    {
        return schoolNumber;
    }
    
    public void setCalType(String calType)
    {
        this.calType = calType;
    }
    
    public void setCalendarDay(Calendar calendarDay)
    {
        this.calendarDay = calendarDay;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setSchoolNumber(long schoolNumber)
    {
        this.schoolNumber = schoolNumber;
    }
}
