/*
 * Helpers for storing and loading files and images, most of them taking a directory that is
 * created on demand. They write a byte array or a PNG-compressed bitmap, delete a file, create a
 * uniquely named image file in the public Pictures folder, decode an image downsampled toward a
 * target size, scale a bitmap and read a JPEG's EXIF rotation. Sizes may be given in dp and are
 * turned into pixels through convertDpToPixels with the screen density. Failures are logged and
 * show up as a false or null result or a default angle of 0; for saveResource they do not show up
 * to the caller at all.
 */
package com.melvivik.powerschool.android.config.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	private static String TAG = "FileUtils"; 
	
	private FileUtils() {
	
	}
	
	/**
	 * Writes content to parentDirectory/fileName, replacing any earlier contents; an IOException
	 * is logged and not rethrown, so the caller cannot tell whether the write worked. A null
	 * content array throws NullPointerException, which is not caught here.
	 */
	public static void saveResource(File parentDirectory, String fileName, byte[] content) {
	    BufferedInputStream in = null;
	    BufferedOutputStream out = null;
	    File resourceFile = null;
	    try {
            // The mkdirs result is ignored; if the directory still does not exist, opening the
            // FileOutputStream below fails and the IOException is logged.
            parentDirectory.mkdirs();
            resourceFile = new File(parentDirectory, fileName);
            if (!resourceFile.exists()) {
                resourceFile.createNewFile();
            }
            in = new BufferedInputStream(new ByteArrayInputStream(content));
            out = new BufferedOutputStream(new FileOutputStream(resourceFile), 4 * 1024);
            byte[] buffer = new byte[4 * 1024];
            int read = 0;
            // read returns -1 once content is used up, which ends the loop; a 10 KB array is
            // copied as 4096, 4096 and 2048 bytes.
            while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error writing resource to external storage: " + resourceFile, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.w(TAG, "Could not close bufered input stream");
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                    Log.w(TAG, "Could not close buffered output stream");
                }
            }
        }
	}
	
	public static boolean saveBitMap(File parentDirectory, String fileName, Bitmap bitMap) {
	    boolean fileReturn = false;
        OutputStream fileOutputStream = null;
        try {
            parentDirectory.mkdirs();
            // append set to false truncates any existing file of that name.
            fileOutputStream = new FileOutputStream(new File(parentDirectory, fileName), false);
            // PNG is lossless, so the quality value 100 is ignored; the result is compress's own
            // success flag, or false if anything threw.
            fileReturn = bitMap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception ex) {
            Log.e(TAG, "Error trying to save bitmap with file name: " + fileName
                    + " in directory: " + parentDirectory.getAbsolutePath());
            fileReturn = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    Log.w(TAG, "Coluld not Close fileOutputStream");
                }
            }
        }
        return fileReturn;
    }
	
	public static boolean deleteResource(File parentDirectory, String fileName) {
	    File resourceFile = new File(parentDirectory, fileName);
        // Returns false both when the file is missing and when delete fails.
        return (resourceFile.exists()) ? resourceFile.delete() : false;
	}
	
	public static Bitmap decodeSampledBitMapFromFile(Context ctx, String file, int requiredWidth, int requiredHeight, boolean dpUnits) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass fills only outWidth and outHeight without allocating pixels, so the
	    // sample size can be chosen before the real decode. If the file cannot be decoded, both
	    // are set to -1, the sample size falls back to 1 and the second decode returns null.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file, options);
	    options.inSampleSize = caclculateInSampleSize(ctx, options, requiredWidth, requiredHeight, dpUnits);
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(file, options);
	}
	
	/**
	 * Returns null when the file cannot be created, for example when the public Pictures directory
	 * is missing, since it is not created here.
	 */
	public static File createImageFile(String filePrefix, String fileSuffix) {
	    // Create an image file name
	    File imageFile = null;
	    try {
	        // Second-resolution timestamp in the default locale; createTempFile adds random digits
	        // after the prefix, so two calls in the same second still get distinct names, and a
	        // null suffix becomes ".tmp".
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        String imageFileName = filePrefix + "_" + timeStamp;
	        imageFile = File.createTempFile(imageFileName, fileSuffix, 
	                Environment.getExternalStoragePublicDirectory(
	                Environment.DIRECTORY_PICTURES));
	    } catch (Exception e) {
	        Log.e(TAG, "Couldn't create image file. Returning null");
	    }
        return imageFile;
	}
	
	/**
	 * Picks the smaller of the rounded height and width ratios, so neither side drops far below
	 * the request. For a 4000x3000 image and 1000x1000 px the ratios are 4 and 3, so 3 is chosen;
	 * the decoder rounds that down to the power of two 2, giving 2000x1500. An image no larger
	 * than the request in both dimensions keeps 1.
	 */
	private static int caclculateInSampleSize(Context ctx, BitmapFactory.Options options, int requiredWidth, int requiredHeight, boolean dpUnits) {
	    int inSampleSize = 1;
	    if (dpUnits) {
	        requiredWidth = convertDpToPixels(ctx, requiredWidth);
	        requiredHeight = convertDpToPixels(ctx, requiredHeight);
	    }
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    if (height > requiredHeight || width > requiredWidth) {
	        final int heightRatio = Math.round((float) height / (float) requiredHeight);
	        final int widthRatio = Math.round((float) width / (float) requiredWidth);
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}
	
	/**
	 * Converts value in dp to pixels
	 * @param valueInDp the value in dp
	 * @return the int pixel value
	 */
	public static int convertDpToPixels(Context ctx, int valueInDp) {
	    DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
	    // Rounds up, so 33 dp at density 1.5 (49.5) gives 50 px.
	    int valueInPx = (int) Math.ceil((valueInDp * (metrics.density)));
	    return valueInPx;
	}
	
	/**
	 * Scales width and height independently, so the aspect ratio is kept only when the requested
	 * size has the original's proportions; 200x100 to 100x100 gives scales 0.5 and 1.0. Filtering
	 * is off, and the returned bitmap may be the source itself when no scaling is needed.
	 */
	public static Bitmap resizeBitMap(Context ctx, Bitmap bitmap, int resizedWidth, int resizedHeight, boolean dpUnits) {
	    final int originalWidth = bitmap.getWidth();
        final int originalHeight = bitmap.getHeight();
        if (dpUnits) {
            resizedWidth = convertDpToPixels(ctx, resizedWidth);
            resizedHeight = convertDpToPixels(ctx, resizedHeight);
        }
        float scaleWidth = ((float) resizedWidth) / originalWidth;
        float scaleHeight = ((float) resizedHeight) / originalHeight;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // RECREATE THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, false);

        return resizedBitmap;
	}
	
	public static int getJpegRotationAngle(String filePath) {
	    int rotationAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing orientation tag reads as ORIENTATION_NORMAL; that value and the mirrored
            // or transposed orientations fall through the switch and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
               case ExifInterface.ORIENTATION_ROTATE_90:
                  rotationAngle = 90;
                  break;
               case ExifInterface.ORIENTATION_ROTATE_180:
                  rotationAngle = 180;
                  break;
               case ExifInterface.ORIENTATION_ROTATE_270:
                  rotationAngle = 270;
                  break;
            }
        } catch (Exception ex) {
            rotationAngle = 0; // If retrieving the exif data fails then we return the default of 0.
            Log.e(TAG, "Error retrieving exif information. Will be returning 0", ex);
        }
        return rotationAngle;
	}
	
	
}
