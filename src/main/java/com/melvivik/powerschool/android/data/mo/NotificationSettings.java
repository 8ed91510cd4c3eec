/*
 * Holds one notification preference record as a plain bean: a guardian-student id, an int
 * frequency, a set of boolean opt-in flags, a main address plus a list of further addresses, and
 * fields for one address being entered or edited. Jackson 1.x fills it through the setters and
 * skips any JSON property the class has no field for. It implements Serializable, so an instance
 * can also travel whole through Java serialization. No method checks or links the fields, so any
 * consistency between them is up to callers.
 */
package com.melvivik.powerschool.android.data.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationSettings implements Serializable
{
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID            = 1L;
    
    private long              guardianStudentId;
    /**
     * Stored as a raw int with no range check; the meaning of each value is decided by the code
     * that reads it.
     */
    private int               frequency;
    /**
     * Every boolean flag in this class starts false, so a payload that omits a flag leaves that
     * option off rather than on.
     */
    private boolean           gradeAndAttSummary          = false;
    private boolean           detailedAssignments         = false;
    private boolean           detailedAttendance          = false;
    private boolean           schoolAnnouncements         = false;
    private boolean           balanceAlerts               = false;
    private boolean           sendNow                     = false;
    private boolean           applyToAllStudents          = false;
    private String            mainEmail;
    /**
     * Starts as an empty list, so a fresh instance returns an empty list rather than null until a
     * setter replaces it.
     */
    private List<String>      emailAddresses              = new ArrayList<String>();
    private boolean           additionalguardianEmailOnlySync = false;
    /**
     * Left at 0 unless set; nothing in this class tells 0 apart from a real record id.
     */
    private long              editedEmailRecordId;
    private String            enteredEmailAddress;
    
    public long getGuardianStudentId()
    {
        return guardianStudentId;
    }
    
    public void setGuardianStudentId(long guardianStudentId)
    {
        this.guardianStudentId = guardianStudentId;
    }
    
    public int getFrequency()
    {
        return frequency;
    }
    
    public void setFrequency(int frequency)
    {
        this.frequency = frequency;
    }
    
    public boolean isGradeAndAttSummary()
    {
        return gradeAndAttSummary;
    }
    
    public void setGradeAndAttSummary(boolean gradeAndAttSummary)
    {
        this.gradeAndAttSummary = gradeAndAttSummary;
    }
    
    public boolean isDetailedAssignments()
    {
        return detailedAssignments;
    }
    
    public void setDetailedAssignments(boolean detailedAssignments)
    {
        this.detailedAssignments = detailedAssignments;
    }
    
    public boolean isDetailedAttendance()
    {
        return detailedAttendance;
    }
    
    public void setDetailedAttendance(boolean detailedAttendance)
    {
        this.detailedAttendance = detailedAttendance;
    }
    
    public boolean isSchoolAnnouncements()
    {
        return schoolAnnouncements;
    }
    
    public void setSchoolAnnouncements(boolean schoolAnnouncements)
    {
        this.schoolAnnouncements = schoolAnnouncements;
    }
    
    public boolean isBalanceAlerts()
    {
        return balanceAlerts;
    }
    
    public void setBalanceAlerts(boolean balanceAlerts)
    {
        this.balanceAlerts = balanceAlerts;
    }
    
    public boolean isSendNow()
    {
        return sendNow;
    }
    
    public void setSendNow(boolean sendNow)
    {
        this.sendNow = sendNow;
    }
    
    public boolean isApplyToAllStudents()
    {
        return applyToAllStudents;
    }
    
    public void setApplyToAllStudents(boolean applyToAllStudents)
    {
        this.applyToAllStudents = applyToAllStudents;
    }
    
    public String getMainEmail()
    {
        return mainEmail;
    }
    
    public void setMainEmail(String mainEmail)
    {
        this.mainEmail = mainEmail;
    }
    
    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object.
     */
    public List<String> getEmailAddresses()
    {
        return emailAddresses;
    }
    
    /**
     * Replaces the list reference outright; passing null makes later getEmailAddresses calls
     * return null instead of the default empty list.
     */
    public void setEmailAddresses(List<String> emailAddresses)
    {
        this.emailAddresses = emailAddresses;
    }

    public boolean isAdditionalguardianEmailOnlySync() {
        return additionalguardianEmailOnlySync;
    }

    /**
     * Writes the same field that isAdditionalguardianEmailOnlySync reads, despite the shorter
     * parameter name.
     */
    public void setAdditionalguardianEmailOnlySync(boolean guardianEmailOnlySync) {
        this.additionalguardianEmailOnlySync = guardianEmailOnlySync;
    }

    public long getEditedEmailRecordId() {
        return editedEmailRecordId;
    }

    public void setEditedEmailRecordId(long editedEmailRecordId) {
        this.editedEmailRecordId = editedEmailRecordId;
    }

    public String getEnteredEmailAddress() {
        return enteredEmailAddress;
    }

    public void setEnteredEmailAddress(String enteredEmailAddress) {
        this.enteredEmailAddress = enteredEmailAddress;
    }
}
