/*
 * A content provider that stands in for the media store, together with a shadow for the media
 * scanner. Both share the static list scannedPaths. scanFile appends each path and calls back with
 * an image content URI whose id is that path's index in the list. query parses that id back and
 * returns a cursor of one row holding the path in the DATA column.
 */
package com.ralmevio.dzoomcamera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media scanner and media store, which Robolectric doesn't have: a scanned file gets
 * a content URI whose DATA column is the file's path; the last row inserted is kept with its table.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Static, so the shadow and every provider instance share it. It is guarded by its own lock.
     */
    private static final List<String> scannedPaths = new ArrayList<>();

    Uri insertedInto;
    ContentValues inserted;

    /**
     * The shadow's static scanFile handles every scan request, with or without a callback.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                synchronized (scannedPaths) {
                    scannedPaths.add(path);
                    // The id is the index just filled. The first path scanned gets id 0 appended
                    // to the EXTERNAL_CONTENT_URI of the images table.
                    callback.onScanCompleted(path, ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scannedPaths.size() - 1));
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        synchronized (scannedPaths) {
            // Projection, selection and sort order are ignored. An id that was never handed out
            // makes get throw IndexOutOfBoundsException.
            cursor.addRow(new Object[]{scannedPaths.get((int) ContentUris.parseId(uri))});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the latest insert is kept, and each insert overwrites the one before. Returning
        // null gives the caller no row URI.
        insertedInto = uri;
        inserted = values;
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed, and scannedPaths keeps every entry.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
