/*
 * Holds the result of a password reset as read from JSON: a success flag, a minimum password
 * length and a list of messages. It arrives wrapped in PasswordResetResponse.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The outcome of a password reset. On failure the messages say which rules were broken.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordReset
{
    private List<Message> messageVOs;
    private int minPasswordLength;
    /**
     * successful reads false when its key is absent, so a reply missing it counts as not
     * successful.
     */
    private boolean successful;
    
    public List<Message> getMessageVOs()
    {
        return messageVOs;
    }
    
    public int getMinPasswordLength()
    {
        return minPasswordLength;
    }
    
    public boolean isSuccessful()
    {
        return successful;
    }
    
    public void setMessageVOs(List<Message> messageVOs)
    {
        this.messageVOs = messageVOs;
    }
    
    public void setMinPasswordLength(int minPasswordLength)
    {
        this.minPasswordLength = minPasswordLength;
    }
    
    public void setSuccessful(boolean successful)
    {
        this.successful = successful;
    }
}
