/*
 * Holds one attendance code as read from JSON: Jackson fills each field through its setter and the
 * getters return them unchanged, with no checks.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An attendance code of a school year. A codeType of 2 marks an absence.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceCode
{
    /**
     * Null when absent, as is description.
     */
    private String attCode;
    /**
     * A primitive int, so a code whose JSON lacks this key reads as 0, not as the absence type.
     */
    private int codeType;
    private String description;
    private long id;
    /**
     * The school and year are held only as ids, each 0 when absent.
     */
    private long schoolid;
    /**
     * Kept as sent; nothing here sorts by it.
     */
    private int sortorder;
    private long yearid;
    
    public String getAttCode()
    {
        return attCode;
    }
    
    public int getCodeType()
    {
        return codeType;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getSchoolid()
    {
        return schoolid;
    }
    
    public int getSortorder()
    {
        return sortorder;
    }
    
    public long getYearid()
    {
        return yearid;
    }
    
    public void setAttCode(String attCode)
    {
        this.attCode = attCode;
    }
    
    public void setCodeType(int codeType)
    {
        this.codeType = codeType;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setSchoolid(long schoolid)
    {
        this.schoolid = schoolid;
    }
    
    public void setSortorder(int sortorder)
    {
        this.sortorder = sortorder;
    }
    
    public void setYearid(long yearid)
    {
        this.yearid = yearid;
    }
}
