/*
 * Runs one image pick: it opens the camera or the gallery, hands the chosen image to a crop app,
 * and reports the cropped file's path or an error code to the listener held by MediaUtils.
 * onCreate starts the first step, onActivityResult routes each returned request code to its
 * handler, and the crop result ends the flow. The temporary and cropped files are kept in fields
 * and in the saved state, so a recreated instance can still finish. If handing the image to the
 * crop app throws a SecurityException, the activity crops a centered square itself instead.
 */
package com.zenbevo.libutility.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenbevo.libutility.file.LibraryFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PickImageActivity extends Activity
{
    public static final String TAG = PickImageActivity.class.getSimpleName();

    /**
     * These values serve both as the action extra and as the request codes, so onActivityResult
     * can switch on them directly.
     */
    public static final int ACTION_TAKE_NEW_PHOTO = 100;
    public static final int ACTION_PICK_FROM_GALLERY = 101;
    public static final int ACTION_CROP_IMAGE = 102;

    /**
     * Codes passed to the listener: ERROR_NONE comes with the cropped file's path, and every other
     * code comes with an empty path.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_FAILED_CREATE_TEMP_FILE = 401;
    public static final int ERROR_FAILED_CREATE_CROP_FILE = 402;
    public static final int ERROR_FAILED_TAKE_NEW_PHOTO = 410;
    public static final int ERROR_FAILED_PICK_FROM_GALLERY = 411;
    public static final int ERROR_FAILED_CROP_IMAGE = 412;
    public static final int ERROR_NOT_FOUND_TAKE_PHOTO_APP = 421;
    public static final int ERROR_NOT_FOUND_GALLERY_APP = 422;
    public static final int ERROR_NOT_FOUND_CROP_APP = 423;

    private static final String INTENT_EXTRA_ACTION = "Action";
    private static final String INTENT_EXTRA_SIZE = "Size";
    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Requested edge length of the square result in pixels; 0 means no fixed size is asked of the
     * crop app and the in-process crop is not rescaled.
     */
    private int mCroppedSize;
    /**
     * Target of the crop step, created just before the crop app is launched; its path is what the
     * listener receives on success.
     */
    private File mCroppedFile;
    /**
     * Camera output file, set only in the camera flow; it is deleted once the crop succeeds or
     * fails.
     */
    private File mTempFile;

    /**
     * Clamps size to the range 0..2048 before storing it, so -5 becomes 0 and 5000 becomes 2048.
     */
    public static Intent CreateIntent(Context context, int action, int size)
    {
        size = Math.min(Math.max(size, 0), 2048);
        Intent i = new Intent(context, PickImageActivity.class);
        i.putExtra(INTENT_EXTRA_ACTION, action);
        i.putExtra(INTENT_EXTRA_SIZE, size);
        return  i;
    }

    /**
     * Reads the action and size, then launches the camera or the gallery for a result; an unknown
     * action finishes at once without reporting anything.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int action = intent.getIntExtra(INTENT_EXTRA_ACTION, 0);
        int size = intent.getIntExtra(INTENT_EXTRA_SIZE, 0);
        mCroppedSize = size;
        if (savedInstanceState != null) {
            // Recreated while the camera, gallery or crop app is in front: its result is still to come.
            mTempFile = (File) savedInstanceState.getSerializable("TempFile");
            mCroppedFile = (File) savedInstanceState.getSerializable("CroppedFile");
            return;
        }
        try {
            if (action == ACTION_TAKE_NEW_PHOTO && size >= 0) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The file has to exist before launch, because the camera writes the full photo to
                // EXTRA_OUTPUT instead of returning it.
                mTempFile = createTempFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //for using File >= api24
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            LibraryFileProvider.getUriForFile(this, LibraryFileProvider.getAuthority(this), mTempFile));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                }

                startActivityForResult(takePictureIntent, ACTION_TAKE_NEW_PHOTO);
            } else if (action == ACTION_PICK_FROM_GALLERY && size >= 0) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(photoPickerIntent, ACTION_PICK_FROM_GALLERY);
            }
            else
                finish();
        }
        catch (SecurityException ex)
        {
            // A SecurityException, whether it comes from creating the file or from launching the
            // camera, is reported as a temp-file failure.
            responseError(ERROR_FAILED_CREATE_TEMP_FILE);
            finish();
        }
        catch (IOException ex) {
            responseError(ERROR_FAILED_CREATE_TEMP_FILE);
            finish();
        }
        catch (ActivityNotFoundException ex)
        {
            // No app handles the request; the code reported depends on which step was being
            // launched.
            if(action==ACTION_PICK_FROM_GALLERY)
                responseError(ERROR_NOT_FOUND_GALLERY_APP);
            
            if(action==ACTION_TAKE_NEW_PHOTO)
                responseError(ERROR_NOT_FOUND_TAKE_PHOTO_APP);

            finish();
        }
    }

    /**
     * Keeps both file references so that a recreated instance can delete them and deliver the
     * cropped file when the pending result arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TempFile", mTempFile);
        outState.putSerializable("CroppedFile", mCroppedFile);
    }

    /**
     * Creates a unique empty .png file in the external cache's Photo folder. The name is TMP_, a
     * timestamp to the second and an underscore, followed by random digits that
     * File.createTempFile adds, so two calls in the same second still differ. It serves both for
     * the camera output and for the crop output.
     */
    private File createTempFile() throws IOException, SecurityException {
        File tempDir = new File(getExternalCacheDir(), "Photo");
        if (!tempDir.exists())
            tempDir.mkdirs();


        String name = "TMP_" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "_";
        return File.createTempFile(name, ".png", tempDir);
    }

    /**
     * Routes by request code and ignores any other code; CropFileBySelf also calls this directly
     * with ACTION_CROP_IMAGE, so the in-process crop reuses the same result path.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTION_TAKE_NEW_PHOTO: {
                onTakePhotoResult(resultCode);
                break;
            }

            case ACTION_PICK_FROM_GALLERY: {
                onPickGalleryResult(resultCode, data);
                break;
            }

            case ACTION_CROP_IMAGE:
                onCropImageResult(resultCode, data);
                break;
        }
    }

    /**
     * Both branches finish the activity. On success the camera file is no longer needed, and the
     * cropped path goes to the listener unless it has already reported; on failure both files are
     * removed. After a gallery pick mTempFile is null, and deleting it does nothing.
     */
    private void onCropImageResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            tryDeleteFile(mTempFile);
            PickImageListener listener = MediaUtils.getPickImageListener();
            if(listener!=null && !listener.isIsCompleted())
                listener.onResult(mCroppedFile.getAbsolutePath(), ERROR_NONE);
        } else {
            tryDeleteFile(mTempFile);
            tryDeleteFile(mCroppedFile);
            responseError(ERROR_FAILED_CROP_IMAGE);

        }

        finish();
    }

    /**
     * A missing data intent or a non-OK result reports ERROR_FAILED_PICK_FROM_GALLERY. A
     * SecurityException while preparing or launching the crop falls back to cropping the gallery
     * URI in-process.
     */
    private void onPickGalleryResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data!=null) {
            try {
                // The gallery gives a content URI; on API 24+ the output is a provider URI too, so
                // the crop app may write it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mCroppedFile = createTempFile();
                    Uri inputUri = data.getData();
                    Uri outputUri = FileProvider.getUriForFile(this, LibraryFileProvider.getAuthority(this), mCroppedFile);

                    Intent intent = CreateCropIntent(mCroppedSize, inputUri, outputUri);
                    // Placing the output URI in ClipData lets the write and read grant flags cover
                    // it as well as the data URI.
                    intent.setClipData(ClipData.newRawUri(null, outputUri));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, ACTION_CROP_IMAGE);

                } else {
                    mCroppedFile = createTempFile();
                    Uri inputUri = data.getData();
                    Uri outputUri = Uri.fromFile(mCroppedFile);

                    startActivityForResult(CreateCropIntent(mCroppedSize, inputUri, outputUri), ACTION_CROP_IMAGE);
                }
            }
            catch (SecurityException ex)
            {
                CropFileBySelf(data.getData());
            }
            catch (IOException ex) {
                responseError(ERROR_FAILED_CREATE_CROP_FILE);
                finish();
            }
            catch (ActivityNotFoundException ex) {
                tryDeleteFile(mCroppedFile);
                responseError(ERROR_NOT_FOUND_CROP_APP);
                finish();
            }
        } else {
            responseError(ERROR_FAILED_PICK_FROM_GALLERY);
            finish();
        }
    }

    /**
     * Same crop handoff as the gallery flow, but the input is the camera's file; a cancelled or
     * failed capture deletes that file and reports ERROR_FAILED_TAKE_NEW_PHOTO.
     */
    private void onTakePhotoResult(int resultCode)
    {
        if (resultCode == RESULT_OK) {
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mCroppedFile = createTempFile();
                    // The camera wrote into mTempFile, so the crop input must be the same provider
                    // URI on API 24+; the output is a provider URI as well.
                    Uri inputUri = FileProvider.getUriForFile(this, LibraryFileProvider.getAuthority(this), mTempFile);
                    Uri outputUri = FileProvider.getUriForFile(this, LibraryFileProvider.getAuthority(this), mCroppedFile);

                    Intent cropIntent = CreateCropIntent(mCroppedSize, inputUri, outputUri);
                    cropIntent.setClipData(ClipData.newRawUri(null, outputUri));
                    cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(cropIntent, ACTION_CROP_IMAGE);
                } else {
                    mCroppedFile = createTempFile();
                    Uri inputUri = Uri.fromFile(mTempFile);
                    Uri outputUri = Uri.fromFile(mCroppedFile);

                    startActivityForResult(CreateCropIntent(mCroppedSize, inputUri, outputUri), ACTION_CROP_IMAGE);
                }

            }
            catch (SecurityException ex)
            {
                CropFileBySelf(Uri.fromFile(mTempFile));
            }
            catch (IOException ex) {
                tryDeleteFile(mTempFile);
                responseError(ERROR_FAILED_CREATE_CROP_FILE);
                finish();
            }
            catch (ActivityNotFoundException ex) {
                tryDeleteFile(mTempFile);
                tryDeleteFile(mCroppedFile);
                responseError(ERROR_NOT_FOUND_CROP_APP);
                finish();
            }
        } else {
            tryDeleteFile(mTempFile);
            responseError(ERROR_FAILED_TAKE_NEW_PHOTO);
            finish();
        }
    }

    /**
     * Reports an error with an empty path only while the listener is pending, so a flow delivers
     * at most one result even when several steps fail.
     */
    private void responseError(int error)
    {
        PickImageListener listener = MediaUtils.getPickImageListener();
        if(listener!=null && !listener.isIsCompleted())
            listener.onResult("", error);
    }

    /**
     * Runs the in-process crop and passes its outcome through onActivityResult, so success and
     * failure get the same cleanup, reporting and finish as the crop app's result.
     */
    private void CropFileBySelf(Uri inputUri)
    {
        if(CropFile(inputUri))
            onActivityResult(ACTION_CROP_IMAGE, RESULT_OK, null);
        else
            onActivityResult(ACTION_CROP_IMAGE, RESULT_CANCELED, null);
    }

    /**
     * Loads the full bitmap, cuts the largest centered square, scales it to mCroppedSize and
     * writes it to mCroppedFile. For a 400x300 image the square is 300 wide and starts at (50, 0).
     * Any exception is logged and gives false.
     */
    private boolean CropFile(Uri inputUri)
    {
        boolean success=false;
        try
        {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), inputUri);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int posX = getCenterPos(side, bitmap.getWidth());
            int posY = getCenterPos(side, bitmap.getHeight());
            Bitmap cropped =  Bitmap.createBitmap(bitmap, posX, posY, side, side);
            cropped = rescaleBitmap(cropped, mCroppedSize);
            success = saveBitmapToFile(cropped, mCroppedFile);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return success;
    }

    /**
     * Offset that centers a length dstL inside a length orgL, clamped to 0 when dstL is larger;
     * for example (400 - 300) / 2 = 50.
     */
    private int getCenterPos(int dstL, int orgL)
    {
        return Math.max(0, (orgL-dstL)/2);
    }

    /**
     * Scales both axes by the same factor so that the width becomes targetWidth; a 300-pixel
     * square with a target of 512 is scaled by about 1.71. A target of 0 or less keeps the scale
     * at 1, and Math.max prevents a division by zero for a zero width.
     */
    private Bitmap rescaleBitmap(Bitmap bitmap, int targetWidth)
    {
        Bitmap resizedBitmap = null;
        if(bitmap==null )
            return null;

        float scaleWidth = 1;
        if(targetWidth>0)
            scaleWidth = ((float) targetWidth) / Math.max(1, bitmap.getWidth());

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);

        try {
            // Returns null on failure; saveBitmapToFile then writes nothing and CropFile reports
            // the failure.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }catch (IllegalStateException ex)
        {
            Log.e(TAG, ex.getMessage());
        }

        // "RECREATE" THE NEW BITMAP
        return resizedBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 90; a null bitmap, such as one from a failed rescale,
     * returns false without opening the file.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, File file)
    {
        boolean success = false;
        try
        {
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                success = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }

        return success;
    }

    /**
     * Accepts null and missing files. Returns an empty string or the exception message, which the
     * callers here ignore.
     */
    private String tryDeleteFile(File file) {
        if(file!=null && file.exists()) {
            try
            {
                file.delete();
            }
            catch (Exception ex)
            {
                return ex.getMessage();
            }
        }
        return "";
    }

    /**
     * Builds a request for apps that handle com.android.camera.action.CROP. With size > 0 it asks
     * for a 1:1 crop scaled to size x size; with 0 the crop app chooses the size. return-data
     * false asks the crop app to write the result to outputUri rather than return it inside the
     * result intent.
     */
    private Intent CreateCropIntent(int size, Uri inputUri, Uri outputUri) throws IOException, SecurityException {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(inputUri, IMAGE_UNSPECIFIED);
        cropIntent.putExtra("crop", "true");

        if(size>0) {
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", size);
            cropIntent.putExtra("outputY", size);
        }

        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        return cropIntent;
    }
}
