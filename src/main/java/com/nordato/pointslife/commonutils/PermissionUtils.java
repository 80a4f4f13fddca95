/*
 * Reports whether external storage can be written: the storage must be mounted, and
 * WRITE_EXTERNAL_STORAGE must be granted to the calling process or this app.
 */
package com.nordato.pointslife.commonutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 权限边界检查工具类
 * <p/>
 *
 */
public class PermissionUtils
{

    public static boolean hasExternalStoragePermission(Context context)
    {
        boolean hasSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED && hasSD;
    }
}
