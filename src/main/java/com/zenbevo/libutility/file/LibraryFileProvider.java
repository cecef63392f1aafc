/*
 * FileProvider subclass whose authority is the app's package name plus a fixed library suffix.
 */
package com.zenbevo.libutility.file;

import android.content.Context;

import androidx.core.content.FileProvider;

public class LibraryFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName()+".libUtility.fileprovider";
    }
}
