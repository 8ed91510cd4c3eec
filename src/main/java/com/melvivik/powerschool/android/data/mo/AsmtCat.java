/*
 * Holds one assignment category as read from JSON: Jackson sets each field through its setter, and
 * the class only stores and returns the values.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An assignment category of a section. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AsmtCat
{
    private String abbreviation;
    private String description;
    /**
     * A primitive, so a missing "id" key reads as 0, while the three text fields stay null
     * instead.
     */
    private long id;
    private String name;
    
    public String getAbbreviation()
    {
        return abbreviation;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
}
