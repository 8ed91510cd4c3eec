/*
 * Holds one section record from JSON: course and room text, ids for the section, school, teacher
 * and term, a list of enrollments and a list of start and stop dates. Jackson 1.x fills it through
 * the setters and skips unknown properties. Both lists start empty and the getters hand back the
 * live lists, so code that reads a section can iterate without a null check unless a setter has
 * stored null.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Section
{
    private String                  courseCode;
    private String                  description;
    /**
     * Initialised empty so a payload without enrollments yields an empty list, not null.
     */
    private List<SectionEnrollment> enrollments      = new ArrayList<SectionEnrollment>();
    private String                  expression;
    private long                    id;
    private String                  roomName;
    private String                  schoolCourseTitle;
    private long                    schoolNumber;
    /**
     * sectionNum is text, unlike the long schoolNumber and ids, so any leading zeros or letters
     * the payload sends are kept.
     */
    private String                  sectionNum;
    /**
     * Same default as enrollments: empty until replaced by setStartStopDates.
     */
    private List<StartStopDate>     startStopDates   = new ArrayList<StartStopDate>();
    private long                    teacherID;
    private long                    termID;
    
    public String getCourseCode()
    {
        return courseCode;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Returns the list itself, so changes made through it alter this section.
     */
    public List<SectionEnrollment> getEnrollments()
    {
        return enrollments;
    }
    
    public String getExpression()
    {
        return expression;
    }
    
    public long getId()
    {
        return id;
    }
    
    public String getRoomName()
    {
        return roomName;
    }
    
    public String getSchoolCourseTitle()
    {
        return schoolCourseTitle;
    }
    
    public long getSchoolNumber()
    {
        return schoolNumber;
    }
    
    public String getSectionNum()
    {
        return sectionNum;
    }
    
    public List<StartStopDate> getStartStopDates()
    {
        return startStopDates;
    }
    
    public long getTeacherID()
    {
        return teacherID;
    }
    
    public long getTermID()
    {
        return termID;
    }
    
    public void setCourseCode(String courseCode)
    {
        this.courseCode = courseCode;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Stores the given reference without copying it; later changes by the caller show up here, and
     * null replaces the empty default.
     */
    public void setEnrollments(List<SectionEnrollment> enrollments)
    {
        this.enrollments = enrollments;
    }
    
    public void setExpression(String expression)
    {
        this.expression = expression;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setRoomName(String roomName)
    {
        this.roomName = roomName;
    }
    
    public void setSchoolCourseTitle(String schoolCourseTitle)
    {
        this.schoolCourseTitle = schoolCourseTitle;
    }
    
    public void setSchoolNumber(long schoolNumber)
    {
        this.schoolNumber = schoolNumber;
    }

    public void setSectionNum(String sectionNum)
    {
        this.sectionNum = sectionNum;
    }
    
    public void setStartStopDates(List<StartStopDate> startStopDates)
    {
        this.startStopDates = startStopDates;
    }

    public void setTeacherID(long teacherID)
    {
        this.teacherID = teacherID;
    }
    
    public void setTermID(long termID)
    {
        this.termID = termID;
    }


}
