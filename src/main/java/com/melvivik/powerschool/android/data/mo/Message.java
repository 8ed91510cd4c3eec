/*
 * Holds one server message as Jackson reads it: an int code and its description text, with unknown
 * keys skipped.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A message from the server: a code and its text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message
{
    private String description;
    /**
     * msgCode reads 0 when absent, so 0 cannot be told apart from a missing code.
     */
    private int msgCode;
    
    public String getDescription()
    {
        return description;
    }
    
    public int getMsgCode()
    {
        return msgCode;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setMsgCode(int msgCode)
    {
        this.msgCode = msgCode;
    }
}
