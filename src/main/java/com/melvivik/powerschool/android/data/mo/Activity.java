/*
 * Holds one activity as read from JSON: Jackson fills it through the setters, and the getters hand
 * the values back unchanged, with no checks.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A student activity, such as a club or team. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activity
{
    private String category;
    /**
     * A primitive, so a JSON object without "id" leaves 0.
     */
    private long id;
    private String name;
    /**
     * Likewise false when the key is absent.
     */
    private boolean required;
    
    public String getCategory()
    {
        return category;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public boolean isRequired()
    {
        return required;
    }
    
    public void setCategory(String category)
    {
        this.category = category;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setRequired(boolean required)
    {
        this.required = required;
    }
}
