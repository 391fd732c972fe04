/*
 * Turns a Uri into a file-system path: a non-content Uri gives its own path part, and a content
 * Uri is queried for the media DATA column.
 */
package ellaren.lockscreenpattern.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths behind Uris.
 */
public class FileUtils {

    /**
     * The path of a file Uri, or the data column of a content Uri (null where it has none).
     */
    public static String getPath(Context context, Uri uri) {
        // Any scheme other than content, including file or none at all, takes this branch and
        // returns just the path part.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The cursor is closed in every case, and an empty result gives null.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
