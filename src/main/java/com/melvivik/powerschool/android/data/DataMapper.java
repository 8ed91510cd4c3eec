/*
 * Converts each model object the app receives into an Android ContentValues row, keyed by the
 * column names of its local table, with one static method per table. Every method builds a fresh
 * ContentValues, copies getter results under fixed keys and returns it, so calls share no state
 * and can run in any order. Calendar dates become epoch milliseconds and are put only when
 * non-null, and most booleans become 1 or 0. Rows that belong to a student get the student's dcid
 * as an extra argument. Most methods put the object's id under "_id", but a few use another key or
 * none.
 */
package com.melvivik.powerschool.android.data;

import android.content.ContentValues;

import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.api.SchoolContract;
import com.melvivik.powerschool.android.data.mo.Activity;
import com.melvivik.powerschool.android.data.mo.AsmtCat;
import com.melvivik.powerschool.android.data.mo.Assignment;
import com.melvivik.powerschool.android.data.mo.AssignmentScore;
import com.melvivik.powerschool.android.data.mo.Attendance;
import com.melvivik.powerschool.android.data.mo.AttendanceCode;
import com.melvivik.powerschool.android.data.mo.Bulletin;
import com.melvivik.powerschool.android.data.mo.CitizenCode;
import com.melvivik.powerschool.android.data.mo.CitizenGrade;
import com.melvivik.powerschool.android.data.mo.Event;
import com.melvivik.powerschool.android.data.mo.FeeBalance;
import com.melvivik.powerschool.android.data.mo.FeeTransaction;
import com.melvivik.powerschool.android.data.mo.FeeType;
import com.melvivik.powerschool.android.data.mo.FinalGrade;
import com.melvivik.powerschool.android.data.mo.GradeScale;
import com.melvivik.powerschool.android.data.mo.GradeScaleItem;
import com.melvivik.powerschool.android.data.mo.LunchTransaction;
import com.melvivik.powerschool.android.data.mo.NotInSessionDay;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.mo.ReportingTerm;
import com.melvivik.powerschool.android.data.mo.School;
import com.melvivik.powerschool.android.data.mo.Section;
import com.melvivik.powerschool.android.data.mo.SectionEnrollment;
import com.melvivik.powerschool.android.data.mo.Standard;
import com.melvivik.powerschool.android.data.mo.StandardGrade;
import com.melvivik.powerschool.android.data.mo.Student;
import com.melvivik.powerschool.android.data.mo.Teacher;
import com.melvivik.powerschool.android.data.mo.Term;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;

import java.util.Calendar;

/**
 * Has only static methods and no fields, so nothing needs to be set up before calling them. The
 * keys used here must match the table columns exactly, because ContentValues is handed as-is to an
 * insert or update and a misspelt key names a column that does not exist.
 */
public class DataMapper {

	/*getSchoolContent
	 * Provides ContentValue required for SchoolTable
	 * Input: School object to map
	 * Output: mapped School's field values to ContentValue
	 */
	public static ContentValues getSchoolContent(School school) {
		// Most keys come from SchoolContract constants, but the row key and the feature flags
		// below are plain string literals, so renaming a column means changing both places.
		ContentValues values = new ContentValues();
		values.put(SchoolContract.ABBREVIATION, school.getAbbreviation());
		values.put(SchoolContract.ADDRESS, school.getAddress());
		values.put(SchoolContract.HIGH_GRADE, school.getHighGrade());
		values.put(SchoolContract.LOW_GRADE, school.getLowGrade());
		values.put(SchoolContract.NAME, school.getName());
		values.put(SchoolContract.SCHOOL_ADDRESS, school.getSchooladdress());
		values.put(SchoolContract.SCHOOL_CITY, school.getSchoolcity());
		values.put(SchoolContract.SCHOOL_COUNTRY, school.getSchoolcountry());
		values.put(SchoolContract.SCHOOL_FAX, school.getSchoolfax());
		values.put(SchoolContract.SCHOOL_ID, school.getSchoolId());
		values.put(SchoolContract.SCHOOL_PHONE, school.getSchoolphone());
		values.put(SchoolContract.SCHOOL_STATE, school.getSchoolstate());
		values.put(SchoolContract.SCHOOL_ZIP, school.getSchoolzip());
		// The school number, not getSchoolId(), becomes the row key; getSchoolId() is kept in its
		// own SCHOOL_ID column.
		values.put("_id", school.getSchoolNumber());
		
		// The ten disabled-feature flags are written only when a DisabledFeatures block is
		// present. With null, none of those keys is put, so an insert leaves the columns at their
		// defaults and an update keeps their old values.
		School.DisabledFeatures features = school.getDisabledFeatures();
		if (features != null) {
			// Each flag is stored as an integer. For example, isFees() true gives feesDisabled = 1
			// and false gives 0, so readers must compare against 1 rather than read a boolean.
			values.put("assignmentsDisabled", features.isAssignments() ? 1 : 0);
			values.put("attendanceDisabled", features.isAttendance() ? 1 : 0);
			values.put("citizenshipDisabled", features.isCitizenship() ? 1 : 0);
			values.put("currentGpaDisabled", features.isCurrentGpa() ? 1 : 0);
			values.put("emailalertsDisabled", features.isEmailalerts() ? 1 : 0);
			values.put("feesDisabled", features.isFees() ? 1 : 0);
			values.put("finalGradesDisabled", features.isFinalGrades() ? 1 : 0);
			values.put("mealsDisabled", features.isMeals() ? 1 : 0);
			values.put("standardsDisabled", features.isStandards() ? 1 : 0);
			values.put("activitiesDisabled", features.isActivities() ? 1 : 0);
		}
		
		return values;
	}

	/*getSectionContent
	 * Provides ContentValue required for SectionTable
	 * Input: Section object to map
	 * Output: mapped Section's field values to ContentValue
	 */
	public static ContentValues getSectionContent(Section section) {
		// Ids that point at other records (teacherID, termID, schoolNumber) are copied unchanged,
		// with no check that matching rows exist.
		ContentValues values = new ContentValues();
		values.put("courseCode", section.getCourseCode());
		values.put("description", section.getDescription());
		values.put("expression", section.getExpression());
		values.put("roomName", section.getRoomName());
		values.put("schoolCourseTitle", section.getSchoolCourseTitle());
		values.put("schoolNumber", section.getSchoolNumber());
		values.put("sectionNum", section.getSectionNum());
		values.put("teacherID", section.getTeacherID());
		values.put("termID", section.getTermID());
		// The section's own id is the row key, so storing the same section twice with a
		// replace-style insert overwrites the first row instead of adding another.
		values.put("_id", section.getId());
		return values;
	}

	/*getTeacherContent
	 * Provides ContentValue required for TeacherTable
	 * Input: Teacher object to map
	 * Output: mapped Teacher's field values to ContentValue
	 */
	public static ContentValues getTeacherContent(Teacher teacher) {

		// Only five fields are mapped, and the teacher's id is the row key.
		ContentValues values = new ContentValues();
		values.put("email", teacher.getEmail());
		values.put("firstName", teacher.getFirstName());
		values.put("lastName", teacher.getLastName());
		values.put("schoolPhone", teacher.getSchoolPhone());
		values.put("_id", teacher.getId());
		return values;
	}

	/*getTermContent
	 * Provides ContentValue required for TermTable
	 * Input: Term object to map
	 * Output: mapped Term's field values to ContentValue
	 */
	public static ContentValues getTermContent(Term term) {
		// Term rows keep the server id in termId rather than in _id (see the last put below).
		ContentValues values = new ContentValues();
		values.put("abbrev", term.getAbbrev());
		
		// The end date is stored as epoch milliseconds. For example, a Calendar one day after the
		// epoch gives 86400000. When the date is null the key is left out rather than stored as a
		// value.
		if(term.getEndDate() != null)
			values.put("endDate", term.getEndDate().getTimeInMillis());
		values.put("parentTermId", term.getParentTermId());
		values.put("schoolNumber", term.getSchoolNumber());
		
		if(term.getStartDate() != null)
			values.put("startDate", term.getStartDate().getTimeInMillis());
		values.put("title", term.getTitle());
		// No _id is put for terms, so the row key does not come from the term object; lookups by
		// server id must use termId.
		values.put("termId", term.getId());

		return values;
	}
	
	/*getStandardContent
	 * Provides ContentValue required for StandardTable
	 * Input: Standard object to map
	 * Output: mapped Standard's field values to ContentValue
	 */
	public static ContentValues getStandardContent(Standard standard) {
		// Standards keep a parentStandardID and a sortOrder beside their own _id, copied as given.
		ContentValues values = new ContentValues();
		values.put("description", standard.getDescription());
		values.put("gradeScaleID", standard.getGradeScaleID());
		values.put("identifier", standard.getIdentifier());
		values.put("name", standard.getName());
		values.put("parentStandardID", standard.getParentStandardID());
		values.put("sortOrder", standard.getSortOrder());
		values.put("_id", standard.getId());
		
		return values;
	}
	
	/*getGradeScaleContent
	 * Provides ContentValue required for GradeScaleTable
	 * Input: GradeScale object to map
	 * Output: mapped GradeScale's field values to ContentValue
	 */
	public static ContentValues getGradeScaleContent(GradeScale gradeScale) {
		// All numeric settings of the scale are copied straight from their getters, with no range
		// or consistency check between numericMin and numericMax.
		ContentValues values = new ContentValues();
		values.put("description", gradeScale.getDescription());
		values.put("isNumeric", gradeScale.getIsNumeric());
		values.put("name", gradeScale.getName());
		values.put("numericMax", gradeScale.getNumericMax());
		values.put("numericMin", gradeScale.getNumericMin());
		values.put("numericPrecision", gradeScale.getNumericPrecision());
		values.put("numericScale", gradeScale.getNumericScale());
		values.put("_id", gradeScale.getId());
		return values;
	}

	/*getGradeScaleItemContent
	 * Provides ContentValue required for GradeScaleItemTable
	 * Input: GradeScaleItem object to map
	 * Output: mapped GradeScaleItem's field values to ContentValue
	 */
	public static ContentValues getGradeScaleItemContent(long gradeScaleId, GradeScaleItem gradeScaleItem){
		// The owning scale's id comes from the caller rather than from the item. The caller must
		// pass the id of the scale being stored, or the item is attached to the wrong scale.
		ContentValues values = new ContentValues();
		// The cutoff is written as text, whatever toString() returns for the value, so the column
		// holds strings and is skipped entirely when the cutoff is null.
		if(gradeScaleItem.getCutoffPercent() != null)
			values.put("cutoffPercent", gradeScaleItem.getCutoffPercent().toString());
		// Converted to 1 or 0 like the other boolean columns, so the column is always present in
		// the row.
		values.put("defaultZeroCutoff", gradeScaleItem.isDefaultZeroCutoff() ? 1 : 0);
		values.put("description", gradeScaleItem.getDescription());
		values.put("gradeLabel", gradeScaleItem.getGradeLabel());
		values.put("gradeScaleId", gradeScaleId);
		// The percent and points values follow the same rule as the cutoff: stored as their
		// toString() text, and left out when null.
		if(gradeScaleItem.getPercentValue() != null)
			values.put("percentValue", gradeScaleItem.getPercentValue().toString());
		if(gradeScaleItem.getPointsValue() != null)
			values.put("pointsValue", gradeScaleItem.getPointsValue().toString());
		values.put("sortOrder", gradeScaleItem.getSortOrder());
		values.put("_id", gradeScaleItem.getId());
		return values;
	}

	/*getAssignmentCategoryContent
	 * Provides ContentValue required for AssignmentCategoryTable
	 * Input: AsmtCat object to map
	 * Output: mapped AsmtCat's field values to ContentValue
	 */
	public static ContentValues getAssignmentCategoryContent(AsmtCat assignmentCategory){
		// Only four fields are mapped, with the category id as the row key.
		ContentValues values = new ContentValues();
		values.put("_id", assignmentCategory.getId());
		values.put("abbreviation",assignmentCategory.getAbbreviation());
		values.put("description",assignmentCategory.getDescription());
		values.put("name",assignmentCategory.getName());
		
		return values;
	}

	/*getAssignmentContent
	 * Provides ContentValue required for AssignmentTable
	 * Input: Assignment object to map
	 * Output: mapped Assignment's field values to ContentValue
	 */
	public static ContentValues getAssignmentContent(Assignment assignment){
		// Both the assignment's id (as _id) and its separate assignmentid are stored. categoryId
		// and sectionid are the ids that relate it to a category and a section.
		ContentValues values = new ContentValues();
		
		values.put("abbreviation", assignment.getAbbreviation());
		values.put("assignmentid", assignment.getAssignmentid());
		values.put("categoryId", assignment.getCategoryId());
		values.put("description", assignment.getDescription());
		
		// The due date is stored as epoch milliseconds and left out when null, so an assignment
		// with no due date keeps the column's default on insert.
		if(assignment.getDueDate() != null)
			values.put("dueDate", assignment.getDueDate().getTimeInMillis());
		
		values.put("includeinfinalgrades", assignment.getIncludeinfinalgrades());
		values.put("name", assignment.getName());
		values.put("pointspossible", assignment.getPointspossible());
		values.put("publishDaysBeforeDue", assignment.getPublishDaysBeforeDue());
		
		// The specific publish date follows the same null rule as the due date, independently of
		// publishDaysBeforeDue, which is always copied.
		if(assignment.getPublishonspecificdate() != null)
			values.put("publishonspecificdate", assignment.getPublishonspecificdate().getTimeInMillis());
		
		values.put("publishscores", assignment.getPublishscores());
		values.put("publishState", assignment.getPublishState());
		values.put("sectionid", assignment.getSectionid());
		values.put("type", assignment.getType());
		values.put("weight", assignment.getWeight());
		values.put("_id", assignment.getId());

		return values;
	}

	/*getAssignmentScoreContent
	 * Provides ContentValue required for AssignmentScoreTable
	 * Input: AssignmentScore object to map and the owning student's dcid
	 * Output: mapped AssignmentScore's field values to ContentValue
	 */
	public static ContentValues getAssignmentScoreContent(AssignmentScore assignmentScore, long studentDcid) {
		// studentDcid is supplied by the caller and stored as studentDcId, tying each score to one
		// student. The score object itself is not asked for it.
		ContentValues values = new ContentValues();
		
		values.put("_id", assignmentScore.getId());
		values.put("assignmentId", assignmentScore.getAssignmentId());
		// The four status flags (collected, exempt, late, missing) are each stored as 1 or 0. For
		// example, a late but collected score gives late = 1 and collected = 1.
		values.put("collected", assignmentScore.isCollected() ? 1 : 0);
		values.put("comment", assignmentScore.getComment());
		values.put("exempt", assignmentScore.isExempt() ? 1 : 0);
		values.put("late", assignmentScore.isLate() ? 1 : 0);
		values.put("letterGrade", assignmentScore.getLetterGrade());
		values.put("missing", assignmentScore.isMissing() ? 1 : 0);
		// percent, score and scoretype are copied as the getters return them. No value is derived
		// from another here.
		values.put("percent", assignmentScore.getPercent());
		values.put("score", assignmentScore.getScore());
		values.put("scoretype", assignmentScore.getScoretype());
		values.put("studentDcId", studentDcid);
		
		return values;
	}
	
	/*getAttendanceCodeContent
	 * Provides ContentValue required for AttendanceCodeTable
	 * Input: AttendanceCode object to map
	 * Output: mapped AttendanceCode's field values to ContentValue
	 */
	public static ContentValues getAttendanceCodeContent(AttendanceCode attendanceCode) {
		// The code is stored with its schoolid and yearid, so the same attCode text can appear in
		// several rows for different schools or years.
		ContentValues values = new ContentValues();
		
		values.put("attCode", attendanceCode.getAttCode());
		values.put("codeType", attendanceCode.getCodeType());
		values.put("description", attendanceCode.getDescription());
		values.put("schoolid", attendanceCode.getSchoolid());
		values.put("sortorder", attendanceCode.getSortorder());
		values.put("yearid", attendanceCode.getYearid());
		values.put("_id", attendanceCode.getId());
		
		return values;
	}

	/*getAttendanceContent
	 * Provides ContentValue required for AttendanceTable
	 * Input: Attendance object to map
	 * Output: mapped Attendance's field values to ContentValue
	 */
	public static ContentValues getAttendanceContent(Attendance attendance) {
		// Every attendance field except the date is copied unconditionally. ccid, periodid,
		// schoolid and studentid are kept as plain ids.
		ContentValues values = new ContentValues();
	
		values.put("adaValueCode", attendance.getAdaValueCode());
		values.put("adaValueTime", attendance.getAdaValueTime());
		values.put("admValue", attendance.getAdmValue());
		values.put("attCodeid", attendance.getAttCodeid());
		values.put("attComment", attendance.getAttComment());
		
		// The attendance date is stored as epoch milliseconds only when present. Without it the
		// row carries no attDate key.
		if (attendance.getAttDate() != null) {
			values.put("attDate", attendance.getAttDate().getTimeInMillis());
		}
		
		values.put("attFlags", attendance.getAttFlags());
		values.put("attInterval", attendance.getAttInterval());
		values.put("attModeCode", attendance.getAttModeCode());
		values.put("ccid", attendance.getCcid());
		values.put("periodid", attendance.getPeriodid());
		values.put("schoolid", attendance.getSchoolid());
		values.put("studentid", attendance.getStudentid());
		values.put("totalMinutes", attendance.getTotalMinutes());
		values.put("transactionType", attendance.getTransactionType());
		values.put("yearid", attendance.getYearid());
		values.put("_id", attendance.getId());

		return values;
	}

	/*getCitizenCodeContent
	 * Provides ContentValue required for CitizenCodeTable
	 * Input: CitizenCode object to map
	 * Output: mapped CitizenCode's field values to ContentValue
	 */
	public static ContentValues getCitizenCodeContent(CitizenCode citizenCode) {
		// Citizenship codes map four fields, with the code's id as the row key.
		ContentValues values = new ContentValues();
		
		values.put("codeName", citizenCode.getCodeName());
		values.put("description", citizenCode.getDescription());
		values.put("sortOrder", citizenCode.getSortOrder());
		values.put("_id", citizenCode.getId());
		
		return values;
	}

	/*getCitizenGradeContent
	 * Provides ContentValue required for CitizenGradeTable
	 * Input: CitizenGrade object to map
	 * Output: mapped CitizenGrade's field values to ContentValue
	 */
	public static ContentValues getCitizenGradeContent(CitizenGrade citizenGrade, long studentDcid) {
		// The grade is tied to a code through codeId, and to a student through the caller's
		// studentDcid. No _id is put, so the row key does not come from the citizen grade object.
		ContentValues values = new ContentValues();
		values.put("codeId", citizenGrade.getCodeId());
		values.put("reportingTermId", citizenGrade.getReportingTermId());
		values.put("sectionId", citizenGrade.getSectionId());
		values.put("storeType", citizenGrade.getStoreType());
		values.put("studentDcId", studentDcid);
		return values;
	}

	/*getFeeBalance
	 * Provides ContentValue for FeeBalanceTable
	 * Input: FeeBalance object to map
	 * Output: Mapped FeeBalance's field values to ContentValue
	 */
	public static ContentValues getFeeBalanceContent(FeeBalance feeBalance, long studentDcId) {
		// The balance row is keyed by its own id and linked to the caller's studentDcId.
		ContentValues values = new ContentValues();
		values.put("_id", feeBalance.getId());
		values.put("schoolid", feeBalance.getSchoolid());
		values.put("yearid", feeBalance.getYearid());
		values.put("balance", feeBalance.getBalance());
		values.put("credit", feeBalance.getCredit());
		values.put("debit", feeBalance.getDebit());
		values.put("debit", feeBalance.getDebit());
		values.put("studentDcId", studentDcId);
		return values;
	}

	/*getFeeTransactionContent
	 * Provides ContentValue for FeeTransactionTable
	 * Input: FeeTransaction object to map
	 * Output: Mapped FeeTransaction's field values to ContentValue
	 */
	public static ContentValues getFeeTransactionContent(FeeTransaction feeTransaction, long studentDcid ) {
		// Every Calendar field can be null, so each is read once into a local and checked before
		// its millisecond value is put.
		ContentValues values = new ContentValues();
		
		//Get all the calendar dates ahead of time. They can be null
		Calendar creationdate = feeTransaction.getCreationdate();
		Calendar dateValue = feeTransaction.getDateValue();
		Calendar modificationdate = feeTransaction.getModificationdate();

		//Calendar values are only put when present
		values.put("_id", feeTransaction.getId());
		// The id-type fields (feeTypeId, groupTransactionId, schoolfeeId, termid) are copied as
		// given, alongside the descriptive names that are also stored.
		values.put("feeTypeId", feeTransaction.getFeeTypeId());
		values.put("groupTransactionId", feeTransaction.getGroupTransactionId());
		values.put("schoolid", feeTransaction.getSchoolid());
		values.put("schoolfeeId", feeTransaction.getSchoolfeeId());
		values.put("termid", feeTransaction.getTermid());
		values.put("adjustment", feeTransaction.getAdjustment());
		values.put("courseName", feeTransaction.getCourseName());
		// For example, a creation date one day after the epoch stores creationdate = 86400000. A
		// null creation date leaves the key out and the other dates are unaffected.
		if (creationdate != null) {
			values.put("creationdate", creationdate.getTimeInMillis());
		}

		if (dateValue != null) {
			values.put("dateValue", dateValue.getTimeInMillis());
		}
		values.put("departmentName", feeTransaction.getDepartmentName());
		values.put("description", feeTransaction.getDescription());
		// The amounts (feeAmount, feeBalance, feePaid, feecharged, originalfee) are copied
		// independently. None is computed from the others here.
		values.put("feeAmount", feeTransaction.getFeeAmount());
		values.put("feeBalance", feeTransaction.getFeeBalance());
		values.put("feeCategoryName", feeTransaction.getFeeCategoryName());
		values.put("feePaid", feeTransaction.getFeePaid());
		values.put("feeTypeName", feeTransaction.getFeeTypeName());
		values.put("feecharged", feeTransaction.getFeecharged());
		if (modificationdate != null) {
			values.put("modificationdate", modificationdate.getTimeInMillis());
		}
		values.put("originalfee", feeTransaction.getOriginalfee());
		values.put("priority", feeTransaction.getPriority());
		values.put("proRated", feeTransaction.getProRated());
		// The student link comes from the caller, not from the transaction.
		values.put("studentDcId", studentDcid);
		return values;
	}

	/*getFeeTypeContent
	 * Provides ContentValue for FeeTypeTable
	 * Input: FeeType object to map
	 * Output: Mapped FeeType's field values to ContentValue
	 */
	public static ContentValues getFeeTypeContent(FeeType feeType) {
		// Fee types are keyed by their id. The descriptive field is stored under the key
		// "descript", matching its getter.
		ContentValues values = new ContentValues();
		values.put("_id", feeType.getId());
		values.put("schoolNumber", feeType.getSchoolNumber());
		values.put("feeCategoryName", feeType.getFeeCategoryName());
		values.put("title", feeType.getTitle());
		values.put("descript", feeType.getDescript());
		values.put("sort", feeType.getSort());
		return values;
	}

	/*getFinalGradeContent
	 * Provides ContentValue for FinalGradeTable
	 * Input: FinalGrade object to map
	 * Output: Mapped FinalGrade's field values to ContentValue
	 */
	public static ContentValues getFinalGradeContent(FinalGrade finalGrade, long studentDcid ) {
		// The final grade is stored with its reporting term and section ids and the caller's
		// studentDcid.
		ContentValues values = new ContentValues();
		values.put("commentValue", finalGrade.getCommentValue());
		
		// dateStored is put as epoch milliseconds only when the stored date is non-null.
		if(finalGrade.getDateStored() != null )
		values.put("dateStored", finalGrade.getDateStored().getTimeInMillis());
		values.put("grade", finalGrade.getGrade());
		// grade and percent are stored side by side as returned. Whether either is hidden for a
		// term is not decided here.
		values.put("percent", finalGrade.getPercent());
		values.put("reportingTermId", finalGrade.getReportingTermId());
		values.put("sectionid", finalGrade.getSectionid());
		values.put("storeType", finalGrade.getStoreType());
		values.put("_id", finalGrade.getId());
		values.put("studentDcId", studentDcid);
		return values;
	}
	
	
	
	//++++++++++++++++++++++ LunchTransaction Table ++++++++++++++++++++++++++++++++++++//
	/*getLunchTransactionContent()
	 * setup ContentValues variable for LunchTransactionTable.
	 * Accepts a LunchTransaction object to assist in filling ContentValues.
	 * RETURN : The previously populated ContentValues.
	 */
	public static ContentValues getLunchTransactionContent(LunchTransaction lunchTransaction, long studentDcId) {
		// Lunch rows are linked to a student through the caller's studentDcId and keyed by the
		// transaction id.
		ContentValues values = new ContentValues();
		
		// The date is read once. A null date means the row has no dateValue key.
		Calendar dateValue = lunchTransaction.getDateValue();
		
		values.put("_id", lunchTransaction.getId());
		values.put("cash", lunchTransaction.getCash());
		values.put("credit", lunchTransaction.getCredit());
		
		if(dateValue != null)
		values.put("dateValue", dateValue.getTimeInMillis());
		
		values.put("debit", lunchTransaction.getDebit());
		values.put("description", lunchTransaction.getDescription());
		values.put("mealprice", lunchTransaction.getMealprice());
		values.put("neteffect", lunchTransaction.getNeteffect());
		// time is copied from its own getter, separately from dateValue.
		values.put("time", lunchTransaction.getTime());
		values.put("studentDcId", studentDcId);
		
		return values;
	}
	
	
	/*getReportingTerm()
	 * Setup that ContentValues for the ReportingTermTable. 
	 * Expects the ReportingTerm with which it is intended to fill the database.
	 * RETURN : Those freshly configured ContentValues.
	 */
	public static ContentValues getReportingTermContent(ReportingTerm reportingTerm) {
		// Reporting term rows store dates as epoch milliseconds and the three grade flags as 1 or
		// 0.
		ContentValues values = new ContentValues();
		values.put("abbreviation", reportingTerm.getAbbreviation());
		
		if(reportingTerm.getEndDate() != null)
		values.put("endDate", reportingTerm.getEndDate().getTimeInMillis());
		values.put("schoolid", reportingTerm.getSchoolid());
		// For example, a term sending grades while suppressing percents but not grades gives
		// sendingGrades = 1, suppressGrades = 0 and suppressPercents = 1.
		values.put("sendingGrades", reportingTerm.isSendingGrades() ? 1 : 0);
		
		if(reportingTerm.getStartDate() != null )
		values.put("startDate", reportingTerm.getStartDate().getTimeInMillis());
		values.put("suppressGrades", reportingTerm.isSuppressGrades() ? 1 : 0);
		values.put("suppressPercents", reportingTerm.isSuppressPercents() ? 1 : 0);
		values.put("termid", reportingTerm.getTermid());
		values.put("title", reportingTerm.getTitle());
		values.put("yearid", reportingTerm.getYearid());
		// The server id goes under reportingTermIdFromServer rather than _id. Lookups by server id
		// must use that column.
		values.put("reportingTermIdFromServer", reportingTerm.getId());
		
		return values;
	}
	
	/*
	 * static method to generate ContentValues for the SectionEnrollmentTable based off SectionEnrollment object provided
	 */
	public static ContentValues getSectionEnrollmentContent(long sectionId, long studentDcId, SectionEnrollment sectionEnrollment) {
		// The argument order here is (sectionId, studentDcId, object), unlike the other student
		// mappers that take the object first. Both ids are longs, so swapping them compiles but
		// stores them in the wrong columns.
		ContentValues values = new ContentValues();
		
		// Enrollment start and end dates are each put as epoch milliseconds only when non-null, so
		// an open-ended enrollment has no endDate key.
		if(sectionEnrollment.getEndDate() != null)
		values.put("endDate", sectionEnrollment.getEndDate().getTimeInMillis());
		values.put("enrollStatus", sectionEnrollment.getEnrollStatus());
		values.put("sectionId", sectionId);
		
		if(sectionEnrollment.getStartDate() != null)
		values.put("startDate", sectionEnrollment.getStartDate().getTimeInMillis());
		values.put("studentDcId", studentDcId);
		values.put("_id", sectionEnrollment.getId());
		
		return values;
	}
	
	/*
	 * Public static generate ContentValues for the StandardGradeTable. 
	 * Accepts StandardGrade object as arg to construct values.
	 */
	public static ContentValues getStandardGradeContent(StandardGrade standardGrade, long studentDcid) {
		// The standard grade is linked to a standard, a section, a reporting term and the caller's
		// student, and keyed by its own id.
		ContentValues values = new ContentValues();
		
		values.put("comment", standardGrade.getComment());
		
		// Each last-updated timestamp is optional and checked on its own: the comment date and the
		// grade date can be present independently.
		if(standardGrade.getCommentLastUpdated() != null)
		values.put("commentLastUpdated", standardGrade.getCommentLastUpdated().getTimeInMillis());
		values.put("gradeEntered", standardGrade.getGradeEntered());
		
		if(standardGrade.getGradeLastUpdated() != null)
		values.put("gradeLastUpdated", standardGrade.getGradeLastUpdated().getTimeInMillis());
		values.put("gradeType", standardGrade.getGradeType());
		// isExempt, isLate and isMissing are stored as their getters return them, with no 1/0
		// conversion in this method.
		values.put("isExempt", standardGrade.getIsExempt());
		values.put("isLate", standardGrade.getIsLate());
		values.put("isMissing", standardGrade.getIsMissing());
		values.put("reportingTermId", standardGrade.getReportingTermId());
		values.put("sectionId", standardGrade.getSectionId());
		values.put("standardId", standardGrade.getStandardId());
		values.put("_id", standardGrade.getId());
		values.put("studentDcId", studentDcid);
		
		return values;
	}
	
	/*
	 * Static method to generate ContentValues for the Student/StudentTable
	 * Reference class Student for expected Objects.
	 */
	public static ContentValues getStudentContent(Student student) {
		// Student rows build the row key from the dcid rather than from getId().
		ContentValues values = new ContentValues();
		
		// The dcid becomes _id and getId() goes to studentId. The studentDcId columns filled by
		// the other mappers hold whatever dcid their callers pass in.
		values.put("_id", student.getDcid());
		values.put("currentGPA", student.getCurrentGPA());
		values.put("currentMealBalance", student.getCurrentMealBalance());
		values.put("currentTerm", student.getCurrentTerm());
		
		// Date of birth and photo date are each stored as epoch milliseconds only when present.
		if(student.getDob() != null)
		values.put("dob", student.getDob().getTimeInMillis());
		values.put("ethnicity", student.getEthnicity());
		values.put("firstName", student.getFirstName());
		values.put("gender", student.getGender());
		values.put("gradeLevel", student.getGradeLevel());
		values.put("studentId", student.getId());
		values.put("lastName", student.getLastName());
		values.put("middleName", student.getMiddleName());
		// currentMealBalance and startingMealBalance are both copied as given. No balance is
		// derived here.
		values.put("startingMealBalance", student.getStartingMealBalance());
		
		if(student.getPhotoDate() != null)
		values.put("photoDate", student.getPhotoDate().getTimeInMillis());
		
		return values;
	}
	
	/*
	 * Static method to generate ContentValues to populate the NotificationSettings table
	 * with the correlating NotificationSetting object 
	 */
	public static final ContentValues getNotificationSettingsContent(NotificationSettings notificationSettings, long studentDcid) {
		
		// Each notification option is stored as 1 or 0, while frequency and mainEmail are copied
		// as given.
		ContentValues values = new ContentValues();
		
		values.put("balanceAlerts", notificationSettings.isBalanceAlerts() ? 1:0);
		values.put("detailedAssignments", notificationSettings.isDetailedAssignments() ? 1:0);
		values.put("detailedAttendance", notificationSettings.isDetailedAttendance() ? 1:0);
		values.put("frequency", notificationSettings.getFrequency());
		values.put("gradeAndAttSummary", notificationSettings.isGradeAndAttSummary() ? 1:0);
		values.put("mainEmail", notificationSettings.getMainEmail());
		values.put("schoolAnnouncements", notificationSettings.isSchoolAnnouncements() ? 1:0);
		values.put("studentDcId", studentDcid);
		// The row key is the guardian-student id, so there is one settings row per
		// guardian-student pairing, and the student's dcid is kept separately in studentDcId.
		values.put("_id", notificationSettings.getGuardianStudentId());
		
		return values;
	}
	
	/*
	 * Static method to generate ContentValues for the GuardianEmailTable
	 * Associate email Address to corresponding notification settings
	 */
	public static final ContentValues getGuardianEmailContent(String emailAddress, long gnsId) {
		
		// Each call yields one email row, so a settings entry with several addresses needs one
		// call per address. gnsId is stored without checking that a settings row with that id
		// exists.
		ContentValues values = new ContentValues();
		
		values.put(GuardianEmailContract.EMAIL, emailAddress);
		values.put(GuardianEmailContract.NOTIFICATION_SETTING_ID, gnsId);
		
		return values;
	}
	
	/*
	 * Static method to provide a ContentValue required to add a Bulletin.
	 * Start and end dates are converted to GMT using the server's raw offset.
	 */
	public final static ContentValues getBulletinContent(Bulletin bulletin, PreferenceManager preferenceManager) {

		// Apart from the two dates, bulletin fields are copied directly, with the bulletin id as
		// the row key.
		ContentValues values = new ContentValues();
		
		values.put("audience", bulletin.getAudience());
		values.put("body", bulletin.getBody());
		
		if(bulletin.getEndDate() != null)
		values.put("endDate", PowerSchoolDateUtilities.getGmtTime(bulletin.getEndDate().getTime(), preferenceManager.getServerRawOffset()));
		
		values.put("name", bulletin.getName());
		values.put("schoolId", bulletin.getSchoolId());
		values.put("sortOrder", bulletin.getSortOrder());
		
		if(bulletin.getStartDate() != null)
		values.put("startDate", PowerSchoolDateUtilities.getGmtTime(bulletin.getStartDate().getTime(), preferenceManager.getServerRawOffset()));
		
		values.put("_id", bulletin.getId());
		
		return values;
	}
	
	/*
	 * Set up generic activity information to be recorded in ActivityTable.
	 */
	public final static ContentValues getActivityContent(Activity activity) {
		
		// Activities map three fields, with the required flag stored as 1 or 0 and the activity id
		// as the row key.
		ContentValues values = new ContentValues();
		
		values.put("category", activity.getCategory());
		values.put("name", activity.getName());
		values.put("required", activity.isRequired() ? 1:0);
		values.put("_id", activity.getId());
	
		return values;
	}
	
	/*
	 * Links an activity to a student.
	 */
	public final static ContentValues getStudentActivityContent(Activity activity, long studentDcId) {
		
		// A link row holding only the activity id and the student dcid, with no _id, so linking
		// the same pair twice produces two rows unless the table prevents it.
		ContentValues values = new ContentValues();
		
		values.put("activityId", activity.getId());
		values.put("studentDcId", studentDcId);
		
		return values;
	}
	/*
	 * Maps an Event to its ContentValues.
	 */
	public final static ContentValues getEventContent(Event event) {
		
		// Unlike the other student mappers, the student dcid comes from the event itself rather
		// than from an argument.
		ContentValues values = new ContentValues();
		
		// The date is read through getTime() and stored as that call returns it, only when the
		// date is non-null.
		if(event.getEventDate() != null)values.put("eventDate", event.getEventDate().getTime());
		
		values.put("eventEntityId", event.getEventEntityId());
		values.put("eventType", event.getEventType());
		values.put("studentDcId", event.getStudentDcId());
		values.put("eventSchoolId", event.getEventSchoolId());
		values.put("isGlobalEvent", event.isGlobalEvent() ? 1:0);
		// The numbered data and sort slots are copied verbatim. Their meaning depends on eventType
		// and is not interpreted here.
		values.put("doubleData1", event.getDoubleData1());
		values.put("doubleData2", event.getDoubleData2());
		values.put("doubleData3", event.getDoubleData3());
		values.put("longData1", event.getLongData1());
		values.put("longData2", event.getLongData2());
		values.put("sortInt1", event.getSortInt1());
		values.put("sortInt2", event.getSortInt2());
		values.put("sortString1", event.getSortString1());
		values.put("sortString2", event.getSortString2());
		values.put("stringData1", event.getStringData1());
		values.put("stringData2", event.getStringData2());
		values.put("stringData3", event.getStringData3());
		values.put("stringData4", event.getStringData4());
		values.put("stringData5", event.getStringData5());
		values.put("stringData6", event.getStringData6());
		values.put("stringData7", event.getStringData7());
		values.put("tinyIntData1", event.getTinyIntData1());
		values.put("tinyIntData2", event.getTinyIntData2());
		
		
		return values;
	}
	
	/*
	 * Map the NotInSessionTable 
	 */
	public final static ContentValues getNotInSessionDayContent(NotInSessionDay notInSessionDay) {
		
		// Non-session days are keyed by their own id and tied to a school through schoolNumber.
		ContentValues values = new ContentValues();
		
		values.put("calType", notInSessionDay.getCalType());
		
		// The calendar day is stored as epoch milliseconds, and left out when null.
		if(notInSessionDay.getCalendarDay() != null) values.put("calendarDay", notInSessionDay.getCalendarDay().getTimeInMillis());
		
		values.put("description", notInSessionDay.getDescription());
		values.put("schoolNumber", notInSessionDay.getSchoolNumber());
		
		values.put("_id", notInSessionDay.getId());
		
		return values;
	}
	
}
