package cn.obvifen.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /** File path of a Uri returned by a picker: a file:// one gives its path, a content:// one is looked up in the _data column; null when none is found. */
    public static String getPath(Context context, Uri uri) {
        // Comparing from the constant side means a Uri with no scheme doesn't throw; it falls
        // through to the final null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor, or a provider without the _data column, also ends in the
                    // final null.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } catch (Exception e) {
                    // this provider has no _data column
                } finally {
                    // This also runs after the return inside the try, so the cursor is closed on
                    // every path.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
