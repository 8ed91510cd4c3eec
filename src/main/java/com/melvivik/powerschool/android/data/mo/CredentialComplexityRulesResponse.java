/*
 * Unwraps the rules object that the server nests under one JSON key.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps CredentialComplexityRules, sent under the key "return".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialComplexityRulesResponse
{
    private CredentialComplexityRules credentialComplexityRules;
    
    /**
     * The annotation is on both accessors because "return" is a Java keyword, so no accessor name
     * can yield it; reading and writing both use that key.
     */
    @JsonProperty("return")
    public CredentialComplexityRules getCredentialComplexityRules()
    {
        return credentialComplexityRules;
    }
    
    @JsonProperty("return")
    public void setCredentialComplexityRules(CredentialComplexityRules credentialComplexityRules)
    {
        this.credentialComplexityRules = credentialComplexityRules;
    }
}
