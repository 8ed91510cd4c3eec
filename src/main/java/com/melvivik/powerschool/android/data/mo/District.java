/*
 * Holds one district from the directory as read from JSON: Jackson sets each field through its
 * setter, and the getters return the stored values. The server is nested as its own object, and
 * serializing a District also serializes it.
 */
package com.melvivik.powerschool.android.data.mo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A school district from the directory. It is passed in a Bundle, so it and Server are
 * Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class District implements Serializable
{
    /**
     * Must stay the same for a District written to a Bundle to be read back; a mismatch makes
     * reading fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    private String city;
    /**
     * Null when the directory sends no code, like the other text fields.
     */
    private String code;
    private String name;
    /**
     * A primitive flag, so an absent key reads as false; remoteAuthMsg stays null then.
     */
    private boolean remoteAuthDisabled;
    private String remoteAuthMsg;
    /**
     * Null when the directory has no server for the district.
     */
    private Server server;
    private String state;
    private boolean validated;
    private String zip;
    
    public String getCity()
    {
        return city;
    }
    
    public String getCode()
    {
        return code;
    }
    
    public String getName()
    {
        return name;
    }
    
    public boolean isRemoteAuthDisabled()
    {
        return remoteAuthDisabled;
    }
    
    public String getRemoteAuthMsg()
    {
        return remoteAuthMsg;
    }
    
    /**
     * Returns the same Server instance, not a copy.
     */
    public Server getServer()
    {
        return server;
    }
    
    public String getState()
    {
        return state;
    }
    
    public boolean isValidated()
    {
        return validated;
    }
    
    public String getZip()
    {
        return zip;
    }
    
    public void setCity(String city)
    {
        this.city = city;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setRemoteAuthDisabled(boolean remoteAuthDisabled)
    {
        this.remoteAuthDisabled = remoteAuthDisabled;
    }
    
    public void setRemoteAuthMsg(String remoteAuthMsg)
    {
        this.remoteAuthMsg = remoteAuthMsg;
    }
    
    public void setServer(Server server)
    {
        this.server = server;
    }
    
    public void setState(String state)
    {
        this.state = state;
    }
    
    public void setValidated(boolean validated)
    {
        this.validated = validated;
    }
    
    public void setZip(String zip)
    {
        this.zip = zip;
    }
}
