/*
 * Static helpers for a Unity app: start an image pick through PickImageActivity, delete gallery
 * images by file path, and share text or an image with other apps. A single static instance holds
 * the listener for the pick in progress, and PickImageActivity reads it back through
 * getPickImageListener to report its result. Each overload without a Context uses the Unity
 * player's current activity. The share methods return an empty string on success or the exception
 * message on failure.
 */
package com.zenbevo.libutility.media;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.libutility.file.LibraryFileProvider;

import java.io.File;
import java.util.List;

public class MediaUtils {
    public static final String TAG = MediaUtils.class.getSimpleName();
    public static final String MIME_TEXT_PLAIN = "text/plain";

    /**
     * Created once in the static block; it holds the listener for the pick in progress, which
     * PickImageActivity reaches through getPickImageListener.
     */
    private static MediaUtils Instance;

    private PickImageListener mPickImageListener;

    static {
        Instance = new MediaUtils();
    }

    public static PickImageListener getPickImageListener() {
        return Instance.mPickImageListener;
    }

    public static void pickImage(int action, int size, PickImageProxy pickImageproxy)
    {
        pickImage(UnityPlayer.currentActivity, action, size, pickImageproxy);
    }

    /**
     * Starts a pick only when no pick is pending; while the current listener has not yet delivered
     * a result, further calls do nothing and the new proxy is never notified. The listener is
     * installed before the activity starts, so PickImageActivity can find it when it reports.
     */
    public static void pickImage(Context context, int action, int size, PickImageProxy pickImageproxy)
    {
        if(Instance.mPickImageListener==null || Instance.mPickImageListener.isIsCompleted()) {
            Instance.mPickImageListener = new PickImageListener(pickImageproxy);
            context.startActivity(PickImageActivity.CreateIntent(context, action, size));
        }
    }

    public static int deleteImages(String[] imagePaths)
    {
        return deleteImages(UnityPlayer.currentActivity, imagePaths);
    }

    /**
     * Deletes, in one query, every MediaStore image row whose DATA path equals one of the given
     * paths; for three paths the selection is DATA IN (?,?,?) with the paths bound as arguments.
     * Returns the number of deleted rows, or -1 if an exception was thrown.
     */
    public static int deleteImages(Context context, String[] imagePaths)
    {
        int res = -1;
        try
        {
            Uri extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            // one placeholder per image path
            StringBuilder selection = new StringBuilder(MediaStore.Images.ImageColumns.DATA + " IN (");
            for (int index = 0; index < imagePaths.length; index++)
                selection.append(index == 0 ? "?" : ",?");
            selection.append(")");
            res = cr.delete(extUri, selection.toString(), imagePaths);
        }
        catch (Exception ex)
        {
            Log.w(TAG, ex.getMessage(), ex);
        }

        return res;
    }

    public static String sendMessage2App(String mimeType, String title, String message, String imagePath)
    {
        return sendMessage2App(UnityPlayer.currentActivity, mimeType, title, message, imagePath);
    }

    /**
     * Shares the message, plus the image when imagePath names an existing file, through a chooser
     * titled with title; a path whose file is missing is silently left out.
     */
    public static String sendMessage2App(Context context, String mimeType, String title, String message, String imagePath)
    {
        String error = "";
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            if(imagePath!=null)
            {
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //for using File >= api24
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, LibraryFileProvider.getAuthority(context), imageFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    }
                }
            }
            context.startActivity(Intent.createChooser(intent, title));
        }
        catch (Exception ex)
        {
            error = ex.getMessage();
        }

        return error;
    }

    public static String sendSimpleText2App(String title, String subject, String message)
    {
        return sendSimpleText2App(UnityPlayer.currentActivity, title, subject, message);
    }

    /**
     * Plain-text share with a subject through a chooser; the result is an empty string or the
     * exception message.
     */
    public static String sendSimpleText2App(Context context, String title, String subject, String message)
    {
        String error = "";
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(MIME_TEXT_PLAIN);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(Intent.createChooser(sendIntent, title));
        }
        catch (Exception ex)
        {
            error = ex.getMessage();
        }
        return error;


    }

    public static String sendSimpleText2NamedApp(String appName, String subject, String message)
    {
        return sendSimpleText2NamedApp(UnityPlayer.currentActivity, appName, subject, message);
    }

    /**
     * Sends the text straight to every activity that handles plain-text ACTION_SEND and whose
     * class name contains appName, with no chooser, so a broad appName can start more than one
     * app. Each match is started in a new task.
     */
    public static String sendSimpleText2NamedApp(Context context, String appName, String subject, String message)
    {
        String error = "";
        boolean found = false;
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(MIME_TEXT_PLAIN);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : list) {
                String activityName = resolveInfo.activityInfo.name;

                if (activityName.contains(appName)) {
                    found = true;
                    String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    ComponentName name = new ComponentName(packageName, resolveInfo.activityInfo.name);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    sendIntent.setComponent(name);
                    context.startActivity(sendIntent);
                }
            }
        }
        catch (Exception ex)
        {
            error = ex.getMessage();
        }

        // When nothing matched, this message replaces any exception message; found is set before
        // startActivity, so a failed launch keeps the exception message.
        if(!found)
            error = "Not found app : "+appName;

        return error;
    }
}
