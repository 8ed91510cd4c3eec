package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps the Message of a user-name or password recovery request, sent under the key "return".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialRecoveryResponse
{
    private Message message;
    
    @JsonProperty("return")
    public Message getMessage()
    {
        return message;
    }
    
    @JsonProperty("return")
    public void setMessage(Message message)
    {
        this.message = message;
    }
}
