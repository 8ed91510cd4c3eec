/*
 * Holds one citizenship code as read from JSON: Jackson sets each field through its setter, and
 * the class only stores and returns the values.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A citizenship code. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CitizenCode
{
    private String codeName;
    private String description;
    /**
     * Primitives, so missing id or sortOrder keys read as 0, while codeName and description stay
     * null.
     */
    private long id;
    private int sortOrder;
    
    public String getCodeName()
    {
        return codeName;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public long getId()
    {
        return id;
    }
    
    public int getSortOrder()
    {
        return sortOrder;
    }
    
    public void setCodeName(String codeName)
    {
        this.codeName = codeName;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }
}
