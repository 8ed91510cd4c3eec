/*
 * Holds one bulletin as read from JSON: Jackson fills each field through its setter and each
 * getter returns the stored value. The start and end Date objects are shared by reference, not
 * copied.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A school bulletin. A schoolId of 0 marks a bulletin for every school.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bulletin
{
    /**
     * An int as sent; 0 when the key is absent.
     */
    private int audience;
    private String body;
    /**
     * The dates are java.util.Date, read as the server's wall-clock time; the mapper shifts
     * them by the server's raw offset.
     */
    private Date endDate;
    private long id;
    private String name;
    /**
     * A primitive, so a bulletin whose JSON has no schoolId key also reads as 0.
     */
    private long schoolId;
    private int sortOrder;
    private Date startDate;
    
    public int getAudience()
    {
        return audience;
    }
    
    public String getBody()
    {
        return body;
    }
    
    /**
     * Returns the stored Date itself, so a caller that changes it changes this bulletin.
     */
    public Date getEndDate()
    {
        return endDate;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public long getSchoolId()
    {
        return schoolId;
    }
    
    public int getSortOrder()
    {
        return sortOrder;
    }
    
    public Date getStartDate()
    {
        return startDate;
    }
    
    public void setAudience(int audience)
    {
        this.audience = audience;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    
    /**
     * Keeps the caller's Date, so later changes to it show here.
     */
    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setSchoolId(long schoolId)
    {
        this.schoolId = schoolId;
    }
    
    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }
    
    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }
}
