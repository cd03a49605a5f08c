package cn.obvifen.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /** 选择器返回的 Uri 对应的文件路径：file:// 直接取路径，content:// 查 _data 列；取不到时为 null。 */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } catch (Exception e) {
                    // 该提供者没有 _data 列
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
