/*
 * Holds server details read from JSON: an API version string, the server time, a time zone name,
 * two long time values, and three SAML endpoint strings. Jackson 1.x fills it through the setters
 * and drops unknown properties; nothing in the class converts or checks the values.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerInfo
{
    private String apiVersion;
    /**
     * Stored as a raw long; no method here converts it or relates it to rawOffset.
     */
    private long   dayLightSavings;
    /**
     * The only Date field; how the JSON value becomes a Date depends on the Jackson mapper's date
     * settings.
     */
    private Date   serverTime;
    private String timeZoneName;
    private long   rawOffset;
    /**
     * The three endpoint strings are independent of each other; each stays null when its property
     * is missing.
     */
    private String studentSAMLEndPoint;
    private String teacherSAMLEndPoint;
    private String parentSAMLEndPoint;
    
    public String getApiVersion()
    {
        return apiVersion;
    }
    
    public long getDayLightSavings()
    {
        return dayLightSavings;
    }
    
    public Date getServerTime()
    {
        return serverTime;
    }
    
    public String getTimeZoneName()
    {
        return timeZoneName;
    }
    
    public void setApiVersion(String apiVersion)
    {
        this.apiVersion = apiVersion;
    }
    
    public void setDayLightSavings(long dayLightSavings)
    {
        this.dayLightSavings = dayLightSavings;
    }
    
    public void setServerTime(Date serverTime)
    {
        this.serverTime = serverTime;
    }
    
    public void setTimeZoneName(String timeZoneName)
    {
        this.timeZoneName = timeZoneName;
    }
    
    public long getRawOffset()
    {
        return rawOffset;
    }
    
    public void setRawOffset(long rawOffset)
    {
        this.rawOffset = rawOffset;
    }

    public String getStudentSAMLEndPoint() {
        return studentSAMLEndPoint;
    }

    public void setStudentSAMLEndPoint(String studentSAMLEndPoint) {
        this.studentSAMLEndPoint = studentSAMLEndPoint;
    }

    public String getTeacherSAMLEndPoint() {
        return teacherSAMLEndPoint;
    }

    public void setTeacherSAMLEndPoint(String teacherSAMLEndPoint) {
        this.teacherSAMLEndPoint = teacherSAMLEndPoint;
    }

    public String getParentSAMLEndPoint() {
        return parentSAMLEndPoint;
    }

    public void setParentSAMLEndPoint(String parentSAMLEndPoint) {
        this.parentSAMLEndPoint = parentSAMLEndPoint;
    }
}
