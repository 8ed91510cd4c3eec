/*
 * Holds one standards grade entry from JSON: the entered grade text and comment, the last-updated
 * time of each as a Calendar, an int grade type, three int markers, and ids linking it to a
 * standard, a section and a reporting term. Jackson 1.x fills it through the setters and ignores
 * unknown properties. The class is a pure holder: no method compares the timestamps or interprets
 * the markers.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StandardGrade
{
    private String comment;
    /**
     * Comment and grade each carry their own update time, so one can change without the other's
     * time moving.
     */
    private Calendar commentLastUpdated;
    private String gradeEntered;
    private Calendar gradeLastUpdated;
    private int gradeType;
    private long id;
    /**
     * isExempt, isLate and isMissing are ints, not booleans, so each keeps whatever number the
     * payload sends and is 0 when absent; read them by value rather than as flags.
     */
    private int isExempt;
    private int isLate;
    private int isMissing;
    /**
     * The three ids default to 0 when missing, which cannot be told apart here from an id of 0.
     */
    private long reportingTermId;
    private long sectionId;
    private long standardId;
    
    public String getComment()
    {
        return comment;
    }
    
    public Calendar getCommentLastUpdated()
    {
        return commentLastUpdated;
    }
    
    public String getGradeEntered()
    {
        return gradeEntered;
    }
    
    public Calendar getGradeLastUpdated()
    {
        return gradeLastUpdated;
    }
    
    public int getGradeType()
    {
        return gradeType;
    }
    
    public long getId()
    {
        return id;
    }
    
    public int getIsExempt()
    {
        return isExempt;
    }
    
    public int getIsLate()
    {
        return isLate;
    }
    
    public int getIsMissing()
    {
        return isMissing;
    }
    
    public long getReportingTermId()
    {
        return reportingTermId;
    }
    
    public long getSectionId()
    {
        return sectionId;
    }
    
    public long getStandardId()
    {
        return standardId;
    }
    
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    public void setCommentLastUpdated(Calendar commentLastUpdated)
    {
        this.commentLastUpdated = commentLastUpdated;
    }
    
    public void setGradeEntered(String gradeEntered)
    {
        this.gradeEntered = gradeEntered;
    }
    
    public void setGradeLastUpdated(Calendar gradeLastUpdated)
    {
        this.gradeLastUpdated = gradeLastUpdated;
    }
    
    public void setGradeType(int gradeType)
    {
        this.gradeType = gradeType;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setIsExempt(int isExempt)
    {
        this.isExempt = isExempt;
    }
    
    public void setIsLate(int isLate)
    {
        this.isLate = isLate;
    }
    
    public void setIsMissing(int isMissing)
    {
        this.isMissing = isMissing;
    }
    
    public void setReportingTermId(long reportingTermId)
    {
        this.reportingTermId = reportingTermId;
    }
    
    public void setSectionId(long sectionId)
    {
        this.sectionId = sectionId;
    }
    
    public void setStandardId(long standardId)
    {
        this.standardId = standardId;
    }
}
