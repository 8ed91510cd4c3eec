/*
 * Holds one teacher read from JSON: an id, first and last name, email and school phone, all taken
 * as sent.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A teacher of a section. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Teacher
{
    /**
     * Text fields stay null when absent, and nothing here checks the email or phone format.
     */
    private String email;
    private String firstName;
    /**
     * id reads 0 when absent.
     */
    private long id;
    private String lastName;
    private String schoolPhone;
    
    public String getEmail()
    {
        return email;
    }
    
    /**
     * No full name is built here, so code that shows a name joins the first and last names itself.
     */
    public String getFirstName()
    {
        return firstName;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getLastName()
    {
        return lastName;
    }
    
    public String getSchoolPhone()
    {
        return schoolPhone;
    }
    
    public void setEmail(String email)
    {
        this.email = email;
    }
    
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    
    public void setSchoolPhone(String schoolPhone)
    {
        this.schoolPhone = schoolPhone;
    }
}
