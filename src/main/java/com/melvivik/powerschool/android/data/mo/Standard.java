/*
 * Holds one standard of a grade scale as read from JSON: its name, identifier, description and
 * sort order. It also holds the ids of its grade scale and parent standard. Values are taken as
 * sent.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A standard of a grade scale. Jackson derives "gradeScaleID" and "parentStandardID" from the
 * accessors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Standard
{
    private String description;
    private long gradeScaleID;
    private long id;
    private String identifier;
    private String name;
    /**
     * parentStandardID reads 0 when absent, so a standard with no parent key and one whose parent
     * id is 0 look the same.
     */
    private long parentStandardID;
    /**
     * sortOrder is kept as sent; nothing here orders standards by it.
     */
    private int sortOrder;
    
    public String getDescription()
    {
        return description;
    }
    
    /**
     * The capital "ID" is part of the key. Changing its case changes the key Jackson matches, and
     * a key that no longer matches is skipped, leaving the id 0.
     */
    public long getGradeScaleID()
    {
        return gradeScaleID;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getIdentifier()
    {
        return identifier;
    }
    
    public String getName()
    {
        return name;
    }
    
    public long getParentStandardID()
    {
        return parentStandardID;
    }
    
    public int getSortOrder()
    {
        return sortOrder;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setGradeScaleID(long gradeScaleID)
    {
        this.gradeScaleID = gradeScaleID;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setParentStandardID(long parentStandardID)
    {
        this.parentStandardID = parentStandardID;
    }
    
    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }
}
