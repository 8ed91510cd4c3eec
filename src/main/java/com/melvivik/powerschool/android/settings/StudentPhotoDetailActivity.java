/*
 * Lets the user replace, delete or refresh from the server the stored photo of one student,
 * identified by the "studentDcid" intent extra. Choosing or taking a photo starts an external
 * activity, and its result puts the screen into cropping mode: the image is downsampled, rotated
 * upright and shown in a square cropper. Pressing the cropper's use button hands the cropped
 * bitmap to ChoosePhotoAsyncTask, which saves it and flags the student row as customized. Delete
 * and server refresh flag the row through updatePhotoSyncStatus. The cropping flag, image paths
 * and menu choice are saved across recreation so the cropper and its button listeners can be
 * rebuilt.
 */
package com.melvivik.powerschool.android.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.melvivik.powerschool.android.common.ApplicationState;
import com.melvivik.powerschool.android.common.BaseActivity;
import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.FileUtils;
import com.melvivik.powerschool.android.config.util.IntentUtils;
import com.melvivik.powerschool.android.data.api.StudentContract;
import com.melvivik.powerschool.android.data.projection.StudentListProjection;
import com.melvivik.powerschool.android.utilities.StudentUtils;

import java.io.File;

import org.springframework.util.StringUtils;

/**
 * Implements the loader callbacks so that a MediaStore query on the picked content Uri can turn it
 * into a file path.
 */
public class StudentPhotoDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "StudentPhotoDetailActivity";
    /**
     * Bounds passed to the sampled decode so a large photo is loaded at reduced size for cropping.
     */
    private final int MAX_BITMAP_HEIGHT_PX = 400;
    private final int MAX_BITMAP_WIDTH_PX = 400;
    private static final int CROPPER_GUIDELINES_VALUE = 2;
    /**
     * Used for both sides of the ratio, so with the ratio fixed the crop box stays square.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUE = 1;
    /**
     * Only the file path column is read from the picked image's row.
     */
    private static String[] SELECTED_IMAGE_PATH_PROJECTION = {MediaStore.Images.Media.DATA};
    /**
     * Matched against studentDcid when updating the student row.
     */
    private static String STUDENT_SELECTION = "_id = ? ";
    /**
     * Request codes let onActivityResult tell a gallery result from a camera result.
     */
    private static final int ACTIVITY_REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int ACTIVITY_REQUEST_CODE_TAKE_PHOTO = 2;
    Uri studentContractUri;
    long studentDcid;
    CropImageView studentPhotoDetailImageCropper;
    View cropperButtonHolderView;
    Button cropperCancelButton;
    Button cropperUseButton;
    Bitmap bitmapForPhoto;
    Bitmap croppedImage;
    Bitmap rotatedBitmapForPhoto;
    /**
     * Absolute path of the file handed to the camera; onActivityResult reads it from here rather
     * than from the result intent.
     */
    String capturedPhotoPath;
    ImageView croppedStudentPhotoDetailImage;
    Intent imagePickerIntent;
    Intent cameraIntent;
    Uri selectedImageUri;
    /**
     * Path of the image last loaded into the cropper, whether it came from the gallery or the
     * camera.
     */
    String chosenImagePath;
    MenuItem deleteItem;
    MenuItem choosePhotoItem;
    MenuItem takePhotoItem;
    MenuItem updateFromServerItem;
    /**
     * True from a successful picker or camera result until the use button is pressed;
     * onLoadFinished branches on it.
     */
    private boolean cropping = false;
    MenuItem selectedMenuItem;
    /**
     * Stays -1 until the choose or take item is picked; it decides which use-button behaviour is
     * rebuilt after restore.
     */
    int menuItemSelection = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail);
        // Falls back to 0 when the extra is absent.
        studentDcid = getIntent().getLongExtra("studentDcid", 0);
        getSupportActionBar().setTitle(getString(R.string.photo_title));
        croppedStudentPhotoDetailImage = (ImageView) findViewById(R.id.detailImage);
        croppedStudentPhotoDetailImage.setImageDrawable(StudentUtils.getStudentPhotoDetailIcon(this, studentDcid));
        initImageCropper();
        studentContractUri = StudentContract.getTableUri(getString(R.string.powerschool_authority));
        imagePickerIntent = IntentUtils.getImagePickerIntent(true);
        cameraIntent = IntentUtils.getCamraIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_student_photo, menu);
        deleteItem = menu.findItem(R.id.menuDeletePhoto);
        // Delete is offered only when a stored photo exists for this student.
        deleteItem.setVisible(StudentUtils.doesStudentPhotoExist(this, studentDcid));
        choosePhotoItem = menu.findItem(R.id.menuChoosePhoto);
        // Each source is shown only if the device can handle its intent.
        choosePhotoItem.setVisible(IntentUtils.isIntentAvialable(this, imagePickerIntent));
        takePhotoItem = menu.findItem(R.id.menuTakePhoto);
        takePhotoItem.setVisible(IntentUtils.hasCamera(this, cameraIntent));
        updateFromServerItem = menu.findItem(R.id.menuUpdateFromServer);
        // Refresh is hidden while a sync runs; syncComplete shows it again.
        updateFromServerItem.setVisible(!ApplicationState.SYNC_IN_PROGRESS);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        cropping = savedInstanceState.getBoolean("cropping");
        menuItemSelection = savedInstanceState.getInt("menuItemSelection");
        capturedPhotoPath = savedInstanceState.getString("capturedPhotoPath");

        selectedImageUri = savedInstanceState.getParcelable("selectedImageUri");

        // The chosen path takes priority because it records whichever image, gallery or camera,
        // was last put into the cropper.
        if (cropping && StringUtils.hasText(savedInstanceState.getString("chosenImagePath"))) {
            setUpImageForCropper(null, savedInstanceState.getString("chosenImagePath"));
        }
        // Used only when no chosen path was saved; the chosen path is the image the cropper
        // last showed.
        else if (cropping && StringUtils.hasText(savedInstanceState.getString("capturedPhotoPath"))) {
            setUpImageForCropper(null, savedInstanceState.getString("capturedPhotoPath"));
        }

        // Listeners are cleared first so that only the one matching the saved menu choice is
        // attached.
        cropperCancelButton.setOnClickListener(null);
        cropperUseButton.setOnClickListener(null);

        // Anonymous listeners are not kept in the saved state, so they are rebuilt here exactly as
        // onOptionsItemSelected built them.
        if (menuItemSelection > -1 && menuItemSelection == R.id.menuChoosePhoto) {

            cropperCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    restartActivity();
                }
            });

            cropperUseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cropping = false;
                    croppedImage = studentPhotoDetailImageCropper.getCroppedImage();
                    // Reconnects to loader 0; with cropping now false, onLoadFinished takes the
                    // save branch instead of reopening the cropper.
                    getSupportLoaderManager().initLoader(0, null, StudentPhotoDetailActivity.this);
                }
            });
        }
        else if (menuItemSelection > -1 && menuItemSelection == R.id.menuTakePhoto) {

            cropperCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    restartActivity();
                }
            });

            // The camera path is already known, so the save task starts directly without a
            // MediaStore query.
            cropperUseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cropping = false;
                    croppedImage = studentPhotoDetailImageCropper.getCroppedImage();
                    croppedStudentPhotoDetailImage.setVisibility(View.VISIBLE);
                    cropperButtonHolderView.setVisibility(View.GONE);
                    studentPhotoDetailImageCropper.setVisibility(View.GONE);
                    ChoosePhotoAsyncTask choosePhotoAsyncTask = new ChoosePhotoAsyncTask();
                    choosePhotoAsyncTask.selectedImagePath = capturedPhotoPath;
                    choosePhotoAsyncTask.execute();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        // Clears listeners from an earlier choice so that only the current source's behaviour
        // fires.
        cropperCancelButton.setOnClickListener(null);
        cropperUseButton.setOnClickListener(null);

        if (item.getItemId() == R.id.menuDeletePhoto) {
            DeletePhotoAsyncTask deletePhotoAsyncTask = new DeletePhotoAsyncTask();
            deletePhotoAsyncTask.execute();
        }
        else if (item.getItemId() == R.id.menuChoosePhoto){

            // Recorded so that onSaveInstanceState can persist which listener set to rebuild.
            menuItemSelection = R.id.menuChoosePhoto;

            cropperCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    restartActivity();
                }
            });

            cropperUseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cropping = false;
                    croppedImage = studentPhotoDetailImageCropper.getCroppedImage();
                    getSupportLoaderManager().initLoader(0, null, StudentPhotoDetailActivity.this);
                }
            });
            // The picker is launched only after the listeners are in place.
            invokeImagePicker();
        }
        else if (item.getItemId() == R.id.menuTakePhoto) {

            menuItemSelection = R.id.menuTakePhoto;

            cropperCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    restartActivity();
                }
            });

            cropperUseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cropping = false;
                    croppedImage = studentPhotoDetailImageCropper.getCroppedImage();
                    croppedStudentPhotoDetailImage.setVisibility(View.VISIBLE);
                    cropperButtonHolderView.setVisibility(View.GONE);
                    studentPhotoDetailImageCropper.setVisibility(View.GONE);
                    ChoosePhotoAsyncTask choosePhotoAsyncTask = new ChoosePhotoAsyncTask();
                    choosePhotoAsyncTask.selectedImagePath = capturedPhotoPath;
                    choosePhotoAsyncTask.execute();
                }
            });
            invokeCamera();
        }
        else if (item.getItemId() == R.id.menuUpdateFromServer) {
            updateStudentPhotoFromServer();
        }
        else {
            /*
             * If we did not handle the menu item selected, return
             * the super's implementation. It will determine if the
             * item was recognized.
             */
            success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState ) {
        // Persists everything onRestoreInstanceState needs to reopen the cropper and reattach
        // listeners.
        savedInstanceState.putString("capturedPhotoPath", capturedPhotoPath);
        savedInstanceState.putString("chosenImagePath", chosenImagePath);
        savedInstanceState.putParcelable("selectedImageUri", selectedImageUri);
        savedInstanceState.putBoolean("cropping", cropping);
        savedInstanceState.putInt("menuItemSelection", menuItemSelection);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){

        switch (requestCode) {

            case ACTIVITY_REQUEST_CODE_CHOOSE_PHOTO:

                // A cancelled picker leaves the normal photo view untouched.
                if (resultCode == RESULT_CANCELED) {
                    cropping = false;
                }
                if (resultCode == RESULT_OK) {
                    cropping = true;
                    selectedImageUri = intent.getData();
                    // Restart rather than init, so a fresh query runs for the new Uri even if
                    // loader 0 survives from an earlier pick; onLoadFinished then sees cropping
                    // true and opens the cropper.
                    getSupportLoaderManager().restartLoader(0, null, StudentPhotoDetailActivity.this);
                }
                break;

            case ACTIVITY_REQUEST_CODE_TAKE_PHOTO:

                if (resultCode == RESULT_CANCELED) {
                    cropping = false;
                }
                if (resultCode == RESULT_OK) {
                    cropping = true;
                    // The camera wrote to the file passed in EXTRA_OUTPUT, so that path goes
                    // straight to the cropper.
                    setUpImageForCropper(null, capturedPhotoPath);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Queries only the DATA column of selectedImageUri; the loader id and args are not used.
        return new CursorLoader(this, selectedImageUri, SELECTED_IMAGE_PATH_PROJECTION, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        // An empty cursor leaves the screen as it is.
        if (cursor.moveToFirst()) {
            // True right after a picker result, when the image is opened for cropping; false after
            // the use button, when the cropped image is saved.
            if (cropping) {
                setUpImageForCropper(cursor, null);
            }
            else {
                croppedStudentPhotoDetailImage.setVisibility(View.VISIBLE);
                cropperButtonHolderView.setVisibility(View.GONE);
                studentPhotoDetailImageCropper.setVisibility(View.GONE);
                ChoosePhotoAsyncTask choosePhotoAsyncTask = new ChoosePhotoAsyncTask();
                // The task saves croppedImage; this path is only used in its error log.
                choosePhotoAsyncTask.selectedImagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                choosePhotoAsyncTask.execute();
                // Destroying the loader stops the same result from being delivered again and saved
                // a second time.
                getSupportLoaderManager().destroyLoader(cursorLoader.getId());
            }
        }
    }

    @Override
    protected void syncComplete(Intent intent) {
        super.syncComplete(intent);
        // Shows the refresh item again after syncInProgress hid it.
        updateFromServerItem.setVisible(true);
        // Only action 2, which updateStudentPhotoFromServer sets, refreshes the photo state here.
        if (syncServiceIntent.getIntExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION", 0) == 2) {
            // Clears the local deleted and customized flags in the background.
            UpdateFromServerAsyncTask updateFromServerAsyncTask = new UpdateFromServerAsyncTask();
            updateFromServerAsyncTask.execute();
            // Reloads the photo and the delete item from whatever is stored now.
            croppedStudentPhotoDetailImage.setImageDrawable(StudentUtils.getStudentPhotoDetailIcon(this, studentDcid));
            deleteItem.setVisible(StudentUtils.doesStudentPhotoExist(this, studentDcid));
       }
    }

    @Override
    protected void syncInProgress() {
        super.syncInProgress();
        updateFromServerItem.setVisible(false);
    }

    private void initImageCropper(){

        this.studentPhotoDetailImageCropper = (CropImageView) findViewById(R.id.cropperImageView);
        this.cropperButtonHolderView = findViewById(R.id.cropperButtonHolder);
        // With the ratio fixed at 1:1, every crop is square.
        studentPhotoDetailImageCropper.setFixedAspectRatio(true);
        studentPhotoDetailImageCropper.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUE, DEFAULT_ASPECT_RATIO_VALUE);
        studentPhotoDetailImageCropper.setGuidelines(CROPPER_GUIDELINES_VALUE);
        // Both buttons are looked up inside their holder, which is shown and hidden as one unit.
        this.cropperCancelButton = (Button) cropperButtonHolderView.findViewById(R.id.cropperCancelButton);
        this.cropperUseButton = (Button) cropperButtonHolderView.findViewById(R.id.cropperUseButton);
    }

    private void invokeCamera(){

        // The file is named for this student, so each camera shot goes to that student's name.
        File photoFile= FileUtils.createImageFile(StudentUtils.getStudentPhotoName(studentDcid), "jpg");

        // If the file cannot be created, the camera is not started and nothing else happens.
        if (photoFile != null) {
            capturedPhotoPath = photoFile.getAbsolutePath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(cameraIntent, ACTIVITY_REQUEST_CODE_TAKE_PHOTO);
        }
    }

    private void invokeImagePicker() {
        startActivityForResult(imagePickerIntent, ACTIVITY_REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Relaunching with the same intent drops the crop by resetting every field and every view's
     * visibility.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void setUpImageForCropper(Cursor cursor, String takenPhotoPath) {
        // Swaps the normal photo view for the cropper and its buttons, then locks the screen to
        // portrait; only a successful save in ChoosePhotoAsyncTask unlocks it.
        croppedStudentPhotoDetailImage.setVisibility(View.GONE);
        studentPhotoDetailImageCropper.setVisibility(View.VISIBLE);
        cropperButtonHolderView.setVisibility(View.VISIBLE);
        // With a cursor, the path comes from its DATA column; otherwise the given path is used.
        chosenImagePath = cursor == null ? takenPhotoPath : cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        bitmapForPhoto = FileUtils.decodeSampledBitMapFromFile(this, chosenImagePath, MAX_BITMAP_WIDTH_PX, MAX_BITMAP_HEIGHT_PX, false);

        // If decoding fails, the cropper is still shown but gets no new image.
        if (bitmapForPhoto != null) {
            Matrix matrix = new Matrix();
            // Rotates by the JPEG's recorded angle so the cropper shows the photo upright.
            matrix.postRotate(FileUtils.getJpegRotationAngle(chosenImagePath));
            rotatedBitmapForPhoto = Bitmap.createBitmap(bitmapForPhoto, 0, 0, bitmapForPhoto.getWidth(), bitmapForPhoto.getHeight(), matrix, true);
            studentPhotoDetailImageCropper.setImageBitmap(rotatedBitmapForPhoto);
        }

        /*
         * Lock activity rotation
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void updateStudentPhotoFromServer(){
        // Action 2 is the value syncComplete checks before refreshing the photo state.
        syncServiceIntent.putExtra("com.melvivik.powerschool.android.intent.extra.SYNC_ACTION", 2);
        syncServiceIntent.putExtra("studentDcid", studentDcid);
        startService(syncServiceIntent);
    }

    /**
     * Saves croppedImage off the main thread and updates the flags only if the save succeeds.
     */
    class ChoosePhotoAsyncTask extends AsyncTask<Void, Void, Boolean> {

        String selectedImagePath;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // With no cropped image the result stays false and the failure toast appears.
                if (croppedImage != null) {
                    bitmapForPhoto = Bitmap.createBitmap(croppedImage, 0, 0,
                            croppedImage.getWidth(), croppedImage.getHeight(), null, false);
                    result = StudentUtils.saveStudentPhoto(StudentPhotoDetailActivity.this, studentDcid, bitmapForPhoto);
                }
                if (result){
                    // A saved local photo is marked not deleted and customized.
                    updatePhotoSyncStatus(false, true);
                }

            }
            catch (Exception ex){
                // Any exception is logged and yields false, so the user sees the failure toast.
                Log.e(TAG, "Could not read chosen photo from: " + selectedImagePath, ex);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result){
                croppedStudentPhotoDetailImage.setImageDrawable(StudentUtils.getStudentPhotoDetailIcon(StudentPhotoDetailActivity.this, studentDcid));
                Toast.makeText(StudentPhotoDetailActivity.this, getString(R.string.choose_photo_success), Toast.LENGTH_SHORT).show();
                // A photo now exists, so delete becomes available.
                deleteItem.setVisible(true);
                //Unlocks activity rotation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            else {
                Toast.makeText(StudentPhotoDetailActivity.this, getString(R.string.choose_photo_failure), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class DeletePhotoAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The flags are set to deleted true and customized false only when the delete
            // succeeded.
            boolean result = StudentUtils.deleteStudentPhoto(StudentPhotoDetailActivity.this, studentDcid);
            if (result){
                updatePhotoSyncStatus(true, false);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result){
            // Falls back to the bundled placeholder icon.
            croppedStudentPhotoDetailImage.setImageResource(R.drawable.icon_photo_detail);
            deleteItem.setVisible(false);
            }
            Toast.makeText(StudentPhotoDetailActivity.this, getString(result ? R.string.delete_photo_success : R.string.delete_photo_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets both local flags so the server's photo is treated as current.
     */
    class UpdateFromServerAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Mark the photo as not deleted and not customized.
            updatePhotoSyncStatus(false, false);
            return null;
        }
    }

    /**
     * Called from background tasks; it writes the two flags as 1 or 0 to the row whose _id equals
     * studentDcid.
     */
    void updatePhotoSyncStatus(boolean deleted, boolean customized) {
        ContentValues studentValues = new ContentValues();
        studentValues.put("isPhotoDeletedLocal", deleted ? 1 : 0);
        studentValues.put("isPhotoCustomizedLocal", customized ? 1 : 0);
        getContentResolver().update(studentContractUri, studentValues, STUDENT_SELECTION, new String[] { String.valueOf(studentDcid) });
        // Notifies the student-list Uri so that anything observing the list reloads with the new
        // flags.
        getContentResolver().notifyChange(StudentListProjection.getTableUri(getString(R.string.powerschool_authority)), null);
    }

}
