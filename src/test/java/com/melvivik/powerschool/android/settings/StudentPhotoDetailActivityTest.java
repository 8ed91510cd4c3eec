package com.melvivik.powerschool.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;

import com.melvivik.powerschool.android.ScreenFlow;
import com.melvivik.powerschool.android.SignedInApp;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.utilities.StudentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StudentPhotoDetailActivityTest {

    /**
     * dcid of the student whose photo is used in every step.
     */
    private static final long ANN = 101;

    /** The gallery: one picked image, found by its file path as a media provider gives it. */
    public static class Gallery extends ContentProvider {
        /**
         * Path returned for every query; it is static because Robolectric creates the provider
         * instance, so the test sets it before the pick.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row with only the DATA column, whatever the URI, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public final SignedInApp fixture = SignedInApp.synced();

    @Test
    public void deleteDownloadChooseCropAndSaveThePhoto() throws Exception {
        // a gallery app that answers ACTION_PICK, so Choose is offered
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(fixture.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        ScreenFlow flow = ScreenFlow.start(StudentPhotoDetailActivity.class, new Intent(fixture.app, StudentPhotoDetailActivity.class).putExtra("studentDcid", ANN));
        Activity activity = flow.top();
        // The options menu is built by hand on a RoboMenu and kept, so visibility changes the
        // activity makes later can be read from the same items.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(StudentUtils.doesStudentPhotoExist(activity, ANN));

        activity.onOptionsItemSelected(menu.findItem(R.id.menuDeletePhoto));
        flow.settle(300, 5000);
        assertEquals("Photo deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(StudentUtils.doesStudentPhotoExist(activity, ANN));
        assertFalse(menu.findItem(R.id.menuDeletePhoto).isVisible());

        // The download runs in a started service, so the photo file only reappears after
        // runStartedServices and settling.
        activity.onOptionsItemSelected(menu.findItem(R.id.menuUpdateFromServer));
        flow.runStartedServices();
        flow.settle(300, 5000);
        assertTrue(StudentUtils.doesStudentPhotoExist(activity, ANN));
        assertTrue(menu.findItem(R.id.menuDeletePhoto).isVisible());

        // A 300 by 200 PNG, wider than tall, is written to the cache directory, so the square
        // check at the end shows that the crop changed its shape.
        Gallery.path = new File(activity.getCacheDir(), "picked.png").getPath();
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(Gallery.path)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        activity.onOptionsItemSelected(menu.findItem(R.id.menuChoosePhoto));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Instead of a real picker, the result for the started pick intent is delivered directly
        // with RESULT_OK and the gallery URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        flow.settle(300, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cropperImageView).getVisibility());

        activity.findViewById(R.id.cropperUseButton).performClick();
        flow.settle(300, 5000);
        assertEquals("Photo saved.", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(StudentUtils.getStudentPhotoFilePath(activity, ANN).getPath());
        // The saved file decodes with equal sides, so the 300 by 200 image was cropped to a
        // square.
        assertEquals(saved.getWidth(), saved.getHeight());
    }
}
