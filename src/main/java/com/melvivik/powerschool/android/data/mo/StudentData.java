/*
 * Gathers everything the server sends for one student into a single object that Jackson fills from
 * JSON. Most members are lists of the other model types. feeBalance, notificationSettingsVO and
 * student are single objects, and studentDcid is a long. Jackson calls each setter by key name and
 * builds lists in JSON order, skipping unknown keys. The class holds the values as given and does
 * no checks, merging or copying.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Everything synced for one student. The lists stay null when the JSON omits them; every
 * sync step checks for that.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentData
{
    /**
     * A JSON empty array gives an empty list rather than null, so code reading these members must
     * handle both null and empty.
     */
    private List<Activity> activities;
    /**
     * The key for this list is "assignmentCategories" even though its element type is AsmtCat. The
     * key follows the setter name, not the type.
     */
    private List<AsmtCat> assignmentCategories;
    private List<Assignment> assignments;
    private List<AssignmentScore> assignmentScores;
    /**
     * The key "attendance" is singular though it holds a list, so Jackson expects a JSON array
     * under it.
     */
    private List<Attendance> attendance;
    private List<AttendanceCode> attendanceCodes;
    private List<Bulletin> bulletins;
    private List<CitizenCode> citizenCodes;
    private List<CitizenGrade> citizenGrades;
    /**
     * A single object, not a list.
     */
    private FeeBalance feeBalance;
    /**
     * Fee transactions, fee types and the fee balance arrive as separate members. A FeeTransaction
     * names its type only by feeTypeId, so linking it to a FeeType means comparing ids.
     */
    private List<FeeTransaction> feeTransactions;
    private List<FeeType> feeTypes;
    /**
     * Each FinalGrade names its reporting term by reportingTermId. Pairing grades with
     * reportingTerms means comparing that value with ReportingTerm.getId().
     */
    private List<FinalGrade> finalGrades;
    private List<GradeScale> gradeScales;
    private List<LunchTransaction> lunchTransactions;
    private List<NotInSessionDay> notInSessionDays;
    /**
     * A single object whose key keeps the "VO" ending as spelled; it stays null when absent.
     */
    private NotificationSettings notificationSettingsVO;
    private List<ReportingTerm> reportingTerms;
    private List<School> schools;
    private List<Section> sections;
    /**
     * Standard entries name their grade scale only by gradeScaleID, so matching them to
     * gradeScales entries means comparing ids.
     */
    private List<Standard> standards;
    /**
     * The key is "standardsGrades", with an s after "standard", as the setter is spelled. A key
     * "standardGrades" would be skipped.
     */
    private List<StandardGrade> standardsGrades;
    /**
     * student stays null when absent, like the other object members.
     */
    private Student student;
    /**
     * studentDcid is a primitive long, so it reads 0 rather than null when absent, and 0 cannot be
     * told apart from a missing value.
     */
    private long studentDcid;
    private List<Teacher> teachers;
    private List<Term> terms;
    
    /**
     * Getters return the held list itself, so adding to or removing from the result changes this
     * StudentData.
     */
    public List<Activity> getActivities()
    {
        return activities;
    }
    
    public List<AsmtCat> getAssignmentCategories()
    {
        return assignmentCategories;
    }
    
    public List<Assignment> getAssignments()
    {
        return assignments;
    }
    
    public List<AssignmentScore> getAssignmentScores()
    {
        return assignmentScores;
    }
    
    public List<Attendance> getAttendance()
    {
        return attendance;
    }
    
    public List<AttendanceCode> getAttendanceCodes()
    {
        return attendanceCodes;
    }
    
    public List<Bulletin> getBulletins()
    {
        return bulletins;
    }
    
    public List<CitizenCode> getCitizenCodes()
    {
        return citizenCodes;
    }
    
    public List<CitizenGrade> getCitizenGrades()
    {
        return citizenGrades;
    }
    
    /**
     * Returns null when the reply had no "feeBalance" key.
     */
    public FeeBalance getFeeBalance()
    {
        return feeBalance;
    }
    
    public List<FeeTransaction> getFeeTransactions()
    {
        return feeTransactions;
    }
    
    public List<FeeType> getFeeTypes()
    {
        return feeTypes;
    }
    
    public List<FinalGrade> getFinalGrades()
    {
        return finalGrades;
    }
    
    public List<GradeScale> getGradeScales()
    {
        return gradeScales;
    }
    
    public List<LunchTransaction> getLunchTransactions()
    {
        return lunchTransactions;
    }
    
    public List<NotInSessionDay> getNotInSessionDays()
    {
        return notInSessionDays;
    }
    
    public NotificationSettings getNotificationSettingsVO()
    {
        return notificationSettingsVO;
    }
    
    public List<ReportingTerm> getReportingTerms()
    {
        return reportingTerms;
    }
    
    public List<School> getSchools()
    {
        return schools;
    }
    
    public List<Section> getSections()
    {
        return sections;
    }
    
    public List<Standard> getStandards()
    {
        return standards;
    }
    
    public List<StandardGrade> getStandardsGrades()
    {
        return standardsGrades;
    }
    
    public Student getStudent()
    {
        return student;
    }
    
    public long getStudentDcid()
    {
        return studentDcid;
    }
    
    public List<Teacher> getTeachers()
    {
        return teachers;
    }
    
    public List<Term> getTerms()
    {
        return terms;
    }
    
    /**
     * Setters keep the caller's list without copying, so later changes to that list show through
     * here.
     */
    public void setActivities(List<Activity> activities)
    {
        this.activities = activities;
    }
    
    public void setAssignmentCategories(List<AsmtCat> assignmentCategories)
    {
        this.assignmentCategories = assignmentCategories;
    }
    
    public void setAssignments(List<Assignment> assignments)
    {
        this.assignments = assignments;
    }
    
    public void setAssignmentScores(List<AssignmentScore> assignmentScores)
    {
        this.assignmentScores = assignmentScores;
    }
    
    public void setAttendance(List<Attendance> attendance)
    {
        this.attendance = attendance;
    }
    
    public void setAttendanceCodes(List<AttendanceCode> attendanceCodes)
    {
        this.attendanceCodes = attendanceCodes;
    }
    
    public void setBulletins(List<Bulletin> bulletins)
    {
        this.bulletins = bulletins;
    }
    
    public void setCitizenCodes(List<CitizenCode> citizenCodes)
    {
        this.citizenCodes = citizenCodes;
    }
    
    public void setCitizenGrades(List<CitizenGrade> citizenGrades)
    {
        this.citizenGrades = citizenGrades;
    }
    
    public void setFeeBalance(FeeBalance feeBalance)
    {
        this.feeBalance = feeBalance;
    }
    
    public void setFeeTransactions(List<FeeTransaction> feeTransactions)
    {
        this.feeTransactions = feeTransactions;
    }
    
    public void setFeeTypes(List<FeeType> feeTypes)
    {
        this.feeTypes = feeTypes;
    }
    
    public void setFinalGrades(List<FinalGrade> finalGrades)
    {
        this.finalGrades = finalGrades;
    }
    
    public void setGradeScales(List<GradeScale> gradeScales)
    {
        this.gradeScales = gradeScales;
    }
    
    public void setLunchTransactions(List<LunchTransaction> lunchTransactions)
    {
        this.lunchTransactions = lunchTransactions;
    }
    
    public void setNotInSessionDays(List<NotInSessionDay> notInSessionDays)
    {
        this.notInSessionDays = notInSessionDays;
    }
    
    public void setNotificationSettingsVO(NotificationSettings notificationSettingsVO)
    {
        this.notificationSettingsVO = notificationSettingsVO;
    }
    
    public void setReportingTerms(List<ReportingTerm> reportingTerms)
    {
        this.reportingTerms = reportingTerms;
    }
    
    public void setSchools(List<School> schools)
    {
        this.schools = schools;
    }
    
    public void setSections(List<Section> sections)
    {
        this.sections = sections;
    }
    
    public void setStandards(List<Standard> standards)
    {
        this.standards = standards;
    }
    
    public void setStandardsGrades(List<StandardGrade> standardsGrades)
    {
        this.standardsGrades = standardsGrades;
    }
    
    public void setStudent(Student student)
    {
        this.student = student;
    }
    
    public void setStudentDcid(long studentDcid)
    {
        this.studentDcid = studentDcid;
    }
    
    public void setTeachers(List<Teacher> teachers)
    {
        this.teachers = teachers;
    }
    
    public void setTerms(List<Term> terms)
    {
        this.terms = terms;
    }
}
