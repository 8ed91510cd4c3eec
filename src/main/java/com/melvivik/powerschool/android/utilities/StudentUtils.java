package com.melvivik.powerschool.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.FileUtils;
import com.melvivik.powerschool.android.data.api.SchoolContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Various utility methods for Student setup
 */
public class StudentUtils {

    /**
     * Log tag for the photo-loading failure message in getStudentPhoto and the preference cleanup
     * error.
     */
    private static final String TAG = "StudentUtils";

    /**
     * Name of the private SharedPreferences file holding every per-student flag; renaming it
     * orphans values already stored under the old name.
     */
    private static final String STUDENT_SHARED_PREFERENCES = "com.melvivik.powerschool.android.portal.menu.student";

    // The directory, relative to context getFilesDir(), under which student photos are stored
    private static final String STUDENT_PHOTOS_RELATIVE_DIRECTORY_PATH = "images/students";

    /**
     * Photo file names are this prefix, an underscore and the dcid, so dcid 42 gives "student_42";
     * deleteStudentPhotosNotInList matches files by exactly that name.
     */
    private static final String STUDENT_PHOTO_NAME_PREFIX = "student";

    // Prefix used to create final key for boolean preference that determines whether student menu is expanded/collapsed
    private static final String KEY_PREF_STUDENT_MENU_EXPANDED = "student.menu.expanded";

    // Prefix used to create final key for boolean preference that determines if user will be prompted to go to preferred
    // name portlet and enter a preferred name
    private static final String KEY_PREF_PROMPT_FOR_PREFERRED_NAME = "student.prompt.for.preferred.name";

    /**
     * Holds static helpers only and is not meant to be instantiated.
     */
    private StudentUtils() {}

    /**
     * Gets the student's name params
     *
     * @param ctx                     Context
     * @param studentCursor           {@link Cursor} should be positioned on desired Student
     * @param includeMiddleName       true to include Middle name
     * @param includeLastName         true to include last name
     * @param preferredNameIfAvialable true if preferred first name should be returned
     * @return A formatted name
     */
    public static String getStudentName(Context ctx, Cursor studentCursor, boolean includeMiddleName,
                                        boolean includeLastName, boolean preferredNameIfAvialable) {
        String firstName = null;

        // When a preferred name is requested, the cursor must have a preferredName column or
        // getColumnIndexOrThrow throws IllegalArgumentException.
        if (preferredNameIfAvialable) {
            final int preferredNameColumnIndex = studentCursor.getColumnIndexOrThrow("preferredName");
            if (!studentCursor.isNull(preferredNameColumnIndex)) {
                // preferred name is optional and may not yet have been provided, so check to see if it is null
                firstName = studentCursor.getString(preferredNameColumnIndex).trim();
            }
        }

        // A preferred name that is blank after trimming also falls back to firstName, so
        // whitespace never shows as the name.
        if (firstName == null || firstName.trim().length() == 0) {
            // either no preferred name was provided, or preferred name was not requested; default to first name
            firstName = studentCursor.getString(
                    studentCursor.getColumnIndexOrThrow("firstName"));
        }

        // The lastName column is read only when a longer form is requested.
        if (includeMiddleName || includeLastName) {
            final String lastName = studentCursor.getString(
                    studentCursor.getColumnIndexOrThrow("lastName"));
            if (!includeMiddleName) {
                // show first and last name, but no middle name
                firstName = ctx.getString(R.string.first_last_name_template, firstName, lastName);
                return firstName;
            }
            else {
                // include all three names, if they are present
                String middleName = studentCursor.getString(
                        studentCursor.getColumnIndex("middleName"));
                // A null or blank middle name drops to the first-last template, so the full
                // template never gets an empty middle part.
                if (!includeMiddleName || middleName == null || middleName.trim().length() == 0) {
                    // no middle name, so trim it down to just the first and last name
                    firstName = ctx.getString(R.string.first_last_name_template, firstName, lastName);
                } else {
                    firstName = ctx.getString(R.string.full_name_template, firstName, middleName,
                            lastName);
                }
            }
        }
        // With both flags false, this is only the first or preferred name, and a firstName value
        // is returned untrimmed.
        return firstName;
    }

    /**
     * Gets the student's photo and scales the photo to fit in (35,35)
     *
     * @param ctx        Context
     * @param studentDcid Student dcid
     * @return A {@link Drawable} of the student's photo
     */
    public static Drawable getStudentPhotoSideMenuIcon(Context ctx, long studentDcid) {
        // Side menu and list icons are sized in dp and cropped to a circle.
        return getStudentPhoto(ctx, studentDcid, 35, 35, R.drawable.icon_photo, true, true);
    }

    /**
     * Gets the student's photo and scales the photo to fit in (64,64)
     *
     * @param ctx        Context
     * @param studentDcid Student dcid
     * @return A {@link Drawable} of the student's photo
     */
    public static Drawable getStudentPhotoListItemIcon(Context ctx, long studentDcid) {
        return getStudentPhoto(ctx, studentDcid, 64, 64, R.drawable.icon_photo_grey, true, true);
    }

    /**
     * Gets the student's photo and scales the photo to fit in (300,300)
     *
     * @param ctx        Context
     * @param studentDcid Student dcid
     * @return A {@link Drawable} of the student's photo
     */
    public static Drawable getStudentPhotoDetailIcon(Context ctx, long studentDcid) {
        // The detail photo is sized in dp but keeps its rectangular shape.
        return getStudentPhoto(ctx, studentDcid, 300, 300, R.drawable.icon_photo_detail, true, false);
    }

    /**
     * Loads the stored photo for the dcid, sized to width by height (dp when dpUnits is true) and
     * optionally circular. Falls back to the given drawable when there is no file or anything
     * throws.
     */
    public static Drawable getStudentPhoto(Context ctx, long studentDcid, int width, int height,
                                           int defaultDrawableResourceId, boolean dpUnits, boolean circular) {
        Drawable studentPhotoIcon = null;

        // Catch any/all errors when retrieving, resizing student Photo; default to the placeholder photo if any errors occur
        try {
            // check the file system first
            File studentPhoto = getStudentPhotoFilePath(ctx, studentDcid);
            Bitmap sampledBitMap = null;
            if (studentPhoto.exists()) {
                sampledBitMap = FileUtils.decodeSampledBitMapFromFile(ctx,
                                studentPhoto.getAbsolutePath(), width, height, dpUnits);
            } else {
                studentPhotoIcon = ctx.getResources().getDrawable(defaultDrawableResourceId);
            }

            if (sampledBitMap != null) {
                Bitmap resizedBitmap = FileUtils.resizeBitMap(ctx, sampledBitMap,
                        width, height, dpUnits);
                if (circular) {
                    resizedBitmap = getCircularCroppedBitmap(resizedBitmap);
                }
                studentPhotoIcon = new BitmapDrawable(ctx.getResources(), resizedBitmap);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Error getting photo for student with dcid: "
                    + studentDcid + " Defaulting to placeholder icon");
            studentPhotoIcon = ctx.getResources().getDrawable(defaultDrawableResourceId);
        }

        return studentPhotoIcon;
    }

    /**
     * Crops the given bitmap to a circle
     *
     * @param bitmap {@link Bitmap}
     * @return A circular bitmap
     */
    public static Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay fully
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, which becomes the cut-away corners.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters. SRC_IN later keeps photo pixels wherever the
        // circle is opaque, so any opaque colour gives the same result.
        paint.setColor(0xff424242);
        // Centre and radius come from integer halves of the size, so a 64x64 bitmap gets centre
        // (32,32) and radius 32. For a non-square bitmap the radius follows the width only.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

        // SRC_IN draws the photo only where the circle was painted, cropping it to that circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Determines if a sync is needed depending on the current date and previously saved Student photo date
     *
     * @param ctx                      Context
     * @param currentPhotoDate         {@link Calendar}
     * @param previousStudentPhotoDate Previous, last modified date of student photo
     * @param photoDeleted             true if student photo was deleted; false otherwise
     * @param photoCustomized          true if student photo was customized
     * @param studentDcid              Student dcid
     * @return true if sync is needed; false otherwise
     */
    public static boolean isStudentPhotoSyncNeeded(Context ctx, Calendar currentPhotoDate,
                                                   Date previousStudentPhotoDate, boolean photoDeleted,
                                                   boolean photoCustomized, long studentDcid) {
        // A deleted or customized photo is never re-synced, so local changes are not overwritten.
        if (photoDeleted || photoCustomized) {
            return false;
        }

        File studentPhoto = getStudentPhotoFilePath(ctx, studentDcid);

        // Syncs when there is no local file, no previous date, or no current date, or when the
        // stored date is strictly earlier. Equal dates need no sync. currentPhotoDate itself must
        // be non-null.
        return !studentPhoto.exists() || previousStudentPhotoDate == null
                || (currentPhotoDate.getTime() == null || previousStudentPhotoDate.before(currentPhotoDate.getTime()));
    }

    public static String getStudentPhotoName(long studentDcid) {
        return STUDENT_PHOTO_NAME_PREFIX + "_" + studentDcid;
    }

    /**
     * Tells whether student photo exists
     *
     * @param ctx        Context
     * @param studentDcid Student id
     * @return true if student photo exists; false otherwise
     */
    public static boolean doesStudentPhotoExist(Context ctx, long studentDcid) {
        return getStudentPhotoFilePath(ctx, studentDcid).exists();
    }

    /**
     * Gets the file path for student photo dcid
     *
     * @param ctx        Context
     * @param studentDcid Student photo dcid
     * @return path to student photo
     */
    public static File getStudentPhotoFilePath(Context ctx, long studentDcid) {
        // Resolves to getFilesDir()/images/students/student_<dcid>.
        return new File(getStudentPhotoParentDirectory(ctx), getStudentPhotoName(studentDcid));
    }

    public static File getStudentPhotoParentDirectory(Context ctx) {
        return new File(getStudentPhotoStorageRootDirectory(ctx), getStudentPhotoRelativePath());
    }

    private static File getStudentPhotoStorageRootDirectory(Context ctx) {
        return ctx.getFilesDir();
    }

    private static String getStudentPhotoRelativePath() {
        return STUDENT_PHOTOS_RELATIVE_DIRECTORY_PATH;
    }

    /**
     * Stores raw image bytes under the same name that getStudentPhotoFilePath resolves.
     */
    public static void saveStudentPhoto(Context ctx, long studentDcid, byte[] photo) {
        FileUtils.saveResource(getStudentPhotoParentDirectory(ctx),
                getStudentPhotoName(studentDcid), photo);
    }

    /**
     * Returns whatever FileUtils.saveBitMap reports for the write.
     */
    public static  boolean saveStudentPhoto(Context ctx, long studentDcid, Bitmap bitMap) {
        return FileUtils.saveBitMap(getStudentPhotoParentDirectory(ctx),
                getStudentPhotoName(studentDcid), bitMap);
    }

    public static boolean deleteStudentPhoto(Context ctx, long studentDcid) {
        return FileUtils.deleteResource(getStudentPhotoParentDirectory(ctx), getStudentPhotoName(studentDcid));
    }

    /**
     * Deletes all student photos on file that are not students passed in via given list, if any.
     *
     * @param ctx
     * @param studentDcids IDs of students whose photos should *not* be deleted by this method.
     * @return count of student photo files deleted.
     */
    public static int deleteStudentPhotosNotInList(Context ctx, List<Long> studentDcids) {
        // Retained names are built with getStudentPhotoName so they compare directly with file
        // names. An empty list deletes every photo file.
        List<String> studentPhotosTobeRetained = new ArrayList<String>();
        for (long studentDcid : studentDcids) {
            String retainStudentPhotoName = getStudentPhotoName(studentDcid);
            studentPhotosTobeRetained.add(retainStudentPhotoName);
        }

        int deletedPhotoCount = 0;
        // File.listFiles returns null when the directory does not exist or cannot be read, hence
        // the null check.
        File[] existingStudentPhotos = getStudentPhotoParentDirectory(ctx).listFiles();

        if (existingStudentPhotos != null) {
            for (File existingStudentPhoto : existingStudentPhotos) {
                // Subdirectories are never removed, and files whose delete fails are not counted.
                if (!existingStudentPhoto.isDirectory()
                        && !studentPhotosTobeRetained.contains(existingStudentPhoto.getName())
                        && existingStudentPhoto.delete()) {
                    deletedPhotoCount++;
                }
            }
        }

        return deletedPhotoCount;
    }

    /**
     * Deletes every plain file in the photo directory, leaves subdirectories, and returns how many
     * deletions succeeded.
     */
    public static int deleteAllStudentPhotos(Context ctx) {
        int deletedPhotoCount = 0;
        File[] existingStudentPhotos = getStudentPhotoParentDirectory(ctx).listFiles();

        if (existingStudentPhotos != null) {
            for (File existingStudentPhoto : existingStudentPhotos) {
                if (!existingStudentPhoto.isDirectory() && existingStudentPhoto.delete()) {
                    deletedPhotoCount++;
                }
            }
        }

        return deletedPhotoCount;
    }

    /**
     * Loads the one school row with the given id and its per-feature disabled flags. schoolId is
     * unboxed for the selection argument, so it must not be null.
     */
    public static Loader<Cursor> getCursorLoaderForDisabledSchoolFeatures(Activity activity, String authority, Long schoolId) {
        Loader<Cursor> disabledFeatureCursorLoader = new CursorLoader(activity, SchoolContract.getTableUri(authority),
                new String[]{
                "_id", "assignmentsDisabled",
                "attendanceDisabled",
                "citizenshipDisabled",
                "currentGpaDisabled",
                "emailalertsDisabled",
                "feesDisabled",
                "finalGradesDisabled",
                "mealsDisabled",
                "standardsDisabled",
                "activitiesDisabled"
        },
        "_id=?", new String[]{Long.toString(schoolId)}, null);

        return disabledFeatureCursorLoader;
    }

    /**
     * Checks the provided feature/Cursor and determines if the feature is disabled for the current school. If,
     * for whatever reason, it is not possible to positively identify the feature as disabled, that feature
     * is assumed to be not disabled.
     *
     * @param cursor Data structure representing the current state of the various school features
     * @param feature Feature which may or may not be disabled
     * @return true if and only if the given feature is disabled
     */
    public static boolean isFeatureDisabled(String feature, Cursor cursor) {

        boolean isDisabled = false;

        // A missing feature name or cursor counts as enabled.
        if ((feature == null) || (cursor == null)) {
            isDisabled = false;
        } else if (cursor.moveToFirst()) {
            // The feature is disabled if any row holds a value above zero. The scan stops at the
            // first such row and leaves the cursor positioned there. An empty cursor means
            // enabled.
            do {
                if (cursor.getInt(cursor.getColumnIndex(feature)) > 0) {
                    isDisabled = true;
                } else {
                    isDisabled = false;
                }
            } while (!isDisabled && cursor.moveToNext());
        } else {
            isDisabled = false;
        }

        return isDisabled;
    }

    public static boolean isStudentMenuExpanded(Context ctx, long studentDcid) {
        SharedPreferences sharedPreferences = getStudentSharedPreferences(ctx);
        // With no stored value, the menu starts expanded.
        boolean isStudentMenuExpanded = sharedPreferences.getBoolean(
                getStudentSpecificPrefKey(KEY_PREF_STUDENT_MENU_EXPANDED, studentDcid), true);
        return isStudentMenuExpanded;
    }

    public static void setStudentMenuExpanded(Context ctx, long studentId, boolean studentMenuExpanded) {
        SharedPreferences sharedPreferences = getStudentSharedPreferences(ctx);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(getStudentSpecificPrefKey(KEY_PREF_STUDENT_MENU_EXPANDED, studentId),
                studentMenuExpanded);
        // commit writes synchronously on the calling thread; its success result is ignored.
        sharedPreferencesEditor.commit();
    }

    /**
     * Every per-student flag in this class lives in this one private preferences file.
     */
    static SharedPreferences getStudentSharedPreferences(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                STUDENT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * @param ctx
     * @param studentDcid
     * @return true if, in student portal, user should be prompted to go to the preferred name portlet
     */
    public static boolean promptForPreferredName(Context ctx, long studentDcid) {
        SharedPreferences sharedPreferences = getStudentSharedPreferences(ctx);
        // Defaults to true, so the prompt shows until it is explicitly turned off for that
        // student.
        boolean promptForPreferredName = sharedPreferences.getBoolean(
                getStudentSpecificPrefKey(KEY_PREF_PROMPT_FOR_PREFERRED_NAME, studentDcid), true);
        return promptForPreferredName;
    }

    public static void setPromptForPreferredName(Context ctx, long studentDcId, boolean promptForPreferredName) {
        SharedPreferences sharedPreferences = getStudentSharedPreferences(ctx);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(getStudentSpecificPrefKey(KEY_PREF_PROMPT_FOR_PREFERRED_NAME, studentDcId),
                promptForPreferredName);
        sharedPreferencesEditor.commit();
    }

    /**
     * Cleans up SharedPreferences by removing all student-specific preferences if and only if that student
     * is not among the list of current students
     *
     * @param ctx
     * @param studentDcidsToBeSaved the current list of students
     */
    public static void deleteStudentSpecificPrefsNotInList(Context ctx, List<Long> studentDcidsToBeSaved) {
        // Cleanup failures are only logged and never reach the caller.
        try {
            SharedPreferences sharedPreferences = getStudentSharedPreferences(ctx);
            SharedPrefUtils.removeEntitySpecifiPrefsNotInEntities(sharedPreferences, studentDcidsToBeSaved);
        } catch (Exception ex) {
            Log.e(TAG, "error while cleaning up student specific preferences", ex);
        }
    }

    /**
     * @param key
     * @param studentDcid
     * @return the given key with student id appended to it; the returned value should be used as a SharedPreferences key
     */
    private static String getStudentSpecificPrefKey(String key, long studentDcid) {
        // Appends a dash and the dcid, so the menu key for dcid 42 is "student.menu.expanded-42".
        String studentSpecificPrefKey = key + "-" + studentDcid;
        return studentSpecificPrefKey;
    }

}
