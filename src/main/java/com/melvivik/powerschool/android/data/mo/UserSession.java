package com.melvivik.powerschool.android.data.mo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The logged-in session. It is stored as JSON and read back, so every property has a getter
 * and a setter of the same name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSession
{
    private boolean loginSuccessful;
    private String message;
    private ServerInfo serverInfo;
    /**
     * The token sent with every call that needs a signed-in user.
     */
    private String serviceTicket;
    private List<Long> studentIDs;
    private long userId;
    private int userType;
    
    public boolean isLoginSuccessful()
    {
        return loginSuccessful;
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public ServerInfo getServerInfo()
    {
        return serverInfo;
    }
    
    public String getServiceTicket()
    {
        return serviceTicket;
    }
    
    public List<Long> getStudentIDs()
    {
        return studentIDs;
    }
    
    public long getUserId()
    {
        return userId;
    }
    
    public int getUserType()
    {
        return userType;
    }
    
    public void setLoginSuccessful(boolean loginSuccessful)
    {
        this.loginSuccessful = loginSuccessful;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public void setServerInfo(ServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }
    
    public void setServiceTicket(String serviceTicket)
    {
        this.serviceTicket = serviceTicket;
    }
    
    public void setStudentIDs(List<Long> studentIDs)
    {
        this.studentIDs = studentIDs;
    }
    
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    
    public void setUserType(int userType)
    {
        this.userType = userType;
    }
}
