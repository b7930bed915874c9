/*
 * Resolves a Uri to a readable file path in up to three steps: a file: Uri's own path, the media
 * store's DATA column for a content: Uri, or a copy of the content streamed into the app's cache
 * folder. Any other scheme, or content that cannot be opened, gives null.
 */
package com.game.mobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content or file Uri into a path on disk.
 */
public class UriUtil {

    /**
     * file: Uris give their path; content: Uris the media store's path when it has one, else a copy
     * of the content in the cache folder. Null when nothing can be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content are not resolved.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A DATA path that is missing or unreadable falls through to the copy below.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached when the query threw or returned no row.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // Only the part after the last separator is kept, so "a/b.jpg" becomes "b.jpg"; a Uri with
        // no path segment is named "upload".
        String name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
        // The millisecond prefix keeps copies of same-named content apart: "b.jpg" copied at time
        // 1234 becomes "1234_b.jpg".
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // The finally block still runs before this value is returned, closing both streams.
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
