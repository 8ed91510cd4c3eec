package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A school term. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Term
{
    private String abbrev;
    private Calendar endDate;
    /**
     * Stored as "termId", not as the local row id.
     */
    private long id;
    private long parentTermId;
    /**
     * Held as text, unlike the school number of Section or School, since the sync matches
     * terms on it as a query argument.
     */
    private String schoolNumber;
    private Calendar startDate;
    private String title;
    
    public String getAbbrev()
    {
        return abbrev;
    }
    
    public Calendar getEndDate()
    {
        return endDate;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getParentTermId()
    {
        return parentTermId;
    }
    
    public String getSchoolNumber()
    {
        return schoolNumber;
    }
    
    public Calendar getStartDate()
    {
        return startDate;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setAbbrev(String abbrev)
    {
        this.abbrev = abbrev;
    }
    
    public void setEndDate(Calendar endDate)
    {
        this.endDate = endDate;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setParentTermId(long parentTermId)
    {
        this.parentTermId = parentTermId;
    }
    
    public void setSchoolNumber(String schoolNumber)
    {
        this.schoolNumber = schoolNumber;
    }
    
    public void setStartDate(Calendar startDate)
    {
        this.startDate = startDate;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
