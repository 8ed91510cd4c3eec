/*
 * Reads a JSON object whose only mapped key is "return" into a PasswordReset.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps a PasswordReset, sent under the key "return".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordResetResponse
{
    private PasswordReset passwordReset;
    
    /**
     * Both accessors carry the same annotation, so reading and writing both use the key "return"
     * rather than "passwordReset".
     */
    @JsonProperty("return")
    public PasswordReset getPasswordReset()
    {
        return passwordReset;
    }
    
    @JsonProperty("return")
    public void setPasswordReset(PasswordReset passwordReset)
    {
        this.passwordReset = passwordReset;
    }
}
