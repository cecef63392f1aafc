/*
 * Resolves and caches the app's file, cache and temp directory paths once, then reads, writes,
 * appends and deletes files under them. initialized must run first. It stores the application
 * context and prefers external app-specific directories when external storage is mounted, and
 * keeps the internal files and cache directories otherwise. The getters and the name-based helpers
 * call checkInitialized, so using them before initialized throws. The byte-level helpers take full
 * paths, while the value helpers take a bare file name resolved through getDefineFilePath, and
 * failures come back as false or empty results rather than exceptions.
 */
package com.norrovel.sdk.libs.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class StorageDir {

    /**
     * Set by initialized; it is also used to build FileProvider URIs and to look up per-folder
     * external directories.
     */
    private static Context applicationContext;
    private static String fileDir;
    private static String cacheDir;
    /**
     * Stays null unless external storage was mounted and the external temp folder resolved,
     * because there is no internal fallback for it.
     */
    private static String tempDir;
    private static final String DIR_TEMP = "temp";

    /**
     * The internal paths are assigned first, so each external lookup that returns null still
     * leaves a usable internal value; the temp path has no such default.
     */
    public static void initialized(Context context){
        applicationContext = context.getApplicationContext();
        fileDir = context.getFilesDir().getAbsolutePath();
        cacheDir = context.getCacheDir().getAbsolutePath();
        if (isStorageCanUse()) {
            File file = context.getExternalFilesDir(null);
            File cacheFile = context.getExternalCacheDir();
            File tempFile = context.getExternalFilesDir(DIR_TEMP);
            if (file != null) {
                fileDir = file.getAbsolutePath();
            }
            if (cacheFile != null) {
                cacheDir = cacheFile.getAbsolutePath();
            }
            if (tempFile != null) {
                tempDir = tempFile.getAbsolutePath();
            }
        }

    }

    public static Context getContext(){
        return applicationContext;
    }

    /**
     * Guards every getter, but it does not check tempDir, so getTempDir can still return null
     * after a successful initialization.
     */
    private static void checkInitialized() {
        if (applicationContext == null) {
            throw new IllegalArgumentException("NewTalk's gotta initialize");
        }
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(cacheDir)) {
            throw new IllegalArgumentException("The directory hasn't initialized yet");
        }
    }

    private static boolean isStorageCanUse() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    public static String getFilesDir() {
        checkInitialized();
        return fileDir;
    }

    public static String getCacheDir() {
        checkInitialized();
        return cacheDir;
    }

    public static Uri getCacheDirUri(){
        return getFileUri(new File(getCacheDir()));
    }


    public static Uri getCacheDirUri(String childPath){
        return getFileUri(new File(getCacheDir(), childPath));
    }


    /**
     * Below API 24 a plain file URI is returned. From 24 on the URI comes from the FileProvider
     * registered under the package name plus ".provider", and that provider must cover the file's
     * directory or the call throws.
     */
    public static Uri getFileUri(File file){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(getContext(), getContext().getPackageName() +".provider", file);
        }
    }

    /**
     * Returns the external app-specific folder with the given name, or the resolved files
     * directory when that lookup yields null, for example when external storage is unavailable.
     */
    public static String getDefineFolderDir(String folderName){
        checkInitialized();
        File file = getContext().getExternalFilesDir(folderName);
        if(file != null){
            return file.getAbsolutePath();
        }else {
            return fileDir;
        }
    }

    /**
     * Joins the folder resolved for an empty name with the file name, so the value helpers and
     * delete all use this one location.
     */
    public static String getDefineFilePath(String fileName){
        checkInitialized();
        return getDefineFolderDir("") + "/" + fileName;
    }


    public static String getTempDir() {
        checkInitialized();
        return tempDir;
    }

    /**
     * Creates the parent folders and the file when they are missing, then overwrites the whole
     * file; any exception yields false.
     */
    public static boolean writeToFile(String path, byte[] data) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + path);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(file, false)) {
                outStream.write(data);
                outStream.flush();
            }
            return true;
        } catch (Exception e) {
            LogUtils.show("TestFile", "Error on write File:" + e);
            return false;
        }
    }

    /**
     * Returns an empty array when the file is missing or reading fails; otherwise the buffer is
     * sized from the file length and filled by a single read call.
     */
    public static byte[] readFromFile(String path) {
        byte[] bytes = new byte[0];
        File file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                bytes = new byte[(int) file.length()];
                in.read(bytes);
            } catch (Exception e) {
                LogUtils.show("TestFile", e.getMessage());
            }
        }
        return bytes;
    }

    /**
     * Appends the value plus CRLF at the end of the file by seeking to its current length. Mode
     * rwd writes the content to the device synchronously, and the bytes use the platform default
     * charset.
     */
    public static boolean writeValueToFile(String filename, String value) {
        String path = getDefineFilePath(filename);
        value += "\r\n";
        try {
            File file = new File(path);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + path);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            try (RandomAccessFile rf = new RandomAccessFile(file, "rwd")) {
                long len = file.length();
                rf.seek(len);
                rf.write(value.getBytes());
            }

            return true;
        } catch (Exception e) {
            LogUtils.show("TestFile", "Error on write File:" + e);
            return false;
        }
    }

    /**
     * Lines are appended without separators, so values written as "a" and "b" come back as "ab"; a
     * missing or unreadable file gives an empty string.
     */
    public static String readValueFromFile(String filename) {
        String path = getDefineFilePath(filename);
        StringBuilder fileContent = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            try (InputStream instream = new FileInputStream(file)) {

                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行讀取

                while ((line = buffreader.readLine()) != null) {
                    fileContent.append(line);
                }

            } catch (Exception e) {
                LogUtils.show("TestFile", e.getMessage());
            }
        }

        return fileContent.toString();
    }


    /**
     * Returns false when the file does not exist or could not be removed.
     */
    public static boolean delete(String filename) {
        return new File(getDefineFilePath(filename)).delete();
    }

}
