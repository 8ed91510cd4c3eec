/*
 * Holds one help entry as read from JSON: Jackson fills each field through its setter and the
 * getters return them unchanged.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A help entry, also a node of the troubleshooting tree. The ids are Integers because a null
 * yesId or noId marks the last screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FAQ
{
    private String content;
    private Integer id;
    private Integer noId;
    /**
     * A primitive, so an entry without this key reads as false.
     */
    private boolean provideFeedback;
    private String title;
    /**
     * Kept as the raw string sent; nothing here checks its values.
     */
    private String type;
    private Integer yesId;
    
    public String getContent()
    {
        return content;
    }
    
    /**
     * May return null; unboxing it into an int throws NullPointerException, so callers must check
     * first.
     */
    public Integer getId()
    {
        return id;
    }
    
    /**
     * Null is a valid value here, so compare with null rather than unbox.
     */
    public Integer getNoId()
    {
        return noId;
    }
    
    public boolean isProvideFeedback()
    {
        return provideFeedback;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getType()
    {
        return type;
    }
    
    public Integer getYesId()
    {
        return yesId;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public void setNoId(Integer noId)
    {
        this.noId = noId;
    }
    
    public void setProvideFeedback(boolean provideFeedback)
    {
        this.provideFeedback = provideFeedback;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public void setYesId(Integer yesId)
    {
        this.yesId = yesId;
    }
}
