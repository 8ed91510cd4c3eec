/*
 * Holds one fee type read from JSON through its setters. Unknown keys are skipped, absent text
 * stays null and absent numbers stay 0.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A fee type of a school. The key "descript" is read as spelled here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeeType
{
    /**
     * Filled only through setDescript. A key spelled "description" would not match and would be
     * skipped, leaving this null.
     */
    private String descript;
    private String feeCategoryName;
    private long id;
    private long schoolNumber;
    /**
     * sort is kept as sent. Nothing here orders fee types by it, so a caller that wants that order
     * must sort on it.
     */
    private int sort;
    private String title;
    
    public String getDescript()
    {
        return descript;
    }
    
    public String getFeeCategoryName()
    {
        return feeCategoryName;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getSchoolNumber()
    {
        return schoolNumber;
    }
    
    public int getSort()
    {
        return sort;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setDescript(String descript)
    {
        this.descript = descript;
    }
    
    public void setFeeCategoryName(String feeCategoryName)
    {
        this.feeCategoryName = feeCategoryName;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setSchoolNumber(long schoolNumber)
    {
        this.schoolNumber = schoolNumber;
    }
    
    public void setSort(int sort)
    {
        this.sort = sort;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
