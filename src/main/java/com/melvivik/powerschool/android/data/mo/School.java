/*
 * Carries one school's record as received from JSON: identifiers, a name and abbreviation, a grade
 * range, contact and address fields, and a nested DisabledFeatures object of on/off flags. Jackson
 * 1.x fills both classes through their setters and ignores properties with no matching field. The
 * outer class starts with its own DisabledFeatures instance, so callers can query feature flags
 * without a null check unless setDisabledFeatures is later given null. There are two address
 * fields, address and schooladdress, each set and read on its own; nothing here copies one into
 * the other.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class School
{
    private String           abbreviation;
    private String           address;
    /**
     * Created eagerly so getDisabledFeatures returns a usable object whose flags are all false
     * when the payload has no disabledFeatures entry.
     */
    private DisabledFeatures disabledFeatures = new DisabledFeatures();
    /**
     * highGrade and lowGrade are stored as given with no ordering check, so any comparison of the
     * range is left to the caller.
     */
    private int              highGrade;
    private int              lowGrade;
    private String           name;
    private String           schooladdress;
    private String           schoolcity;
    private String           schoolcountry;
    private String           schoolfax;
    /**
     * schoolId and schoolNumber are separate long values with their own setters; both stay 0 when
     * absent from the payload.
     */
    private long             schoolId;
    private long             schoolNumber;
    private String           schoolphone;
    private String           schoolstate;
    /**
     * Like every String field in this class, schoolzip stays null until its setter runs.
     */
    private String           schoolzip;
    
    public String getAbbreviation()
    {
        return abbreviation;
    }
    
    public String getAddress()
    {
        return address;
    }
    
    /**
     * Returns the held object itself, so toggling a flag on the result changes this school's
     * record.
     */
    public DisabledFeatures getDisabledFeatures()
    {
        return disabledFeatures;
    }
    
    public int getHighGrade()
    {
        return highGrade;
    }
    
    public int getLowGrade()
    {
        return lowGrade;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getSchooladdress()
    {
        return schooladdress;
    }
    
    public String getSchoolcity()
    {
        return schoolcity;
    }
    
    public String getSchoolcountry()
    {
        return schoolcountry;
    }
    
    public String getSchoolfax()
    {
        return schoolfax;
    }
    
    public long getSchoolId()
    {
        return schoolId;
    }
    
    public long getSchoolNumber()
    {
        return schoolNumber;
    }
    
    public String getSchoolphone()
    {
        return schoolphone;
    }
    
    public String getSchoolstate()
    {
        return schoolstate;
    }
    
    public String getSchoolzip()
    {
        return schoolzip;
    }
    
    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }
    
    public void setAddress(String address)
    {
        this.address = address;
    }
    
    /**
     * Replaces the nested object wholesale; a null argument removes the default instance and makes
     * getDisabledFeatures return null.
     */
    public void setDisabledFeatures(DisabledFeatures disabledFeaturesVO)
    {
        this.disabledFeatures = disabledFeaturesVO;
    }
    
    public void setHighGrade(int highGrade)
    {
        this.highGrade = highGrade;
    }
    
    public void setLowGrade(int lowGrade)
    {
        this.lowGrade = lowGrade;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setSchooladdress(String schooladdress)
    {
        this.schooladdress = schooladdress;
    }
    
    public void setSchoolcity(String schoolcity)
    {
        this.schoolcity = schoolcity;
    }
    
    public void setSchoolcountry(String schoolcountry)
    {
        this.schoolcountry = schoolcountry;
    }
    
    public void setSchoolfax(String schoolfax)
    {
        this.schoolfax = schoolfax;
    }
    
    public void setSchoolId(long schoolId)
    {
        this.schoolId = schoolId;
    }
    
    public void setSchoolNumber(long schoolNumber)
    {
        this.schoolNumber = schoolNumber;
    }
    
    public void setSchoolphone(String schoolphone)
    {
        this.schoolphone = schoolphone;
    }
    
    public void setSchoolstate(String schoolstate)
    {
        this.schoolstate = schoolstate;
    }

    public void setSchoolzip(String schoolzip) {
        this.schoolzip = schoolzip;
    }
    
    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing School and is
     * created in Java with school.new DisabledFeatures(). Each flag defaults to false and changes
     * only through its own setter.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class DisabledFeatures
    {
        private boolean assignments   = false;
        private boolean attendance    = false;
        private boolean citizenship   = false;
        private boolean currentGpa    = false;
        private boolean emailalerts   = false;
        private boolean fees          = false;
        private boolean finalGrades   = false;
        private boolean meals         = false;
        private boolean standards     = false;
        /**
         * activities has its accessors placed after the others but behaves like the remaining
         * flags, starting false.
         */
        private boolean activities    = false;
        
        public boolean isAssignments()
        {
            return assignments;
        }
        
        public boolean isAttendance()
        {
            return attendance;
        }
        
        public boolean isCitizenship()
        {
            return citizenship;
        }
        
        public boolean isCurrentGpa()
        {
            return currentGpa;
        }
        
        public boolean isEmailalerts()
        {
            return emailalerts;
        }
        
        public boolean isFees()
        {
            return fees;
        }
        
        public boolean isFinalGrades()
        {
            return finalGrades;
        }
        
        public boolean isMeals()
        {
            return meals;
        }
        
        public boolean isStandards()
        {
            return standards;
        }
        
        public void setAssignments(boolean assignments)
        {
            this.assignments = assignments;
        }
        
        public void setAttendance(boolean attendance)
        {
            this.attendance = attendance;
        }
        
        public void setCitizenship(boolean citizenship)
        {
            this.citizenship = citizenship;
        }
        
        public void setCurrentGpa(boolean currentGpa)
        {
            this.currentGpa = currentGpa;
        }
        
        public void setEmailalerts(boolean emailalerts)
        {
            this.emailalerts = emailalerts;
        }
        
        public void setFees(boolean fees)
        {
            this.fees = fees;
        }
        
        public void setFinalGrades(boolean finalGrades)
        {
            this.finalGrades = finalGrades;
        }
        
        public void setMeals(boolean meals)
        {
            this.meals = meals;
        }
        
        public void setStandards(boolean standards)
        {
            this.standards = standards;
        }

        public boolean isActivities() {
            return activities;
        }

        public void setActivities(boolean activities) {
            this.activities = activities;
        }
    }
    
}
