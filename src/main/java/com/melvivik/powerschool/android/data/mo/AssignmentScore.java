/*
 * Carries one score as read from JSON: Jackson fills each field through its setter and the getters
 * return them unchanged. The assignment it scores is named only by assignmentId; no Assignment
 * object is held.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A student's score on one assignment. The student is given by the caller, not held here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssignmentScore
{
    /**
     * A plain long, so a score without this key refers to id 0.
     */
    private long assignmentId;
    /**
     * The four status flags are primitives, so any flag missing from the JSON reads as false.
     */
    private boolean collected;
    private String comment;
    private boolean exempt;
    /**
     * The score's own id, separate from assignmentId; 0 when absent.
     */
    private long id;
    private boolean late;
    /**
     * Text fields, like score and percent, stay null when absent, so callers showing them must
     * handle null.
     */
    private String letterGrade;
    private boolean missing;
    /**
     * Score and percent are kept as the entered text and shown as they are.
     */
    private String percent;
    private String score;
    /**
     * An int code kept as sent; 0 when absent.
     */
    private int scoretype;
    
    public long getAssignmentId()
    {
        return assignmentId;
    }
    
    public boolean isCollected()
    {
        return collected;
    }
    
    public String getComment()
    {
        return comment;
    }
    
    public boolean isExempt()
    {
        return exempt;
    }
    
    public long getId()
    {
        return id;
    }
    
    public boolean isLate()
    {
        return late;
    }
    
    public String getLetterGrade()
    {
        return letterGrade;
    }
    
    public boolean isMissing()
    {
        return missing;
    }
    
    public String getPercent()
    {
        return percent;
    }
    
    public String getScore()
    {
        return score;
    }
    
    public int getScoretype()
    {
        return scoretype;
    }
    
    public void setAssignmentId(long assignmentId)
    {
        this.assignmentId = assignmentId;
    }
    
    public void setCollected(boolean collected)
    {
        this.collected = collected;
    }
    
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    public void setExempt(boolean exempt)
    {
        this.exempt = exempt;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setLate(boolean late)
    {
        this.late = late;
    }
    
    public void setLetterGrade(String letterGrade)
    {
        this.letterGrade = letterGrade;
    }
    
    public void setMissing(boolean missing)
    {
        this.missing = missing;
    }
    
    public void setPercent(String percent)
    {
        this.percent = percent;
    }
    
    public void setScore(String score)
    {
        this.score = score;
    }
    
    public void setScoretype(int scoretype)
    {
        this.scoretype = scoretype;
    }
}
