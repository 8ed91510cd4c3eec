/*
 * Builds Intents for handing work to other apps: picking an image, taking a photo, composing an
 * email and opening the Play Store listing. It also checks whether an Intent can be handled and
 * whether a camera exists. getSupportEmailIntent assembles a plain-text report on the app, OS and
 * device and adds problem details from an optional Bundle. It writes the report through
 * FileUtils.saveResource to support_attachment.txt under the public Downloads folder and attaches
 * that file to the email. The file name is fixed, so each support email overwrites the previous
 * report.
 */
package com.melvivik.powerschool.android.config.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

public class IntentUtils {

    private static final String TAG = "IntentUtils";
    
    /**
     * Taken relative to the public Downloads directory; getSupportDir does not create it, and
     * saveResource does.
     */
    private static final String SUPPORT_RELATIVE_DIRECTORY = "powerschool/support";
    
    /**
     * Descriptions are appended to the report for codes PS-301 to PS-304; any other code is
     * reported without a description.
     */
    private static final String PROBLEM_CODE_PS_301 = "No district search results.";
    
    private static final String PROBLEM_CODE_PS_302 = "Invalid Server address.";
    
    private static final String PROBLEM_CODE_PS_303 = "Unsupported API Version.";
    
    private static final String PROBLEM_CODE_PS_304 = "Connection Error (Could not connect to mobile services).";
    
    private IntentUtils() {
        
    }
    
    /**
     * True when at least one activity can handle the intent; MATCH_DEFAULT_ONLY limits the query
     * to activities declaring CATEGORY_DEFAULT, the ones startActivity can launch for an implicit
     * intent. Checking first avoids ActivityNotFoundException from startActivity.
     */
    public static boolean isIntentAvialable(final Context ctx, final Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    public static Intent getImagePickerIntent(boolean localOnly) {
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK);
        imagePickerIntent.setType("image/*");
        // EXTRA_LOCAL_ONLY exists from API 11 on, so on older devices localOnly is ignored.
        if (Build.VERSION.SDK_INT >= 11) {
            imagePickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly);
        } 
        return imagePickerIntent;
    }
    
    public static boolean hasCamera(Context ctx, Intent cameraIntent) {
        // Needs a back or front camera plus an activity for cameraIntent; the activity query is
        // skipped when neither camera feature is present.
        return (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||  ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) && IntentUtils.isIntentAvialable(ctx, cameraIntent);
    }
    
    /**
     * The Camera intent returns a the thumbnail avaialable in the data of the intent that should be handled in onActivityResult
     * @return Intent
     */
    public static Intent getCamraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return cameraIntent;
    }
    
    public static Intent getEmailIntent(String dstAddress, String subject, String text, Uri attachment) {
        // ACTION_SENDTO with a mailto Uri matches only email apps; a null subject, text or
        // attachment is left out rather than added as an empty extra.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",dstAddress, null));
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT,text);
        }
        if (attachment != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM,attachment);
        }
        return emailIntent;
    }
    
    public static File getSupportDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SUPPORT_RELATIVE_DIRECTORY);
    }
    
    public static Intent getSupportEmailIntent(Context ctx, String dstAddress, String subject, String text, boolean isParentApp, Bundle dynamicEmailContent) {
        final File supportDir = getSupportDir();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",dstAddress, null));
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT,text);
        }
        
        // The report puts one "Label: value" line per item between dashed separator lines, for
        // example "SDK: 19".
        StringBuilder emailAttachment = new StringBuilder();
        emailAttachment.append("--------------------------------------------" + "\n");
        emailAttachment.append("Application: ");
        emailAttachment.append(((isParentApp) ? "PowerSchool for Parents" : "PowerSchool for Students") + "\n");
        emailAttachment.append("OS Name: ");
        emailAttachment.append("Android" + "\n");
        emailAttachment.append("OS Version:" + "\n");
        emailAttachment.append("  Code Name: ");
        emailAttachment.append(android.os.Build.VERSION.CODENAME + "\n");
        emailAttachment.append("  Incremental: ");
        emailAttachment.append(android.os.Build.VERSION.INCREMENTAL + "\n");
        emailAttachment.append("  Release: ");
        emailAttachment.append(android.os.Build.VERSION.RELEASE + "\n");
        emailAttachment.append("  SDK: ");
        emailAttachment.append(android.os.Build.VERSION.SDK_INT + "\n");
        emailAttachment.append("Manufacturer: ");
        emailAttachment.append(android.os.Build.MANUFACTURER + "\n");
        emailAttachment.append("Device: ");
        emailAttachment.append(android.os.Build.DEVICE + "\n");
        emailAttachment.append("Model: ");
        emailAttachment.append(android.os.Build.MODEL + "\n");
        try {
            // If the package lookup fails, the App Version line is left out and the report is
            // still built.
            String appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            emailAttachment.append("App Version: ");
            emailAttachment.append(appVersion + "\n");
        } catch (PackageManager.NameNotFoundException ex) { 
            Log.e(TAG, "Error retrieving app version.", ex);
        }
        // The optional extras are the strings "supportProblemCode" and "supportEmailInfo" and a
        // Serializable Map of strings under "supportParams"; a non-Map value under that key throws
        // ClassCastException at the cast.
        if (dynamicEmailContent != null) {
            final String problemCode = dynamicEmailContent.getString("supportProblemCode");
            final String emailInfo = dynamicEmailContent.getString("supportEmailInfo");
            // hasLength is false for both null and empty strings, so either one leaves out the
            // problem lines.
            if (StringUtils.hasLength(problemCode)) {
                emailAttachment.append("Problem Code: ");
                emailAttachment.append(problemCode + "\n");
                if ("PS-301".equals(problemCode)) {
                    emailAttachment.append("Problem Description: " + PROBLEM_CODE_PS_301 + "\n");
                } else if ("PS-302".equals(problemCode)) {
                    emailAttachment.append("Problem Description: " + PROBLEM_CODE_PS_302 + "\n");
                } else if ("PS-303".equals(problemCode)) {
                    emailAttachment.append("Problem Description: " + PROBLEM_CODE_PS_303 + "\n");
                } else if ("PS-304".equals(problemCode)) {
                    emailAttachment.append("Problem Description: " + PROBLEM_CODE_PS_304 + "\n");
                }
            }
            @SuppressWarnings("unchecked")
            final Map<String, String> supportParams = (Map<String, String>)dynamicEmailContent.getSerializable("supportParams");
            if (supportParams != null) {
                final Set<Map.Entry<String, String>> supportEntries = supportParams.entrySet();
                // Entries appear in the map's own iteration order, one "key: value" line each.
                for (Map.Entry <String, String> entry : supportEntries) {
                    emailAttachment.append(entry.getKey());
                    emailAttachment.append(": ");
                    emailAttachment.append(entry.getValue() + "\n");
                }
            }
            if (StringUtils.hasLength(emailInfo)) {
                emailAttachment.append(emailInfo + "\n");
            }
        }
        emailAttachment.append("--------------------------------------------" + "\n");
        
        // Stays null only if UTF-8 encoding is unavailable, and then the email has no attachment.
        // saveResource does not report write errors, so the Uri is attached even when the file was
        // not written.
        Uri emailAttachmentUri = null;
        try {
            String emailAttachmentFileName = "support_attachment.txt";
            FileUtils.saveResource(supportDir, emailAttachmentFileName, emailAttachment.toString().getBytes("UTF-8"));
            File file = new File(supportDir, emailAttachmentFileName);
            emailAttachmentUri = Uri.fromFile(file);
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "Can't Add support info as an attachment", ex);
        }
        if (emailAttachmentUri != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, emailAttachmentUri);
        }
        return emailIntent;
    }
    
    /**
     * Returns an intent that opens the app detail listing in google play. 
     * @param context
     * @return intent
     *
     */
    public static Intent getGooglePlayAppDetailListingIntent(Context context) { 
        /*
         * Pass the package name so that google play can find the correct app.
         *
         */ 
        String packageName = context.getPackageName(); 
        //Launch via the market:// scheme so that we go directly into the app in the play store. 
        Uri appDetailListingUri = Uri.parse("market://details?id=" + packageName); 
        Intent appDetailListingIntent = new Intent(Intent.ACTION_VIEW, appDetailListingUri); 
        return appDetailListingIntent; 
    }
}
