/*
 * Holds a server's password rules as read from JSON: Jackson fills each field through its setter
 * and the getters return them unchanged, without checking any password against them.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The password rules of a server. A new instance is not successful, so a failed request shows
 * as a server issue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialComplexityRules
{
    /**
     * The three requirement flags are primitives, so a key missing from the JSON reads as false.
     */
    private boolean lettersAndNumRequired;
    private boolean mixOfCaseRequired;
    /**
     * 0 when the key is absent.
     */
    private int requiredCharacterCount;
    private boolean specialCharacterRequired;
    /**
     * Set from the JSON key of the same name; only a response that sends true turns it on.
     */
    private boolean successful;
    
    public boolean isLettersAndNumRequired()
    {
        return lettersAndNumRequired;
    }
    
    public boolean isMixOfCaseRequired()
    {
        return mixOfCaseRequired;
    }
    
    public int getRequiredCharacterCount()
    {
        return requiredCharacterCount;
    }
    
    public boolean isSpecialCharacterRequired()
    {
        return specialCharacterRequired;
    }
    
    public boolean isSuccessful()
    {
        return successful;
    }
    
    public void setLettersAndNumRequired(boolean lettersAndNumRequired)
    {
        this.lettersAndNumRequired = lettersAndNumRequired;
    }
    
    public void setMixOfCaseRequired(boolean mixOfCaseRequired)
    {
        this.mixOfCaseRequired = mixOfCaseRequired;
    }
    
    public void setRequiredCharacterCount(int requiredCharacterCount)
    {
        this.requiredCharacterCount = requiredCharacterCount;
    }
    
    public void setSpecialCharacterRequired(boolean specialCharacterRequired)
    {
        this.specialCharacterRequired = specialCharacterRequired;
    }
    
    public void setSuccessful(boolean successful)
    {
        this.successful = successful;
    }
}
