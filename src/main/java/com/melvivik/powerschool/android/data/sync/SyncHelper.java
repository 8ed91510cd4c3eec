package com.melvivik.powerschool.android.data.sync;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.AnalyticsUtils;
import com.melvivik.powerschool.android.data.DataMapper;
import com.melvivik.powerschool.android.data.api.ActivityContract;
import com.melvivik.powerschool.android.data.api.AllTablesContract;
import com.melvivik.powerschool.android.data.api.AssignmentCategoryContract;
import com.melvivik.powerschool.android.data.api.AssignmentContract;
import com.melvivik.powerschool.android.data.api.AssignmentScoreContract;
import com.melvivik.powerschool.android.data.api.AttendanceCodeContract;
import com.melvivik.powerschool.android.data.api.AttendanceContract;
import com.melvivik.powerschool.android.data.api.BulletinContract;
import com.melvivik.powerschool.android.data.api.CitizenCodeContract;
import com.melvivik.powerschool.android.data.api.CitizenGradeContract;
import com.melvivik.powerschool.android.data.api.EventContract;
import com.melvivik.powerschool.android.data.api.FeeBalanceContract;
import com.melvivik.powerschool.android.data.api.FeeTransactionContract;
import com.melvivik.powerschool.android.data.api.FeeTypeContract;
import com.melvivik.powerschool.android.data.api.FinalGradeContract;
import com.melvivik.powerschool.android.data.api.GradeScaleContract;
import com.melvivik.powerschool.android.data.api.GradeScaleItemContract;
import com.melvivik.powerschool.android.data.api.GuardianEmailContract;
import com.melvivik.powerschool.android.data.api.LunchTransactionContract;
import com.melvivik.powerschool.android.data.api.NotInSessionDayContract;
import com.melvivik.powerschool.android.data.api.NotificationSettingsContract;
import com.melvivik.powerschool.android.data.api.ReportingTermContract;
import com.melvivik.powerschool.android.data.api.SchoolContract;
import com.melvivik.powerschool.android.data.api.SectionContract;
import com.melvivik.powerschool.android.data.api.SectionEnrollmentContract;
import com.melvivik.powerschool.android.data.api.StandardContract;
import com.melvivik.powerschool.android.data.api.StandardGradeContract;
import com.melvivik.powerschool.android.data.api.StudentActivityContract;
import com.melvivik.powerschool.android.data.api.StudentContract;
import com.melvivik.powerschool.android.data.api.TeacherContract;
import com.melvivik.powerschool.android.data.api.TermContract;
import com.melvivik.powerschool.android.data.mo.Activity;
import com.melvivik.powerschool.android.data.mo.AsmtCat;
import com.melvivik.powerschool.android.data.mo.Assignment;
import com.melvivik.powerschool.android.data.mo.AssignmentScore;
import com.melvivik.powerschool.android.data.mo.Attendance;
import com.melvivik.powerschool.android.data.mo.AttendanceCode;
import com.melvivik.powerschool.android.data.mo.BinaryResult;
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
import com.melvivik.powerschool.android.data.mo.Message;
import com.melvivik.powerschool.android.data.mo.NotInSessionDay;
import com.melvivik.powerschool.android.data.mo.NotificationSettings;
import com.melvivik.powerschool.android.data.mo.ReportingTerm;
import com.melvivik.powerschool.android.data.mo.Result;
import com.melvivik.powerschool.android.data.mo.School;
import com.melvivik.powerschool.android.data.mo.Section;
import com.melvivik.powerschool.android.data.mo.SectionEnrollment;
import com.melvivik.powerschool.android.data.mo.Standard;
import com.melvivik.powerschool.android.data.mo.StandardGrade;
import com.melvivik.powerschool.android.data.mo.Student;
import com.melvivik.powerschool.android.data.mo.StudentData;
import com.melvivik.powerschool.android.data.mo.Teacher;
import com.melvivik.powerschool.android.data.mo.Term;
import com.melvivik.powerschool.android.data.mo.UserSession;
import com.melvivik.powerschool.android.data.projection.ActivityListProjection;
import com.melvivik.powerschool.android.data.projection.AssignmentListProjection;
import com.melvivik.powerschool.android.data.projection.AttendanceListProjection;
import com.melvivik.powerschool.android.data.projection.BulletinListProjection;
import com.melvivik.powerschool.android.data.projection.CitizenshipGradeListProjection;
import com.melvivik.powerschool.android.data.projection.FeeTransactionListProjection;
import com.melvivik.powerschool.android.data.projection.FinalGradeListProjection;
import com.melvivik.powerschool.android.data.projection.LunchTransactionListProjection;
import com.melvivik.powerschool.android.data.projection.StandardGradeListProjection;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.data.projection.TeacherListProjection;
import com.melvivik.powerschool.android.utilities.PortalFilterPreferences;
import com.melvivik.powerschool.android.utilities.PowerSchoolDateUtilities;
import com.melvivik.powerschool.android.utilities.StudentUtils;
import com.melvivik.powerschool.android.webserviceclient.service.network.AuthTokenExpiredException;
import com.melvivik.powerschool.android.webserviceclient.service.network.ServerException;
import com.melvivik.powerschool.android.webserviceclient.service.publicportal.PublicPortalServiceClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the student data returned by the public portal service into the content provider named by
 * authority. Each table is upserted row by row, and rows not seen in this sync are then deleted.
 * Events for the event tables are built from list projections after each row is written.
 */
public class SyncHelper {
	
    private static String TAG = "SyncHelper";
    
    // Selection and projection constants
	
	private static final String CITIZEN_GRADE_SELECTION = "sectionId = ? AND reportingTermId = ? AND studentDcId = ?";
	
	private static final String ID_SELECTION = "_id = ? ";
	
	/**
	 * Arguments are passed in this order: school id, then the server reporting term id.
	 */
	private static final String REPORTING_TERM_SELECTION = "schoolid = ? AND reportingTermIdFromServer = ?";
	
	private static final String TERM_SELECTION = "schoolNumber = ? AND termId = ?";
	
	/**
	 * Arguments are passed in this order: activity id, then student dcid.
	 */
	private static final String STUDENT_ACTIVITY_SELECTION = "activityId = ? AND studentDcId = ?";
	
	private static final String[] ID_PROJECTION = new String[] { "_id" };
	
	private static final String[] SCHOOL_PROJECTION = new String[] { SchoolContract.NAME };
	
	private static final String[] STUDENT_PROJECTION = new String[] {"preferredNameLocal", "photoDate", "isPhotoDeletedLocal",
		"isPhotoCustomizedLocal"};
    
    private static final String GUARDIAN_EMAIL_SELECTION = GuardianEmailContract.NOTIFICATION_SETTING_ID + " = ?  AND " + GuardianEmailContract.EMAIL + " = ? ";
    
    private static final String[] ATTENDANCE_INO_PROJECTION = new String[] {"_id", "attendanceDescription", "attendanceCode", 
    	"schoolCourseTitle", "expression", "attendanceCodeType"};
    
    private static final String[] FINAL_GRADE_INFO_PROJECTION = new String[] {"_id", "suppressGrades", "suppressPercents", "sectionTitle", 
    	"sectionExpression", "teacherFirstName", "teacherLastName", "sectionId", "reportingTermIdFromServer",
    	"reportingTermEndDate"};
    
    private static final String[] CITIZENSHIP_GRADE_INFO_PROJECTION = new String[] {"_id", "citizenshipDescription", "teacherFirstName", "teacherLastName", "sectionTitle", 
    	"sectionExpression", "citizenshipCode", "reportingTermAbbreviation", "reportingTermEndDate"};
    
    private static final String[] STANDARD_GRADE_INFO_PROJECTION = new String[] {"_id", "standardName", "sectionTitle", 
    	"sectionExpression", "teacherFirstName", "teacherLastName", "reportingTermAbbreviation", "gradeScaleId", "reportingTermEndDate"};
    
    private static final String[] FEE_TRANSACTION_INFO_PROJECTION = new String[] {"_id", "feeType"};
    
    private static final String[] LUNCH_TRANSACTION_INFO_PROJECTION = new String[] {"_id", "currentMealBalance"};
    
    /**
     * The first column here is _id_dist, unlike the _id used by the other info projections.
     */
    private static final String[] ASSIGNMENT_INFO_PROJRCTION = new String[] {"_id_dist", "assignmentCategoryName", "publishScores",
    	"assignmentScore", "assignmentLetterGrade", "sectionTitle", "sectionExpression"};
    
    /**
     * The _count alias is the column name getRecordCount reads back.
     */
    private static final String[] COUNT_PROJECTION = new String[] {"count(*) AS _count"};
	
    private final String authority;
    
    /**
     * Every table URI in this class is built from this authority, so one instance always targets a
     * single provider.
     */
    public SyncHelper(String authority) {
    	this.authority = authority;
    }
    
	/**
	 * Clears everything derived from synced data: all provider tables, student photos, per-student
	 * and per-school preferences, and the live feed display settings. Passing null as the
	 * keep-list to the two preference helpers is used here to remove them all.
	 */
	public void purgeDB(Context ctx, PreferenceManager preferenceManager) {
		
        // Delete all records from all tables of the CP2
        
        Uri purgeUri = AllTablesContract.getTableUri(authority);
        
        // A null selection deletes every row under the all-tables URI.
        ctx.getContentResolver().delete(purgeUri, null, null);
        
        // Notify the event observers of the change
        
        EventSyncHelper.notifyEventObservers(ctx, authority);
        
        // Delete all student photos
        
        StudentUtils.deleteAllStudentPhotos(ctx);
        
        // Delete all student specific shared preferences
        
        StudentUtils.deleteStudentSpecificPrefsNotInList(ctx, null);
        
        // Delete all school specific portal preferences
        
        PortalFilterPreferences.deleteSchoolSpecificPrefsExceptIds(ctx, null);
        
        // Reset the Live Feed display settings
        
        preferenceManager.resetLiveFeedDisplaySettings();
        
        // Notify the content listeners that there is nothing in the content provider at all
        
        ctx.getContentResolver().notifyChange(StudentListProjection.getTableUri(authority), null);		
	}
	
	private void syncAssignmentCategories(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncAssignmentCategories");
		
		// Prepare for table upserts
		
		Uri contentUri = AssignmentCategoryContract.getTableUri(authority);
		
		List<Long> assignmentCategoryIds = new ArrayList<Long>();
		
		// Loop through each assignment category and perform an upsert of data for that assignment category
		
		for (StudentData studentDatum: studentData) {

			if (studentDatum != null) {
				
				List<AsmtCat> assignmentCats = studentDatum.getAssignmentCategories();
				
				if (assignmentCats != null) {
					
					for (AsmtCat assignmentCat: assignmentCats) {
						
						if (assignmentCat != null) {
							
							// Keep track of each record id, for later cleanup
							
							assignmentCategoryIds.add(assignmentCat.getId());
							
							// Upsert data for this record
							
							contentResolver.insert(contentUri, DataMapper.getAssignmentCategoryContent(assignmentCat));
						}
					}
				} 
			}
		}
		
		// Delete any old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(contentUri, contentResolver, assignmentCategoryIds);	
	}
	
	private List<Long> syncAssignments(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncAssignments");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri contentUri = AssignmentContract.getTableUri(authority);
		
		List<Long> assignmentIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each assignment and perform an upsert of data for that assignment
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<Assignment> assignments = studentDatum.getAssignments();
				
				if (assignments != null) {
					
					for (Assignment assignment: assignments) {
						
						// Only insert this assignment if it has an id, a due date, and a studentDcid
						
						if ( (assignment != null) && (assignment.getId() > 0) && (assignment.getDueDate() != null) && (studentDatum.getStudentDcid() > 0) ) {
						
							// Keep track of each record id, for later cleanup
							
							assignmentIds.add(assignment.getId());
							
							// Upsert data for this record
							
							ContentValues assignmentContent = DataMapper.getAssignmentContent(assignment);
							
							contentResolver.insert(contentUri, assignmentContent);
							
							// Generate an event for this assignment
							
							Event assignmentEvent = new Event (3, assignment.getId(), assignment.getDueDate().getTime(), studentDatum.getStudentDcid());
							
							// Look up some additional assignment information to write to the event tables
							
							Cursor assignmentInfoCursor = null;
							
							try {
								
								// The list projection reads the assignment row just written, so
								// the insert must come first.
								assignmentInfoCursor = contentResolver.query(AssignmentListProjection.getTableUri(authority), ASSIGNMENT_INFO_PROJRCTION,
										"a._id=? AND st._id=?", new String[] {String.valueOf(assignment.getId()), String.valueOf(studentDatum.getStudentDcid())}, null);
								
								// If the projection returns no row, no event is written or
								// tracked. Any earlier event for this assignment is then deleted
								// at the end of syncStudentData.
								if (assignmentInfoCursor.moveToFirst()) {
									
									assignmentEvent.setStringData1(assignmentInfoCursor.getString(assignmentInfoCursor.getColumnIndexOrThrow("assignmentCategoryName")));
									assignmentEvent.setTinyIntData1(assignmentInfoCursor.getInt(assignmentInfoCursor.getColumnIndexOrThrow("publishScores")));
									assignmentEvent.setStringData2(assignmentInfoCursor.getString(assignmentInfoCursor.getColumnIndexOrThrow("assignmentScore")));
									// Points possible and the name come from the ContentValues
									// built by DataMapper. The other fields come from the
									// projection.
									assignmentEvent.setDoubleData1(assignmentContent.getAsDouble("pointspossible"));
									
									String assignmentName = assignmentContent.getAsString("name");
									
									assignmentEvent.setStringData3(assignmentName);
									assignmentEvent.setStringData4(assignmentInfoCursor.getString(assignmentInfoCursor.getColumnIndexOrThrow("assignmentLetterGrade")));
									assignmentEvent.setStringData5(assignmentInfoCursor.getString(assignmentInfoCursor.getColumnIndexOrThrow("sectionTitle")));
									
									String sectionExpression = assignmentInfoCursor.getString(assignmentInfoCursor.getColumnIndexOrThrow("sectionExpression"));
									
									assignmentEvent.setStringData6(sectionExpression);
									
									// Events are sorted first by section expression, then by
									// assignment name.
									assignmentEvent.setSortString1(sectionExpression);
									assignmentEvent.setSortString2(assignmentName);
									
									long eventId = EventSyncHelper.syncEvent(authority, ctx, assignmentEvent);
									
									eventIds.add(eventId);
								}
							} finally {
								
								if (assignmentInfoCursor != null) {
									assignmentInfoCursor.close();
								}
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(contentUri, contentResolver, assignmentIds);
		
		return eventIds;
	}
	
	private void syncAssignmentScores(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncAssignmentScores");
		
		// Prepare for table upserts
		
		Uri contentUri = AssignmentScoreContract.getTableUri(authority);
		
		List<Long> assignmentScoreIds = new ArrayList<Long>();
		
		// Loop through each assignment score and perform an upsert of data for that assignment score
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<AssignmentScore> assignmentScores = studentDatum.getAssignmentScores();
				
				if (assignmentScores != null) {
					
					for (AssignmentScore assignmentScore: assignmentScores) {
						
						if (assignmentScore != null) {
							
							// Keep track of each record id, for later cleanup
							
							assignmentScoreIds.add(assignmentScore.getId());
							
							// Upsert data for this record
							
							contentResolver.insert(contentUri, DataMapper.getAssignmentScoreContent(assignmentScore, studentDatum.getStudentDcid()));
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(contentUri, contentResolver, assignmentScoreIds);			
	}
	
	private List<Long> syncAttendance(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncAttendance");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri contentUri = AttendanceContract.getTableUri(authority);
		
		List<Long> attendanceIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each attendance record and perform an upsert of data for that attendance record
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<Attendance> attendance = studentDatum.getAttendance();
				
				if (attendance != null) {
					
					for (Attendance att: attendance) {
						
						if (att != null) {
							
							// Keep track of each record id, for later cleanup
							
							attendanceIds.add(att.getId());
							
							// Upsert data for this record
							
							ContentValues attendanceContent = DataMapper.getAttendanceContent(att);
							
							contentResolver.insert(contentUri, attendanceContent);
							
							// Generate an event for this attendance record
							
							Event attendancEvent = new Event (2, att.getId(), att.getAttDate().getTime(), studentDatum.getStudentDcid());
							
							// Look up some additional attendance information to write to the event tables
							
							Cursor attendanceInfoCursor = null;
							
							try {
								
								// The projection reads the attendance row written above and joins
								// it to its code and course.
								attendanceInfoCursor = contentResolver.query(AttendanceListProjection.getTableUri(authority), ATTENDANCE_INO_PROJECTION,
										"a._id=?", new String[] {String.valueOf(att.getId())}, null);
								
								// With no projection row, no event is tracked, and any earlier
								// event for this record is deleted at the end of syncStudentData.
								if (attendanceInfoCursor.moveToFirst()) {
									
									attendancEvent.setStringData1(attendanceInfoCursor.getString(attendanceInfoCursor.getColumnIndexOrThrow("attendanceDescription")));
									attendancEvent.setStringData2(attendanceInfoCursor.getString(attendanceInfoCursor.getColumnIndexOrThrow("attendanceCode")));
									attendancEvent.setStringData3(attendanceInfoCursor.getString(attendanceInfoCursor.getColumnIndexOrThrow("schoolCourseTitle")));
									
									String sectionExpression = attendanceInfoCursor.getString(attendanceInfoCursor.getColumnIndexOrThrow("expression"));
									
									attendancEvent.setStringData4(sectionExpression);
									attendancEvent.setTinyIntData1(attendanceInfoCursor.getInt(attendanceInfoCursor.getColumnIndexOrThrow("attendanceCodeType")));									
									
									attendancEvent.setSortString1(sectionExpression);
									
									long eventId = EventSyncHelper.syncEvent(authority, ctx, attendancEvent);
									
									eventIds.add(eventId);
								}
							} finally {
								
								if (attendanceInfoCursor != null) {
									attendanceInfoCursor.close();
								}
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(contentUri, contentResolver, attendanceIds);
		
		return eventIds;
	}
	
	private void syncAttendanceCodes(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncAttendanceCodes");
		
		// Prepare for table upserts
		
		Uri contentUri = AttendanceCodeContract.getTableUri(authority);
		
		List<Long> attendanceCodeIds = new ArrayList<Long>();
		
		// Loop through each attendance codes and perform an upsert of data for that attendance code

		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<AttendanceCode> attendanceCodes = studentDatum.getAttendanceCodes();
				
				if (attendanceCodes != null) {
					
					for (AttendanceCode code: attendanceCodes) {
						
						if (code != null) {
							
							// Keep track of each record id, for later cleanup
							
							attendanceCodeIds.add(code.getId());
							
							// Upsert data for this record
							
							contentResolver.insert(contentUri, DataMapper.getAttendanceCodeContent(code));
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(contentUri, contentResolver, attendanceCodeIds);		
	}
	
	private void syncCitizenCodes(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncCitizenCodes");
		
		// Prepare for table upserts
		
		Uri citizenCodeUri = CitizenCodeContract.getTableUri(authority);
		
		List<Long> citizenCodeIds = new ArrayList<Long>();
		
		// Loop through each citizen codes and perform an upsert of data for that citizen code
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<CitizenCode> citizenCodes = studentDatum.getCitizenCodes();
				
				if (citizenCodes != null) {
					
					for (CitizenCode citizenCode: citizenCodes) {
						
						if (citizenCode != null) {
							
							// Keep track of each record id, for later cleanup
							
							citizenCodeIds.add(citizenCode.getId());
							
							// Upsert data for this record
							
							contentResolver.insert(citizenCodeUri, DataMapper.getCitizenCodeContent(citizenCode));
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(citizenCodeUri, contentResolver, citizenCodeIds);
	}
	
	/**
	 * Citizen grades are matched locally on sectionId, reportingTermId and student, not on a server id. The
	 * ids tracked for cleanup are therefore the local _ids returned by insert. Returns the ids of
	 * the events written.
	 */
	private List<Long> syncCitizenGrades(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncCitizenGrades");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri citizenGradeUri = CitizenGradeContract.getTableUri(authority);
		
		List<Long> citizenGradeIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each citizen grades and perform an upsert of data for that citizen grade
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<CitizenGrade> citizenGrades = studentDatum.getCitizenGrades();
				
				if (citizenGrades != null) {
					
					for (CitizenGrade citizenGrade: citizenGrades) {
						
						if (citizenGrade != null) {
							
							ContentValues values = DataMapper.getCitizenGradeContent(citizenGrade, studentDatum.getStudentDcid());
							
							// 1. Check if this sectionId has been upserted into the database yet with this reportingTermId and student:
							
							String[] citizenGradeSelectionArgs = { String.valueOf(citizenGrade.getSectionId()), String.valueOf(citizenGrade.getReportingTermId()), String.valueOf(studentDatum.getStudentDcid())};
							
							// An existing row for the same section, reporting term and student keeps its
							// _id. The cleanup below and the event keyed on that id then refer to
							// the same row across syncs.
							Cursor citizenGradeCursor = contentResolver.query(citizenGradeUri, ID_PROJECTION, CITIZEN_GRADE_SELECTION, citizenGradeSelectionArgs, null);
							
							if (citizenGradeCursor != null) {
								
								if (citizenGradeCursor.moveToFirst()) {
									
									// 2. If it has, upsert using that existing _id
									
									values.put("_id", citizenGradeCursor.getLong(citizenGradeCursor.getColumnIndexOrThrow("_id")));
								}
							}
							
							// 3. Perform the upsert
							
							Uri contentUri = contentResolver.insert(CitizenGradeContract.getTableUri(authority), values);
							
							// The id is parsed from the URI returned by insert, so it is the local
							// _id, whether reused above or newly assigned.
							long citizenGardeId = ContentUris.parseId(contentUri);
							
							citizenGradeIds.add(citizenGardeId);
							
							// Close the cursor used for step 1
							
							if (citizenGradeCursor != null) {
								citizenGradeCursor.close();
							}
							
							// Generate an event for this citizen grade
							
							Event citizenGradeEvent = new Event (8, citizenGardeId, null, studentDatum.getStudentDcid());
							
							// Look up some additional citizenGrade information to write to the event tables
							
							Cursor citizenshipGradeInfoCursor = null;
							
							try {
								
								// The list projection reads the row written just above, so this
								// query has to follow the insert.
								citizenshipGradeInfoCursor = contentResolver.query(CitizenshipGradeListProjection.getTableUri(authority), CITIZENSHIP_GRADE_INFO_PROJECTION,
										"cg._id=?", new String[] {String.valueOf(citizenGardeId)}, null);
								
								if (citizenshipGradeInfoCursor.moveToFirst()) {
									
									citizenGradeEvent.setEventDate(new Date(citizenshipGradeInfoCursor.getLong(citizenshipGradeInfoCursor.getColumnIndexOrThrow("reportingTermEndDate"))));
									citizenGradeEvent.setStringData1(citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("citizenshipDescription")));
									citizenGradeEvent.setStringData2(citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("teacherFirstName")));
									citizenGradeEvent.setStringData3(citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("teacherLastName")));
									citizenGradeEvent.setStringData4(citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("sectionTitle")));
									
									String sectionExpression = citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("sectionExpression"));
									
									citizenGradeEvent.setStringData5(sectionExpression);
									citizenGradeEvent.setStringData6(citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("citizenshipCode")));
									citizenGradeEvent.setStringData7(citizenshipGradeInfoCursor.getString(citizenshipGradeInfoCursor.getColumnIndexOrThrow("reportingTermAbbreviation")));
									
									citizenGradeEvent.setSortString1(sectionExpression);
									
									long eventId = EventSyncHelper.syncEvent(authority, ctx, citizenGradeEvent);
									
									eventIds.add(eventId);
								}
							} finally {
								
								if (citizenshipGradeInfoCursor != null) {
									citizenshipGradeInfoCursor.close();
								}
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(citizenGradeUri, contentResolver, citizenGradeIds);
		
		return eventIds;
	}
	
	/**
	 * At most one balance per student datum is written, tracked by its balance id.
	 */
	private void syncFeeBalance(List<StudentData> studentData, ContentResolver contentResolver) {

		Log.d(TAG, "syncBalance");
		
		// Prepare for table upserts
		
		Uri feeBalanceUri = FeeBalanceContract.getTableUri(authority);
		
		List<Long> feeBalanceIds = new ArrayList<Long>();
		
		// Loop through each fee balance and perform an upsert of data for that fee balance
		
		for (StudentData studentDatum: studentData) {
			
			FeeBalance feeBalance = studentDatum.getFeeBalance();
			
			if (feeBalance != null) {
					
					// Keep track of each record id, for later cleanup
					
					feeBalanceIds.add(feeBalance.getId());
					
					// Upsert data for this record
					
					contentResolver.insert(feeBalanceUri, DataMapper.getFeeBalanceContent(feeBalance, studentDatum.getStudentDcid()));
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(feeBalanceUri, contentResolver, feeBalanceIds);
	}
	
	private List<Long> syncFeeTransactions(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncFeeTransactions");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri feeTransactionUri = FeeTransactionContract.getTableUri(authority);
		
		List<Long> feeTypeIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each fee transaction and perform an upsert of data for that fee transaction
		
		for (StudentData studentDatum: studentData) {
			
			List<FeeTransaction> feeTransactions = studentDatum.getFeeTransactions();
			
			if (feeTransactions != null) {
				
				for (FeeTransaction feeTransaction: feeTransactions) {
					
					if (feeTransaction != null) {
							
							// Keep track of each record id, for later cleanup
							
							feeTypeIds.add(feeTransaction.getId());
							
							// Upsert data for this record
							
							ContentValues feeTransactionContent = DataMapper.getFeeTransactionContent(feeTransaction, studentDatum.getStudentDcid());
							
							contentResolver.insert(feeTransactionUri, feeTransactionContent);
							
							// Generate an event for this fee transaction
							
							Event feeTransactionEvent = new Event (4, feeTransaction.getId(), feeTransaction.getDateValue() != null ? feeTransaction.getDateValue().getTime() : null, studentDatum.getStudentDcid());
							
							// Look up some additional fee transaction information to write to the event tables
							
							Cursor feeTrxnInoCursor = null;
							
							try {
								
								feeTrxnInoCursor = contentResolver.query(FeeTransactionListProjection.getTableUri(authority), FEE_TRANSACTION_INFO_PROJECTION,
										"ftrxn._id=?", new String[] {String.valueOf(feeTransaction.getId())}, null);
								
								if (feeTrxnInoCursor.moveToFirst()) {
									
									// Amounts and description come from DataMapper's
									// ContentValues. Only the fee type name needs the projection
									// lookup.
									feeTransactionEvent.setDoubleData1(feeTransactionContent.getAsDouble("feeAmount"));
									feeTransactionEvent.setDoubleData2(feeTransactionContent.getAsDouble("feeBalance"));
									feeTransactionEvent.setDoubleData3(feeTransactionContent.getAsDouble("feePaid"));
									feeTransactionEvent.setStringData1(feeTrxnInoCursor.getString(feeTrxnInoCursor.getColumnIndexOrThrow("feeType")));
									feeTransactionEvent.setStringData2(feeTransactionContent.getAsString("description"));
									
									if (feeTransaction.getDateValue() != null) {
										// The transaction date in epoch milliseconds is used as
										// the numeric sort key.
										feeTransactionEvent.setSortInt1(feeTransaction.getDateValue().getTime().getTime());
									}
									
									long eventId = EventSyncHelper.syncEvent(authority, ctx, feeTransactionEvent);
									
									eventIds.add(eventId);
								}
							} finally {
								
								if (feeTrxnInoCursor != null) {
									feeTrxnInoCursor.close();
								}
							}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(feeTransactionUri, contentResolver, feeTypeIds);
		
		return eventIds;
	}
	
	private void syncFeeTypes(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncFeeTypes");
		
		// Prepare for table upserts
		
		Uri feeTypeUri = FeeTypeContract.getTableUri(authority);
		
		List<Long> feeTypeIds = new ArrayList<Long>();
		
		// Loop through each fee type and perform an upsert of data for that fee type
		
		for (StudentData studentDatum: studentData) {
			
			List<FeeType> feeTypes = studentDatum.getFeeTypes();
			
			if (feeTypes != null) {
				
				for (FeeType feeType: feeTypes) {
					
					if (feeType != null) {
						
						// Keep track of each record id, for later cleanup
						
						feeTypeIds.add(feeType.getId());
						
						// Upsert data for this record
						
						contentResolver.insert(feeTypeUri, DataMapper.getFeeTypeContent(feeType));
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(feeTypeUri, contentResolver, feeTypeIds);
	}
	
	private List<Long> syncFinalGrades(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncFinalGrades");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri finalGradeUri = FinalGradeContract.getTableUri(authority);
		
		List<Long> finalGradeIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each final grade and perform an upsert of data for that final grade
		
		for (StudentData studentDatum: studentData) {
			if (studentDatum != null) {
				
				List<FinalGrade> finalGrades = studentDatum.getFinalGrades();
				
				if (finalGrades != null) {
					
					for (FinalGrade finalGrade: finalGrades) {
						
						if (finalGrade != null) {
							
							// Keep track of each record id, for later cleanup
							
							finalGradeIds.add(finalGrade.getId());
							
							// Upsert data for this record
							
							ContentValues finalGradeContent = DataMapper.getFinalGradeContent(finalGrade, studentDatum.getStudentDcid());
							
							contentResolver.insert(finalGradeUri, finalGradeContent);
							
							// Generate an event for this final grade
							
							Event finalGradeEvent = new Event (6, finalGrade.getId(), null, studentDatum.getStudentDcid());
							
							// Look up some additional final grade information to write to the event tables
							
							Cursor finalGradeInfoCursor = null;
							
							try {
								
								// The projection joins the final grade written above with its
								// section, teacher and reporting term, so it must run after the
								// insert.
								finalGradeInfoCursor = contentResolver.query(FinalGradeListProjection.getTableUri(authority), FINAL_GRADE_INFO_PROJECTION,
										"fg._id=?", new String[] {String.valueOf(finalGrade.getId())}, null);
								
								if (finalGradeInfoCursor.moveToFirst()) {
									
									finalGradeEvent.setEventDate(new Date(finalGradeInfoCursor.getLong(finalGradeInfoCursor.getColumnIndexOrThrow("reportingTermEndDate"))));
									finalGradeEvent.setTinyIntData1(finalGradeInfoCursor.getInt(finalGradeInfoCursor.getColumnIndexOrThrow("suppressGrades")));
									finalGradeEvent.setTinyIntData2(finalGradeInfoCursor.getInt(finalGradeInfoCursor.getColumnIndexOrThrow("suppressPercents")));
									finalGradeEvent.setStringData1(finalGradeContent.getAsString("grade"));
									finalGradeEvent.setDoubleData1(finalGradeContent.getAsDouble("percent"));
									finalGradeEvent.setStringData2(finalGradeInfoCursor.getString(finalGradeInfoCursor.getColumnIndexOrThrow("sectionTitle")));
									
									String sectionExpression = finalGradeInfoCursor.getString(finalGradeInfoCursor.getColumnIndexOrThrow("sectionExpression"));
									
									finalGradeEvent.setStringData3(sectionExpression);
									finalGradeEvent.setStringData4(finalGradeInfoCursor.getString(finalGradeInfoCursor.getColumnIndexOrThrow("teacherFirstName")));
									finalGradeEvent.setStringData5(finalGradeInfoCursor.getString(finalGradeInfoCursor.getColumnIndexOrThrow("teacherLastName")));
									// The section id and the server reporting term id are kept on
									// the event as long data.
									finalGradeEvent.setLongData1(finalGradeInfoCursor.getLong(finalGradeInfoCursor.getColumnIndexOrThrow("sectionId")));
									finalGradeEvent.setLongData2(finalGradeInfoCursor.getLong(finalGradeInfoCursor.getColumnIndexOrThrow("reportingTermIdFromServer")));
									
									finalGradeEvent.setSortString1(sectionExpression);
									
									long eventId = EventSyncHelper.syncEvent(authority, ctx, finalGradeEvent);
									
									eventIds.add(eventId);
								}
							} finally {
								
								if (finalGradeInfoCursor != null) {
									finalGradeInfoCursor.close();
								}
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(finalGradeUri, contentResolver, finalGradeIds);
		
		return eventIds;
	}
	
	/**
	 * Writes the items of one scale with the scale's id and returns their ids. Pruning is left to
	 * syncGradeScales, after all scales are processed.
	 */
	private List<Long> syncGradeScaleItems(GradeScale gradeScale, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncGradeScaleItems");
		
		Uri gradeScaleItemUri = GradeScaleItemContract.getTableUri(authority);
		
		List<Long> gradeScaleItemIds = new ArrayList<Long>();
		
		List<GradeScaleItem> items = gradeScale.getGradeScaleItems();
		
		if (items != null) {
			
			for (GradeScaleItem item: items) {
				
				if (item != null) {
					
					// Keep track of each record id, for later cleanup
					
					gradeScaleItemIds.add(item.getId());
					
					// Upsert data for this record
					
					ContentValues values = DataMapper.getGradeScaleItemContent(gradeScale.getId(), item);
					contentResolver.insert(gradeScaleItemUri, values);
				}
			}
		}
		
		return gradeScaleItemIds;
	}
	
	private void syncGradeScales(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncGradeScales");

		// Prepare for table upserts
		
		Uri gradeScaleItemUri = GradeScaleItemContract.getTableUri(authority);
		
		Uri gradeScaleUri = GradeScaleContract.getTableUri(authority);
		
		List<Long> gradeScaleIds = new ArrayList<Long>();
		
		List<Long> gradeScaleItemIds = new ArrayList<Long>();
		
		// Loop through each grade scale and perform an upsert of data for that grade scale
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<GradeScale> gradeScales = studentDatum.getGradeScales();
				
				if (gradeScales != null) {
					
					for (GradeScale gradeScale: gradeScales) {
						
						if (gradeScale != null) {
							
							// Keep track of each record id, for later cleanup
							
							gradeScaleIds.add(gradeScale.getId());
							
							// Upsert data for this record
							
							ContentValues values = DataMapper.getGradeScaleContent(gradeScale);
							
							contentResolver.insert(gradeScaleUri, values);
							
							// Items are written right after their parent scale and collected
							// across all scales.
							gradeScaleItemIds.addAll(syncGradeScaleItems(gradeScale, contentResolver));
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(gradeScaleItemUri, contentResolver, gradeScaleItemIds);
		SyncUtils.deleteRecordsExceptIds(gradeScaleUri, contentResolver, gradeScaleIds);
	}
	
	private List<Long> syncLunchTransactions(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncLunchTransactions");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri lunchTransactionUri = LunchTransactionContract.getTableUri(authority);
		
		List<Long> lunchTransactionIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each lunch transaction and perform an upsert of data for that lunch transaction
		
		for (StudentData studentDatum: studentData) {
			
			List<LunchTransaction> lunchTransactions = studentDatum.getLunchTransactions();
			
			if (lunchTransactions != null) {
					
				for (LunchTransaction lunchTransaction: lunchTransactions) {
					
					if (lunchTransaction != null) {
						
						// Keep track of each record id, for later cleanup
						
						lunchTransactionIds.add(lunchTransaction.getId());
						
						// Upsert data for this record
						
						ContentValues lunchTrxnContent = DataMapper.getLunchTransactionContent(lunchTransaction, studentDatum.getStudentDcid());
						
						// The lunch transaction row is written before the projection lookup below
						// reads it.
						contentResolver.insert(lunchTransactionUri, lunchTrxnContent);
						
						// Generate an event for this lunch transaction
						
						Event lunchTrxnEvent = new Event (5, lunchTransaction.getId(), lunchTransaction.getDateValue() != null ? lunchTransaction.getDateValue().getTime() : null, studentDatum.getStudentDcid());
						
						// Look up some additional lunch transaction information to write to the event tables
						
						Cursor lunchTrxnInfoCursor = null;
						
						try {
							
							lunchTrxnInfoCursor = contentResolver.query(LunchTransactionListProjection.getTableUri(authority), LUNCH_TRANSACTION_INFO_PROJECTION,
									"ltrxn._id=?", new String[] {String.valueOf(lunchTransaction.getId())}, null);
							
							if (lunchTrxnInfoCursor.moveToFirst()) {
								
								// The net effect comes from the ContentValues, while the current
								// meal balance is read from the projection.
								lunchTrxnEvent.setDoubleData1(lunchTrxnContent.getAsDouble("neteffect"));
								lunchTrxnEvent.setDoubleData2(lunchTrxnInfoCursor.getDouble(lunchTrxnInfoCursor.getColumnIndexOrThrow("currentMealBalance")));
								
								if (lunchTransaction.getDateValue() != null) {
									lunchTrxnEvent.setSortInt1(lunchTransaction.getDateValue().getTime().getTime());
								}
								// The value of getTime is used as a second sort key after the
								// date.
								lunchTrxnEvent.setSortInt2(lunchTransaction.getTime());
								
								long eventId = EventSyncHelper.syncEvent(authority, ctx, lunchTrxnEvent);
								
								eventIds.add(eventId);
							}
						} finally {
							if (lunchTrxnInfoCursor != null) {
								lunchTrxnInfoCursor.close();
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(lunchTransactionUri, contentResolver, lunchTransactionIds);
		
		return eventIds;
	}
	
	/**
	 * Reporting terms are matched on both schoolid and the server term id. Terms sharing a server
	 * id under different schools therefore stay separate rows.
	 */
	private void syncReportingTerms(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncReportingTerms");
		
		// Prepare for table upserts
		
		Uri reportingTermUri = ReportingTermContract.getTableUri(authority);
		
		List<Long> reportingTermIds = new ArrayList<Long>();
		
		// Loop through each reporting term and perform an upsert of data for that reporting term
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<ReportingTerm> reportingTerms = studentDatum.getReportingTerms();
				
				if (reportingTerms != null) {
					
					for (ReportingTerm reportingTerm: reportingTerms) {
						
						if (reportingTerm != null) {
							
						    // Perform upsert on each item
							
							ContentValues values = DataMapper.getReportingTermContent(reportingTerm);
							
							String[] reportingTermSelectionArgs = {String.valueOf(reportingTerm.getSchoolid()), String.valueOf(reportingTerm.getId())};
							
							// Use the schoolid and reportingTermIdFromServer as the selection criteria in order to maintain a consistent _id
							
							Cursor reportingTermCursor = contentResolver.query(reportingTermUri, ID_PROJECTION, REPORTING_TERM_SELECTION, reportingTermSelectionArgs, null);
							
							if (reportingTermCursor != null) {
								
								if (reportingTermCursor.moveToFirst()) {
									
									values.put("_id", reportingTermCursor.getLong(reportingTermCursor.getColumnIndexOrThrow("_id")));
								}
							}
							
							// The returned URI carries the local _id, whether it was reused or
							// newly assigned.
							Uri contentUri = contentResolver.insert(reportingTermUri, values);
							
							// Keep track of each record id, for later cleanup
							
							reportingTermIds.add(ContentUris.parseId(contentUri));
							
							// Close the reportingTermCursor
							
							if (reportingTermCursor != null) {
								reportingTermCursor.close();
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(reportingTermUri, contentResolver, reportingTermIds);
	}
	
	private void syncSchools(Context ctx, List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncSchools");
		
		// Prepare for table upserts
		
		Uri tableUri = SchoolContract.getTableUri(authority);
		
		// The school number is the id used for cleanup. It is the same value getSchoolName later
		// matches against _id.
		List<Long> schoolNumbers = new ArrayList<Long>();
		
		// Loop through each school and perform an upsert of data for that school
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<School> schools = studentDatum.getSchools();
				
				if (schools != null) {
					
					for (School school: schools) {
						
						if (school != null) {
							
							// Keep track of each record id, for later cleanup
							
							schoolNumbers.add(school.getSchoolNumber());
							
							// Upsert data for this record
							
							ContentValues values = DataMapper.getSchoolContent(school);
							contentResolver.insert(tableUri, values);
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(tableUri, contentResolver, schoolNumbers);
		
		// Delete all school specific shared preferences that are no longer needed
		
		PortalFilterPreferences.deleteSchoolSpecificPrefsExceptIds(ctx, schoolNumbers);
	}
	
	/**
	 * Writes the enrollments of one section, tied to the section id and the student's dcid, and
	 * returns their ids. Pruning is done once by the caller.
	 */
	private List<Long> syncSectionEnrollments(Section section, long studentDcId, ContentResolver contentResolver) {
				
		Log.d(TAG, "syncSectionEnrollments");
		
		Uri sectionEnrollmentUri = SectionEnrollmentContract.getTableUri(authority);
		
		List<Long> sectionEnrollmentIds = new ArrayList<Long>();
		
		List<SectionEnrollment> enrollments = section.getEnrollments();
		
		if (enrollments != null) {
			
			for (SectionEnrollment enrollment: enrollments) {
				
				if (enrollment != null) {

					// Keep track of each record id, for later cleanup
					
					sectionEnrollmentIds.add(enrollment.getId());
					
					// Upsert data for this record
					
					ContentValues values = DataMapper.getSectionEnrollmentContent(section.getId(), studentDcId, enrollment);
					contentResolver.insert(sectionEnrollmentUri, values);
				}
			}
		}
		
		return sectionEnrollmentIds;
	}
	
	private void syncSectionsAndEnrollments(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncSectionsAndEnrollments");
		
		// Prepare for table upserts
		
		Uri sectionEnrollmentUri = SectionEnrollmentContract.getTableUri(authority);
		
		Uri sectionUri = SectionContract.getTableUri(authority);
		
		List<Long> sectionIds = new ArrayList<Long>();
		
		List<Long> sectionEnrollmentIds = new ArrayList<Long>();
		
		// Loop through each section and perform an upsert of data for that section and for that section's enrollments
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<Section> sections = studentDatum.getSections();
				
				if (sections != null) {
					
					for (Section section: sections) {
						
						if (section != null) {
								
							// Keep track of each record id, for later cleanup
							
							sectionIds.add(section.getId());
							
							// Upsert data for this record
							
							ContentValues values = DataMapper.getSectionContent(section);
							contentResolver.insert(sectionUri, values);
							
							// Enrollment ids are collected across all students so one cleanup
							// covers every section.
							sectionEnrollmentIds.addAll(syncSectionEnrollments(section, studentDatum.getStudentDcid(), contentResolver));
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(sectionEnrollmentUri, contentResolver, sectionEnrollmentIds);
		SyncUtils.deleteRecordsExceptIds(sectionUri, contentResolver, sectionIds);
	}
	
	private List<Long> syncStandardGrades(List<StudentData> studentData, Context ctx) {
	
		Log.d(TAG, "syncStandardGrades");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri standardGradeUri = StandardGradeContract.getTableUri(authority);
		
		List<Long> standardGradeIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each standard grade and perform an upsert of data for that standard grade
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<StandardGrade> standardGrades = studentDatum.getStandardsGrades();
				
				if (standardGrades != null) {
					
					for (StandardGrade standardGrade: standardGrades) {
						
						if (standardGrade != null) {
							
							// Keep track of each record id, for later cleanup
							
							standardGradeIds.add(standardGrade.getId());
							
							// Upsert data for this record
							
							ContentValues standardGradeContent = DataMapper.getStandardGradeContent(standardGrade, studentDatum.getStudentDcid());
							
							contentResolver.insert(standardGradeUri, standardGradeContent);
							
							// Generate an event for this grade
							
							Event standardGradeEvent = new Event (7, standardGrade.getId(), null, studentDatum.getStudentDcid());
							
							// Look up some additional grade information to write to the event tables
							
							Cursor standardGradeInfoCursor = null;
							
							try {
								
								// The projection reads the standard grade written above. Its
								// standard name and grade scale id depend on syncGradeScales and
								// syncStandards having run first in the same step.
								standardGradeInfoCursor = contentResolver.query(StandardGradeListProjection.getTableUri(authority), STANDARD_GRADE_INFO_PROJECTION,
										"sg._id=?", new String[]{String.valueOf(standardGrade.getId())}, null);
								
								if (standardGradeInfoCursor.moveToFirst()) {
									
									standardGradeEvent.setEventDate(new Date(standardGradeInfoCursor.getLong(standardGradeInfoCursor.getColumnIndexOrThrow("reportingTermEndDate"))));
									standardGradeEvent.setStringData1(standardGradeContent.getAsString("gradeEntered"));
									standardGradeEvent.setStringData2(standardGradeInfoCursor.getString(standardGradeInfoCursor.getColumnIndexOrThrow("standardName")));
									standardGradeEvent.setStringData3(standardGradeInfoCursor.getString(standardGradeInfoCursor.getColumnIndexOrThrow("sectionTitle")));
									
									String sectionExpression = standardGradeInfoCursor.getString(standardGradeInfoCursor.getColumnIndexOrThrow("sectionExpression"));
									
									standardGradeEvent.setStringData4(sectionExpression);
									standardGradeEvent.setStringData5(standardGradeInfoCursor.getString(standardGradeInfoCursor.getColumnIndexOrThrow("teacherFirstName")));
									standardGradeEvent.setStringData6(standardGradeInfoCursor.getString(standardGradeInfoCursor.getColumnIndexOrThrow("teacherLastName")));
									standardGradeEvent.setStringData7(standardGradeInfoCursor.getString(standardGradeInfoCursor.getColumnIndexOrThrow("reportingTermAbbreviation")));
									standardGradeEvent.setLongData1(standardGradeInfoCursor.getLong(standardGradeInfoCursor.getColumnIndexOrThrow("gradeScaleId")));
									
									standardGradeEvent.setSortString1(sectionExpression);
									
									long eventId = EventSyncHelper.syncEvent(authority, ctx, standardGradeEvent);
									
									eventIds.add(eventId);
								}

							} finally {
								
								if (standardGradeInfoCursor != null) {
									standardGradeInfoCursor.close();
								}
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(standardGradeUri, contentResolver, standardGradeIds);
		
		return eventIds;
	}
	
	private void syncStandards(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncStandards");
		
		// Prepare for table upserts
		
		Uri standardUri = StandardContract.getTableUri(authority);
		
		List<Long> standardIds = new ArrayList<Long>();
		
		// Loop through each standard and perform an upsert of data for that standard
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<Standard> standards = studentDatum.getStandards();
				
				if (standards != null) {
					
					for (Standard standard: standards) {
						
						if (standard != null) {
							
							// Keep track of each record id, for later cleanup
							
							standardIds.add(standard.getId());
							
							// Upsert data for this record
							
							ContentValues values = DataMapper.getStandardContent(standard);
							contentResolver.insert(standardUri, values);
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(standardUri, contentResolver, standardIds);
	}
	
	/**
	 * Syncs only the categories selected by includeList. Code 1 selects every category. Throws
	 * AuthTokenExpiredException or ServerException before any table is touched.
	 */
	public void syncStudentData(String districtServerAddress, UserSession session, List<Integer> includeList, Context ctx, PreferenceManager preferenceManager, int userType) throws ServerException, AuthTokenExpiredException {
		
    	// Syncs the tables selected by includeList from the student data returned by the server
		
		AnalyticsUtils.startAnaltyics(ctx, ctx.getString(R.string.deployment_prop_analytics_api_key));
		
	    List<Long> eventIds = new ArrayList<Long>();
        
    	ContentResolver contentResolver = ctx.getContentResolver();
    	
    	Result studentDataResult = PublicPortalServiceClient.getStudentData(districtServerAddress, session, session.getStudentIDs(), includeList);

    	/*
    	 * The following conditions indicate a sync failure:
       	 * 		1. Token expired
       	 * 		2. Result returned is null
       	 * 		3. ReturnWrapper returned is null
       	 * 		4. Returned StudentDataVO is null
         */
    	
    	// Check for an expired session
        
        if (hasAuthTokenExpired(studentDataResult)) {
            
            AnalyticsUtils.stopAnaltyics(ctx);
            throw new AuthTokenExpiredException();
        }
        
        // Check if the student data result was received correctly from the server
        
        if ( (studentDataResult == null) || (studentDataResult.getReturn() == null) || (studentDataResult.getReturn().getStudentDataVOs() == null) )
        {
            AnalyticsUtils.stopAnaltyics(ctx);
            throw new ServerException(0);
        }

        // Process the results of the studentDataResult
        
        List<StudentData> studentData = studentDataResult.getReturn().getStudentDataVOs();
        
		
		/* Sync student data
		 *		StudentData.IncludeList = 1, Data: All query ids
		 *		StudentData.IncludeList = 2, Data: students table
		 * 		StudentData.IncludeList = 5, Data: schools and terms table
		 * 		StudentData.IncludeList = 45, Data: ReportingTerms table
		 * 		StudentData.IncludeList = 10, Data: sections and section enrollment tables
		 * 		StudentData.IncludeList = 85, Data: teachers table 
		 * 		StudentData.IncludeList = 110, Data: NotInSessionDay table and events table
		 * 		StudentData.IncludeList = 40, Data: Bulletins and events tables
		 * 		StudentData.IncludeList = 55, Data: AttendanceCodes table
		 * 		StudentData.IncludeList = 65, Data: Attendance and events tables
		 * 		StudentData.IncludeList = 50, Data: FinalGrade and events tables
		 * 		StudentData.IncludeList = 60, Data: CitizenCodes table
		 * 		StudentData.IncludeList = 61, Data: CitizenGrade and events tables
		 * 		StudentData.IncludeList = 35, Data: GradeScales, GradeScaleItems, Standards, and StandardGrades and events tables
		 * 		StudentData.IncludeList = 75, Data: events, FeeBalance, FeeTransaction, FeeType tables
		 * 		StudentData.IncludeList = 80, Data: events and LunchTransactions tables
		 * 		StudentData.IncludeList = 20, Data: AsmtCats table
		 * 		StudentData.IncludeList = 30, Data: AssignmentScores table
		 * 		StudentData.IncludeList = 25, Data: Assignments table and events table
		 * 		StudentData.IncludeList = 105, Data: Activities and StudentActivities tables
		 * 		StudentData.IncludeList = 95, Data: NotificationSettings and GuardianEmails tables
         */
        
        // The following checks are so that we sync each table in the correct order
		
		// 1 . Sync Students table
        
        if (includeList.contains(1) || includeList.contains(2)) 
        {	
			// Students are synced first, then schools and terms, then the remaining steps in this
			// order. Later steps read rows written by earlier ones. Bulletins and not-in-session
			// days look up school names, and the event info queries read section, teacher and
			// reporting term columns through the list projections. Moving a step earlier can leave
			// those event fields empty or out of date.
			syncStudents(districtServerAddress, studentData, session, ctx, contentResolver);
			
			// Notify the CP2 Listener so that triggers for cp2 changed can execute
			
			contentResolver.notifyChange(StudentListProjection.getTableUri(authority), null);
        }
        
        // 2 . Sync Schools and Terms tables
		
        if (includeList.contains(1) || includeList.contains(5)) {
			
			// This step must run before syncNotInSessionDays and syncBulletins, which resolve
			// school names from the school table written here.
			syncSchools(ctx, studentData, contentResolver);
			syncTerms(studentData, contentResolver);
			
			// Notify the CP2 Listener so that triggers for cp2 changed can execute
			
			contentResolver.notifyChange(StudentListProjection.getTableUri(authority), null);
		}
        
        // 3 . Sync ReportingTerms table
		
        if (includeList.contains(1) || includeList.contains(45)) {
			
			syncReportingTerms(studentData, contentResolver);
		}
        
        // 4. Sync Sections and SectionEnrollments tables
        
        if (includeList.contains(1) || includeList.contains(10)) {
        
        	syncSectionsAndEnrollments(studentData, contentResolver);
        }
        
        // 5 . Sync Teachers table
		
        if (includeList.contains(1) || includeList.contains(85)) {
			
			syncTeachers(studentData, contentResolver);
			
			// Notify the CP2 Listener so that triggers for cp2 changed can execute
			
			contentResolver.notifyChange(TeacherListProjection.getTableUri(authority), null);
		}
        
        // 6 . Sync NotInSessionDay table and Events Table
		
        if (includeList.contains(1) || includeList.contains(110)) {
			
			eventIds.addAll(syncNotInSessionDays(studentData, ctx));
		}
        
        // 7 . Sync Bulletins and Events Table
		
        if (includeList.contains(1) || includeList.contains(40)) {
            
            eventIds.addAll(syncBulletins(studentData, ctx, preferenceManager));
            
            // Notify the CP2 Listener so that triggers for cp2 changed can execute
            
            contentResolver.notifyChange(BulletinListProjection.getTableUri(authority), null);
        }
        
        // 8. Sync AttendanceCode table
		
        if (includeList.contains(1) || includeList.contains(55)) {
	            
            syncAttendanceCodes(studentData, contentResolver);
        }
        
        // 9. Sync Attendance and Events tables
		
        if (includeList.contains(1) || includeList.contains(65)) {
			
			eventIds.addAll(syncAttendance(studentData, ctx));
			
			// Notify the CP2 Listener so that triggers for cp2 changed can execute
			
			contentResolver.notifyChange(StudentListProjection.getTableUri(authority), null);
		}
        
        // 10. Sync FinalGrade and Events tables
		
        if (includeList.contains(1) || includeList.contains(50)) {
			
			eventIds.addAll(syncFinalGrades(studentData, ctx));
			
			// Notify the CP2 Listener so that triggers for cp2 changed can execute
			
			contentResolver.notifyChange(FinalGradeListProjection.getTableUri(authority), null);
		}
        
 
        // 11. Sync CitizenCode table
        
        if (includeList.contains(1) || includeList.contains(60)) {
            
			syncCitizenCodes(studentData, contentResolver);
		}
  
        // 12. Sync CitizenGrade and Events tables
        
        if (includeList.contains(1) || includeList.contains(61)) {
            
			eventIds.addAll(syncCitizenGrades(studentData, ctx));
            
            // Notify the CP2 Listener so that triggers for cp2 changed can execute
            
            contentResolver.notifyChange(CitizenshipGradeListProjection.getTableUri(authority), null);
        }

        // 13. Sync GradeScales, GradeScaleItems, Standards, and StandardGrades tables
        
        if (includeList.contains(1) || includeList.contains(35)) {
            
            syncGradeScales(studentData, contentResolver);
            syncStandards(studentData, contentResolver);
            // Standard grades come after grade scales and standards, because their events read
            // standardName and gradeScaleId through the list projection.
            eventIds.addAll(syncStandardGrades(studentData, ctx));
            
            // Notify the CP2 Listener so that triggers for cp2 changed can execute
            
            contentResolver.notifyChange(StandardGradeListProjection.getTableUri(authority), null);
        }        

        // 14. Sync Events, FeeBalance, FeeTransaction, FeeType tables
        
        if (includeList.contains(1) || includeList.contains(75)) {

			// Fee types are written before fee transactions, because each transaction's event
			// reads its feeType text from the transaction list projection.
			syncFeeTypes(studentData, contentResolver);
			
			eventIds.addAll(syncFeeTransactions(studentData, ctx));
			
			// The fee balance is written last in this step, and both the student list and the fee
			// transaction list are notified afterwards.
			syncFeeBalance(studentData, contentResolver);
			
			contentResolver.notifyChange(StudentListProjection.getTableUri(authority), null);
			contentResolver.notifyChange(FeeTransactionListProjection.getTableUri(authority), null);
        }
        
        // 15. Sync Events and LunchTransactions tables
        
        if (includeList.contains(1) || includeList.contains(80)) {
            
            eventIds.addAll(syncLunchTransactions(studentData, ctx));
            contentResolver.notifyChange(StudentListProjection.getTableUri(authority), null);
			contentResolver.notifyChange(LunchTransactionListProjection.getTableUri(authority), null);
        }
        
        // 16. Sync AsmtCats table
        
        if (includeList.contains(1) || includeList.contains(20)) {
            
            syncAssignmentCategories(studentData, contentResolver);
        }

        // 17. Sync AssignmentScore table
        
        if (includeList.contains(1) || includeList.contains(30)) {
            
            syncAssignmentScores(studentData, contentResolver);
        }
        
        // 18. Sync Assignments and Events tables
        
        if (includeList.contains(1) || includeList.contains(25)) {
			
			eventIds.addAll(syncAssignments(studentData, ctx));
			
        }
        
        // Assignments and assignment scores share one list projection, so listeners are notified
        // once if code 1, 25 or 30 is present.
        if (includeList.contains(1) || includeList.contains(25) || includeList.contains(30)) {
			
			// Notify the CP2 Listener once for both assignments and assignment scores
			
			contentResolver.notifyChange(AssignmentListProjection.getTableUri(authority), null);
        }
        
        // 19. Sync Activities table and StudentActivities table
        
        if (includeList.contains(1) || includeList.contains(105)) {
        	
        	syncActivities(studentData, contentResolver);
			
			// Notify the CP2 Listener so that triggers for cp2 changed can execute
			
			contentResolver.notifyChange(ActivityListProjection.getTableUri(authority), null);
        }
        
        // 20. Sync Notification Settings, GuardianEmail Tables
        
        if (includeList.contains(1) || includeList.contains(95)) {
        	
        	syncNotificationSettings(studentData, contentResolver);
        }
        
        /*
		 * Delete the events that were not refreshed/upserted, when every category was synced
		 */
        
        int deleteCount = includeList.contains(1) ? SyncUtils.deleteRecordsExceptIds(EventContract.getTableUri(authority), contentResolver, eventIds) : 0;
        
        Log.d(TAG, "Deleted Event count: " + deleteCount);
        
        // Notify the events tracker system that there has been a change in the cp2
        
        if (deleteCount > 0) {
        
            EventSyncHelper.notifyEventObservers(ctx, authority);
        }
		
        // Counts are taken after all steps have run, so they reflect each table's final state,
        // including tables not synced in this call.
        sendSyncAnalytics(contentResolver, userType);
        
		AnalyticsUtils.stopAnaltyics(ctx);
	}
	
    private void syncStudents(String districtServerAddress, List<StudentData> studentData, UserSession session, Context ctx, ContentResolver contentResolver) {
    	
    	Log.d(TAG, "syncStudents");
    	
		// Prepare for table upserts
		
		Uri tableUri = StudentContract.getTableUri(authority);
		
		List<Long> studentDcids = new ArrayList<Long>();
		
		// Loop through each student and perform an upsert of data for that student
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				Student student = studentDatum.getStudent();
				
				if (student != null) {
					
					// Keep track of each record id, for later cleanup
					
					studentDcids.add(student.getDcid());
					
					ContentValues values = DataMapper.getStudentContent(student);
					
					// Make sure that the schoolNumber is associated with the student
					
					List<School> schools = studentDatum.getSchools();
					if ( (schools != null) && (schools.size() > 0) ) {
						// Only the first school in the list is stored on the student row. With no
						// schools, this column is not set here.
						values.put(SchoolContract.SCHOOL_ID, schools.get(0).getSchoolNumber());
					}
					
					// Retrieve any existing studentPhotoDate from the database
					
					Cursor studentCursor = contentResolver.query(ContentUris.withAppendedId(tableUri, student.getDcid()), STUDENT_PROJECTION, ID_SELECTION,
							new String[] { String.valueOf(student.getDcid()) }, null);
					
					Date previousStudentPhotoDate = null;
					int isPhotoDeleted = 0;
					int isPhotoCustomized = 0;
					
					// For a student with no existing row, the previous photo date stays null and
					// both flags stay 0.
					if (studentCursor.moveToFirst()) {
												
						// Retrieve the previous photo date. Note that StudentPhotoDate can be null if no preexisting photo exists as of the last sync:
						
						int photoDateColumnIndex = studentCursor.getColumnIndexOrThrow("photoDate");
						if (!studentCursor.isNull(photoDateColumnIndex)) {
							previousStudentPhotoDate = new Date(studentCursor.getLong(photoDateColumnIndex));
						}
						
						// Retrieve the student's preferred name:
						
						int preferredNameColumnIndex = studentCursor.getColumnIndexOrThrow("preferredNameLocal");
						
						// The preferred name and the two photo flags exist only locally. They are
						// copied from the existing row into values so the write below keeps them.
						// A null preferred name is not copied.
						if (!studentCursor.isNull(preferredNameColumnIndex)) {
							
							String preferredName = studentCursor.getString(preferredNameColumnIndex);
							
							values.put("preferredNameLocal", preferredName);
						}
						
						// Check if the student's photo has been deleted locally by the user
						
						isPhotoDeleted = studentCursor.getInt(studentCursor.getColumnIndexOrThrow("isPhotoDeletedLocal"));
						values.put("isPhotoDeletedLocal", isPhotoDeleted);
						
						// Check if the student's photo has been customized locally by the user

						isPhotoCustomized = studentCursor.getInt(studentCursor.getColumnIndexOrThrow("isPhotoCustomizedLocal"));
						values.put("isPhotoCustomizedLocal", isPhotoCustomized);
					}
					
					// Update the student Table

					contentResolver.insert(tableUri, values);
					
					// Perform the photo sync, relative to the studentDcid
					
					syncStudentPhoto(districtServerAddress, session, student, previousStudentPhotoDate, isPhotoDeleted == 1, isPhotoCustomized == 1, ctx);
					
					// Close the cursor
					
					if (studentCursor != null) {
						studentCursor.close();
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(tableUri, contentResolver, studentDcids);	
		
		// Delete any student photos that are no longer needed
		
		StudentUtils.deleteStudentPhotosNotInList(ctx, studentDcids);

		// Delete all student specific shared preferences that are no longer needed

		StudentUtils.deleteStudentSpecificPrefsNotInList(ctx, studentDcids);
    }
    
    /**
     * Whether to download is decided by StudentUtils from the server photo date, the previously
     * stored date and the two local flags. When it returns false, no network call is made.
     */
    private void syncStudentPhoto(String districtServerAddress, UserSession session, Student student, Date previousStudentPhotoDate, boolean photoDeleted, boolean photoCustomized, Context ctx) {
    	    	
    	if (StudentUtils.isStudentPhotoSyncNeeded(ctx, student.getPhotoDate(), previousStudentPhotoDate, photoDeleted, photoCustomized, student.getDcid()) == false) {
    		
    		Log.d(TAG, "Already have the latest student photo. Skipping photo sync for student with dcid: " + student.getDcid());
    	} else {
    	
    		updateStudentPhoto(districtServerAddress, session, ctx, student.getDcid());
    	}
    }
    
    /**
     * A null result or a null payload means the server has no photo, and any local photo for the
     * dcid is deleted. Otherwise the returned data is saved in its place.
     */
    void updateStudentPhoto(String districtServerAddress, UserSession session, Context ctx, long dcid) {
    	BinaryResult result = PublicPortalServiceClient.getStudentPhoto(districtServerAddress, session, dcid);
    	
    	if (result == null || result.getReturn() == null) {
    		Log.d(TAG, "No student photo exists on server for student: " + dcid + ". Deleting any preexisting photo.");
    		StudentUtils.deleteStudentPhoto(ctx, dcid);
    	} else {
    		Log.d(TAG, "Syncing student photo for student with dcid: " + dcid);
    		StudentUtils.saveStudentPhoto(ctx, dcid, result.getReturn());
    	}
    }
    
	private void syncTeachers(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncTeachers");
		
		// Prepare for table upserts
		
		Uri teacherUri = TeacherContract.getTableUri(authority);
		
		List<Long> teacherIds = new ArrayList<Long>();
		
		// Loop through each teacher and perform an upsert of data for that teacher
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<Teacher> teachers = studentDatum.getTeachers();
				
				if (teachers != null) {
					
					for (Teacher teacher: teachers) {
						
						if (teacher != null) {
							
							// Keep track of each record id, for later cleanup
							
							teacherIds.add(teacher.getId());
							
							// Upsert data for this record
							
							contentResolver.insert(teacherUri, DataMapper.getTeacherContent(teacher));
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(teacherUri, contentResolver, teacherIds);
	}
	
	/**
	 * Terms are matched on schoolNumber and termId, and the local _ids from insert are tracked for
	 * cleanup, as in syncReportingTerms.
	 */
	private void syncTerms(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncTerms");
		
		// Prepare for table upserts
		
		Uri termUri = TermContract.getTableUri(authority);
		
		List<Long> termIds = new ArrayList<Long>();
		
		// Loop through each term and perform an upsert of data for that term
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				List<Term> terms = studentDatum.getTerms();
				
				if (terms != null) {
					
					for (Term term: terms) {
						
						if (term != null) {

							// Perform upsert on each item
							
							ContentValues values = DataMapper.getTermContent(term);
							
							// getSchoolNumber is used directly as the first selection argument,
							// matching the first ? in TERM_SELECTION.
							String[] termSelectionArgs = {term.getSchoolNumber(), String.valueOf(term.getId())};
							
							// Use the schoolNumber and termId as the selection criteria in order to maintain a consistent _id
							
							Cursor termCursor = contentResolver.query(termUri, ID_PROJECTION, TERM_SELECTION, termSelectionArgs, null);
							
							if (termCursor != null) {
								
								if (termCursor.moveToFirst()) {
									
									values.put("_id", termCursor.getLong(termCursor.getColumnIndexOrThrow("_id")));
								}
							}
							
							// The returned URI carries the local _id, whether it was reused or
							// newly assigned.
							Uri contentUri = contentResolver.insert(TermContract.getTableUri(authority), values);
							
							// Keep track of each record id, for later cleanup
							
							termIds.add(ContentUris.parseId(contentUri));
							
							// Close the termCursor
							
							if (termCursor != null) {
								termCursor.close();
							}
						}
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(termUri, contentResolver, termIds);
	}
	
	private List<Long> syncBulletins(List<StudentData> studentData, Context ctx, PreferenceManager preferenceManager) {
		
		Log.d(TAG, "syncBulletins");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri bulletinsUri = BulletinContract.getTableUri(authority);
		
		List<Long> bulletinIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each bulletin and perform an upsert of data for that bulletin
		
		for (StudentData studentDatum: studentData) {
		
			List<Bulletin> bulletins = studentDatum.getBulletins();
		
			if (bulletins != null) {
				
				for (Bulletin bulletin: bulletins) {
					
					if (bulletin != null) {
						
						// Keep track of each record id, for later cleanup
						
						bulletinIds.add(bulletin.getId());
						
						// Upsert data for this record
						
						ContentValues bulletinContent = DataMapper.getBulletinContent(bulletin, preferenceManager);
						
						// The bulletin row is written before its event, and the event's name and
						// body come from the same ContentValues.
						contentResolver.insert(bulletinsUri, bulletinContent);
						
						// Generate an event for this bulletin
						
						Event bulletintEvent = new Event (0, bulletin.getId(), 
								PowerSchoolDateUtilities.getGmtTime(bulletin.getStartDate(), preferenceManager.getServerRawOffset()),
								studentDatum.getStudentDcid(),
								bulletin.getSchoolId());
						
						bulletintEvent.setStringData1(bulletinContent.getAsString("name"));
						bulletintEvent.setStringData2(bulletinContent.getAsString("body"));
						
						// Look up the name of the school to use as the sort string
						
						String schoolName = getSchoolName(contentResolver, bulletin.getSchoolId());
						
						bulletintEvent.setSortString1(schoolName);
						
						long eventId = EventSyncHelper.syncEvent(authority, ctx, bulletintEvent);
						
						eventIds.add(eventId);
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(bulletinsUri, contentResolver, bulletinIds);
		
		return eventIds;
	}

	/**
	 * Matches schoolId against the school table's _id and returns the name, or null when no row
	 * matches. The cursor is always closed.
	 */
	private String getSchoolName(ContentResolver contentResolver, long schoolId) {
		
		String schoolName = null;
		
		Cursor schoolCursor = null;
		
		try {
			
			String[] schoolSelectionArgs = { String.valueOf(schoolId) };
			
			schoolCursor = contentResolver.query(SchoolContract.getTableUri(authority), SCHOOL_PROJECTION, ID_SELECTION, schoolSelectionArgs, null);
			
			if (schoolCursor.moveToFirst()) {
				schoolName = schoolCursor.getString(schoolCursor.getColumnIndexOrThrow(SchoolContract.NAME));
			}
		} finally {
			
			if (schoolCursor != null) {
				schoolCursor.close();
			}
		}
		
		return schoolName;
	}
	
	private void syncActivities(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Log.d(TAG, "syncActivities");
		
		Uri activitiesUri = ActivityContract.getTableUri(authority);
		
		Uri studentActivityUri = StudentActivityContract.getTableUri(authority);
		
		List<Long> activityIds = new ArrayList<Long>();
		
		List<Long> studentActivityIds = new ArrayList<Long>();
		
		// An activity shared by several students is written once per student, so activityIds may
		// hold the same id more than once.
		for (StudentData studentDatum: studentData) {

			List<Activity> activities = studentDatum.getActivities();

			if (activities != null) {
					
				for (Activity activity: activities) {
	
					if (activity != null) {
							
						// Keep track of each activity record id, for later cleanup
						
						activityIds.add(activity.getId());
						
						// Upsert activity data for this record
						
						contentResolver.insert(activitiesUri, DataMapper.getActivityContent(activity));
						
						// Perform upsert on each student activity
						
						ContentValues studentActivityContent = DataMapper.getStudentActivityContent(activity, studentDatum.getStudentDcid());
						
						String[] studentActivitySelectionArgs = {String.valueOf(activity.getId()), String.valueOf(studentDatum.getStudentDcid())};
						
						// Student activity rows are matched on activity id and student dcid, so
						// each pair keeps its local _id between syncs.
						Cursor studentActivityCursor = contentResolver.query(studentActivityUri, ID_PROJECTION, STUDENT_ACTIVITY_SELECTION, studentActivitySelectionArgs, null);
						
						if (studentActivityCursor != null) {
							
							if (studentActivityCursor.moveToFirst()) {
								
								studentActivityContent.put("_id", studentActivityCursor.getLong(studentActivityCursor.getColumnIndexOrThrow("_id")));
							}
						}
						
						if (studentActivityCursor != null) {
							studentActivityCursor.close();
						}
						
						// The write uses the _id found above when a row for this activity and
						// student exists.
						Uri insertedStudentActivityContentUri = contentResolver.insert(studentActivityUri, studentActivityContent);
						
						// Keep track of each student activity record id, for later cleanup
						
						studentActivityIds.add(ContentUris.parseId(insertedStudentActivityContentUri));
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(activitiesUri, contentResolver, activityIds);
		
		SyncUtils.deleteRecordsExceptIds(studentActivityUri, contentResolver, studentActivityIds);
	}
	
	private List<Long> syncNotInSessionDays(List<StudentData> studentData, Context ctx) {
		
		Log.d(TAG, "syncNotInSessionDays");
		
		// Prepare for table upserts
		
		ContentResolver contentResolver = ctx.getContentResolver();
		
		Uri notInSessionDaysUri = NotInSessionDayContract.getTableUri(authority);
		
		List<Long> notInSessionDayIds = new ArrayList<Long>();
		
		List<Long> eventIds = new ArrayList<Long>();
		
		// Loop through each not in session day and perform an upsert of data for that not in session day
		
		for (StudentData studentDatum: studentData) {
			
			List<NotInSessionDay> notInSessionDays = studentDatum.getNotInSessionDays();
			
			if (notInSessionDays != null) {
					
				for (NotInSessionDay notInSessionDay: notInSessionDays) {
				
					if (notInSessionDay != null) {
						
						// Keep track of each record id, for later cleanup
						
						notInSessionDayIds.add(notInSessionDay.getId());
						
						// Upsert data for this record
						
						ContentValues notInSessionDayContent = DataMapper.getNotInSessionDayContent(notInSessionDay);
						
						contentResolver.insert(notInSessionDaysUri, notInSessionDayContent);
						
						// Generate an event for this not in session day
						
						Event notInSessionDayEvent = new Event(1, notInSessionDay.getId(), notInSessionDay.getCalendarDay().getTime(), 
								studentDatum.getStudentDcid(), notInSessionDay.getSchoolNumber());
						
						notInSessionDayEvent.setStringData1(notInSessionDayContent.getAsString("calType"));
						notInSessionDayEvent.setStringData2(notInSessionDayContent.getAsString("description"));
						
						// Look up the name of the school to use as the sort string
						
						String schoolName = getSchoolName(contentResolver, notInSessionDay.getSchoolNumber());
						
						notInSessionDayEvent.setStringData3(schoolName);
						
						notInSessionDayEvent.setSortString1(schoolName);
						
						long eventId = EventSyncHelper.syncEvent(authority, ctx, notInSessionDayEvent);
						
						eventIds.add(eventId);
					}
				}
			}
		}
		
		// Delete all old data that was not refreshed/upserted during this sync
		
		SyncUtils.deleteRecordsExceptIds(notInSessionDaysUri, contentResolver, notInSessionDayIds);
		
		return eventIds;
	}	
	
	/**
	 * Settings are tracked by guardianStudentId, and each student datum contributes at most one
	 * settings row.
	 */
	private void syncNotificationSettings(List<StudentData> studentData, ContentResolver contentResolver) {
		
		Uri notificationSettingsUri = NotificationSettingsContract.getTableUri(authority);
		
		List<Long> notificationSettingsIds = new ArrayList<Long>();
		
		List<Long> insertedGuardianEmailRecordIds = new ArrayList<Long>();
		
		for (StudentData studentDatum: studentData) {
			
			if (studentDatum != null) {
				
				NotificationSettings notificationSettings = studentDatum.getNotificationSettingsVO();
				
				if (notificationSettings != null) {
					
					// Keep track of each record id (the guardianStudentId), for later cleanup
					
					notificationSettingsIds.add(notificationSettings.getGuardianStudentId());
					
					// Upsert the notification settings into the database
					
	                contentResolver.insert(notificationSettingsUri, DataMapper.getNotificationSettingsContent(notificationSettings, studentDatum.getStudentDcid()));
					
					// Upsert all associated guardian email addresses for the notification settings
	                
					insertedGuardianEmailRecordIds.addAll(syncGuardianEmails(notificationSettings, contentResolver));
				}
			}
		}
		
		// Delete all guardian email records that are no longer needed
		
		SyncUtils.deleteRecordsExceptIds(GuardianEmailContract.getTableUri(authority), contentResolver, insertedGuardianEmailRecordIds);
		
		// Delete all notification settings records that are no longer needed
		
		SyncUtils.deleteRecordsExceptIds(notificationSettingsUri, contentResolver, notificationSettingsIds);
	}
	
	/**
	 * Writes one row per non-null address of the given settings and returns their local _ids. The
	 * caller deletes every guardian email row not in the combined list, so this method never
	 * deletes anything.
	 */
	public List<Long> syncGuardianEmails(NotificationSettings notificationSettings, ContentResolver contentResolver) {
		
		Uri guardianEmailUri = GuardianEmailContract.getTableUri(authority);
		
		List<String> emailAddresses = notificationSettings.getEmailAddresses();
		
		List<Long> insertedIds = new ArrayList<Long>();
		
		if (emailAddresses != null) {
			
			for (String emailAddress: emailAddresses) {	
				
				if (emailAddress != null) {
					
					// Upsert on each item
					
					ContentValues values = DataMapper.getGuardianEmailContent(emailAddress.trim().toLowerCase(), notificationSettings.getGuardianStudentId());
					
					// The argument order must match GUARDIAN_EMAIL_SELECTION: settings id first,
					// then email.
					String[] selectionArgs = {String.valueOf(notificationSettings.getGuardianStudentId()), emailAddress.trim().toLowerCase()};
					
					Cursor guardianEmailCursor = contentResolver.query(guardianEmailUri, ID_PROJECTION, GUARDIAN_EMAIL_SELECTION, selectionArgs, null);
					
					if (guardianEmailCursor.moveToFirst()) {
						
						// A repeated address in the list gets the same _id, so insertedIds may
						// hold that id more than once.
						values.put("_id", guardianEmailCursor.getLong(guardianEmailCursor.getColumnIndexOrThrow("_id")));
					}
					
					if (guardianEmailCursor != null) {
						guardianEmailCursor.close();
					}
					
					// The returned URI carries the local _id, whether it was reused above or newly
					// assigned.
					Uri insertedEmail = contentResolver.insert(guardianEmailUri, values);
					
					insertedIds.add(ContentUris.parseId(insertedEmail));
				}
			}
		}
		
		return insertedIds;
	}	
	
	/**
	 * Only the first message is inspected, and message codes 1 and 13 both count as an expired
	 * session. A null result, a null return, or a null or empty message list gives false.
	 */
	public boolean hasAuthTokenExpired(Result result)
    {
        boolean tokenExpired = false;
        
        if (result != null && result.getReturn() != null && result.getReturn().getMessageVOs() != null &&
                !result.getReturn().getMessageVOs().isEmpty())
        {
            Message message = result.getReturn().getMessageVOs().get(0);
            if (message.getMsgCode() == 1 || message.getMsgCode() == 13)
            {
                tokenExpired = true;
            }
        }
       
        return tokenExpired;
    }
	
	/**
	 * Sends the table row counts as two analytics events, DataSync1 and DataSync2.
	 */
	private void sendSyncAnalytics(ContentResolver resolver, int userType) {
		
		// Record the record counts for each table and send the necessary analytics data
		
		// 1. Announcements
	    // 2. Assignments
	    // 3. AssignmentScores
	    // 4. AttCodes
	    // 5. AttMarks
	    // 6. CitizenshipGrades
	    // 7. Events
	    // 8. Fees
	    // 9. FinalGrades
	    // 10. Lunch
		
		Map<String, String> dataSyncParams1 = new HashMap<String, String>();
		
		dataSyncParams1.put("Announcements", String.valueOf(getRecordCount(resolver, BulletinContract.getTableUri(authority))));
		dataSyncParams1.put("Assignments", String.valueOf(getRecordCount(resolver, AssignmentContract.getTableUri(authority))));
		dataSyncParams1.put("AssignmentScores", String.valueOf(getRecordCount(resolver, AssignmentScoreContract.getTableUri(authority))));
		dataSyncParams1.put("AttCodes", String.valueOf(getRecordCount(resolver, AttendanceCodeContract.getTableUri(authority))));
		dataSyncParams1.put("AttMarks", String.valueOf(getRecordCount(resolver, AttendanceContract.getTableUri(authority))));
		dataSyncParams1.put("CitizenshipGrades", String.valueOf(getRecordCount(resolver, CitizenGradeContract.getTableUri(authority))));	
		dataSyncParams1.put("Events", String.valueOf(getRecordCount(resolver, EventContract.getTableUri(authority))));	
		dataSyncParams1.put("Fees", String.valueOf(getRecordCount(resolver, FeeTransactionContract.getTableUri(authority))));	
		dataSyncParams1.put("FinalGrades", String.valueOf(getRecordCount(resolver, FinalGradeContract.getTableUri(authority))));	
		dataSyncParams1.put("Lunch", String.valueOf(getRecordCount(resolver, LunchTransactionContract.getTableUri(authority))));	
		
		AnalyticsUtils.logEvent("DataSync1", dataSyncParams1);
		
		// 1. ReportingTerms
	    // 2. Schools
	    // 3. Sections
	    // 4. StandardGrades
	    // 5. StudentCount
	    // 6. Terms
		
		Map<String, String> dataSyncParams2 = new HashMap<String, String>();
		
		dataSyncParams2.put("ReportingTerms", String.valueOf(getRecordCount(resolver, ReportingTermContract.getTableUri(authority))));
		dataSyncParams2.put("Schools", String.valueOf(getRecordCount(resolver, SchoolContract.getTableUri(authority))));
		dataSyncParams2.put("Sections", String.valueOf(getRecordCount(resolver, SectionContract.getTableUri(authority))));
		dataSyncParams2.put("StandardGrades", String.valueOf(getRecordCount(resolver, StandardGradeContract.getTableUri(authority))));
		
		// The student count is included only when userType is 1.
		if (userType == 1) {
			dataSyncParams2.put("StudentCount", String.valueOf(getRecordCount(resolver, StudentContract.getTableUri(authority))));
		}

		dataSyncParams2.put("Terms", String.valueOf(getRecordCount(resolver, TermContract.getTableUri(authority))));
		
		AnalyticsUtils.logEvent("DataSync2", dataSyncParams2);
		
	}

	/**
	 * Returns 0 when the count query yields no row.
	 */
	private int getRecordCount(ContentResolver resolver, Uri uri) {
		
		int count = 0;
		
		Cursor countCursor = null;
		
		try {
			
			countCursor = resolver.query(uri, COUNT_PROJECTION, null, null, null);
			
			if (countCursor.moveToFirst()) {
				
				count = countCursor.getInt(countCursor.getColumnIndexOrThrow("_count"));
			}

		} finally {
			
			if (countCursor != null) {
				countCursor.close();
			}
		}
		
		return count;
	}
}
