/*
 * Holds one student record from JSON: names and demographic text, a date of birth and photo date
 * as Calendar, grade level, GPA and term as strings, two meal balances as doubles, and two long
 * ids. Jackson 1.x fills it through the setters and skips unknown properties. Nothing here derives
 * one field from another; for example, the current meal balance is stored as sent and not computed
 * from the starting balance.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Student
{
    /**
     * currentGPA is a String, so the value is kept exactly as the payload formats it and any
     * numeric use needs parsing by the caller.
     */
    private String   currentGPA;
    /**
     * Held as double, so amounts are binary floating point; for example 0.1 + 0.2 gives
     * 0.30000000000000004, which matters if balances are added or compared for equality.
     */
    private double   currentMealBalance;
    private String   currentTerm;
    /**
     * The explicit 0 matches Java's default for long; dcid and id stay 0 when the payload omits
     * them.
     */
    private long     dcid          = 0;
    private Calendar dob;
    private String   ethnicity;
    private String   firstName;
    private String   gender;
    private int      gradeLevel;
    private long     id            = 0;
    private String   lastName;
    private String   middleName;
    private double   startingMealBalance;
    /**
     * photoDate's accessors sit at the end of the class but behave like those of dob, staying null
     * until set.
     */
    private Calendar photoDate;
    
    public String getCurrentGPA()
    {
        return currentGPA;
    }
    
    public double getCurrentMealBalance()
    {
        return currentMealBalance;
    }
    
    public String getCurrentTerm()
    {
        return currentTerm;
    }
    
    public long getDcid()
    {
        return dcid;
    }
    
    public Calendar getDob()
    {
        return dob;
    }
    
    public String getEthnicity()
    {
        return ethnicity;
    }
    
    public String getFirstName()
    {
        return firstName;
    }
    
    public String getGender()
    {
        return gender;
    }
    
    public int getGradeLevel()
    {
        return gradeLevel;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getLastName()
    {
        return lastName;
    }
    
    public String getMiddleName()
    {
        return middleName;
    }
    
    public double getStartingMealBalance()
    {
        return startingMealBalance;
    }
    
    public void setCurrentGPA(String currentGPA)
    {
        this.currentGPA = currentGPA;
    }
    
    public void setCurrentMealBalance(double currentMealBalance)
    {
        this.currentMealBalance = currentMealBalance;
    }
    
    public void setCurrentTerm(String currentTerm)
    {
        this.currentTerm = currentTerm;
    }
    
    public void setDcid(long dcid)
    {
        this.dcid = dcid;
    }
    
    public void setDob(Calendar dob)
    {
        this.dob = dob;
    }
    
    public void setEthnicity(String ethnicity)
    {
        this.ethnicity = ethnicity;
    }
    
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    
    public void setGender(String gender)
    {
        this.gender = gender;
    }
    
    public void setGradeLevel(int gradeLevel)
    {
        this.gradeLevel = gradeLevel;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    
    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }
    
    public void setStartingMealBalance(double startingMealBalance)
    {
        this.startingMealBalance = startingMealBalance;
    }

    public Calendar getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(Calendar photoDate) {
        this.photoDate = photoDate;
    }
}
