/*
 * Turns an image Uri, such as one handed back by a picker, into a filesystem path. A file Uri, or
 * one with no scheme, gives its path part; a content Uri is looked up through the
 * ContentResolver's DATA column.
 */
package com.nordato.pointslife.t4.android.temp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把图库返回的 Uri 转成本地文件路径。
 */
public class GetLocalImagePath {

    /**
     * file:// 直接取路径；content:// 从 MediaStore 的 DATA 列读取。读不到时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early return with the column value, so the
                // cursor is closed once it has been read. Query errors are only printed and end in
                // null.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
