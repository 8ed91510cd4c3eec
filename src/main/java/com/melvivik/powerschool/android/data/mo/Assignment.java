/*
 * Carries one assignment as read from JSON, with no logic: Jackson sets each field through its
 * setter, and the getters return the stored values as they are. Missing numeric keys leave the
 * primitives at 0 or 0.0, while the String and Calendar fields stay null, so callers must check
 * those before use. The two Calendar fields are held by reference, so the object shares them with
 * whoever set or read them.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One assignment of a section. Jackson fills it from the accessors, so keys such as
 * "assignmentid" and "includeinfinalgrades" are read in the case written here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Assignment
{
    private String abbreviation;
    /**
     * Kept apart from id below; each is filled only from its own key, and nothing here checks that
     * they agree.
     */
    private long assignmentid;
    /**
     * A plain long, so an absent key gives 0 and cannot be told apart from a real value of 0.
     */
    private long categoryId;
    private String description;
    /**
     * The Calendar fields stay null when the JSON omits them; an assignment without a due date
     * is not synced.
     */
    private Calendar dueDate;
    private long id;
    /**
     * An int flag as sent rather than a boolean, so any value the JSON carries passes through
     * unchanged.
     */
    private int includeinfinalgrades;
    private String name;
    /**
     * A primitive, so the synced event always gets a number (0 when absent).
     */
    private double pointspossible;
    private int publishDaysBeforeDue;
    /**
     * Null when the JSON has no such key, as with dueDate.
     */
    private Calendar publishonspecificdate;
    /**
     * Flags held as ints as sent; 1 means the scores are published.
     */
    private int publishscores;
    private int publishState;
    private long sectionid;
    private int type;
    /**
     * Read as a double; a missing key leaves 0.0.
     */
    private double weight;
    
    public String getAbbreviation()
    {
        return abbreviation;
    }
    
    public long getAssignmentid()
    {
        return assignmentid;
    }
    
    public long getCategoryId()
    {
        return categoryId;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Returns the stored Calendar itself, so changing the returned object changes this
     * assignment's due date too.
     */
    public Calendar getDueDate()
    {
        return dueDate;
    }
    
    public long getId()
    {
        return id;
    }
    
    public int getIncludeinfinalgrades()
    {
        return includeinfinalgrades;
    }
    
    public String getName()
    {
        return name;
    }
    
    public double getPointspossible()
    {
        return pointspossible;
    }
    
    public int getPublishDaysBeforeDue()
    {
        return publishDaysBeforeDue;
    }
    
    public Calendar getPublishonspecificdate()
    {
        return publishonspecificdate;
    }
    
    public int getPublishscores()
    {
        return publishscores;
    }
    
    public int getPublishState()
    {
        return publishState;
    }
    
    public long getSectionid()
    {
        return sectionid;
    }
    
    public int getType()
    {
        return type;
    }
    
    public double getWeight()
    {
        return weight;
    }
    
    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }
    
    public void setAssignmentid(long assignmentid)
    {
        this.assignmentid = assignmentid;
    }
    
    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Stores the caller's Calendar without copying it.
     */
    public void setDueDate(Calendar dueDate)
    {
        this.dueDate = dueDate;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setIncludeinfinalgrades(int includeinfinalgrades)
    {
        this.includeinfinalgrades = includeinfinalgrades;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setPointspossible(double pointspossible)
    {
        this.pointspossible = pointspossible;
    }
    
    public void setPublishDaysBeforeDue(int publishDaysBeforeDue)
    {
        this.publishDaysBeforeDue = publishDaysBeforeDue;
    }
    
    public void setPublishonspecificdate(Calendar publishonspecificdate)
    {
        this.publishonspecificdate = publishonspecificdate;
    }
    
    public void setPublishscores(int publishscores)
    {
        this.publishscores = publishscores;
    }
    
    public void setPublishState(int publishState)
    {
        this.publishState = publishState;
    }
    
    public void setSectionid(long sectionid)
    {
        this.sectionid = sectionid;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public void setWeight(double weight)
    {
        this.weight = weight;
    }
}
