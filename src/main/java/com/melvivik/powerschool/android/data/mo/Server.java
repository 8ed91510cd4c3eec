/*
 * Holds a server address, its port as text and an SSL flag. It can be read from JSON and stored
 * through Java serialization.
 */
package com.melvivik.powerschool.android.data.mo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The school server of a district. The port is text, as it is entered and stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Server implements Serializable
{
    /**
     * Set explicitly so that edits keeping the fields compatible do not change the computed id and
     * break reading of earlier serialized objects. An incompatible field change calls for a new
     * value.
     */
    private static final long serialVersionUID = 1L;
    
    private String portNumber;
    private String serverAddress;
    /**
     * sslEnabled reads false when absent.
     */
    private boolean sslEnabled;
    
    public String getPortNumber()
    {
        return portNumber;
    }
    
    public String getServerAddress()
    {
        return serverAddress;
    }
    
    public boolean isSslEnabled()
    {
        return sslEnabled;
    }
    
    public void setPortNumber(String portNumber)
    {
        this.portNumber = portNumber;
    }
    
    public void setServerAddress(String serverAddress)
    {
        this.serverAddress = serverAddress;
    }
    
    public void setSslEnabled(boolean sslEnabled)
    {
        this.sslEnabled = sslEnabled;
    }
}
