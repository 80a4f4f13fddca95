/*
 * Gives the app a photo gallery under Robolectric. install copies the jpg, jpeg and png files of
 * the folder named by the device.pictures property into the public Pictures directory and records
 * the copies in a static list. It then registers this class as the provider for MediaStore's
 * authority. query reads that list back to front, so the copy made last is listed first. install
 * must run before any gallery query, and each call starts the list afresh.
 */
package com.nordato.pointslife;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of the photo gallery: the images of the folder that the setting
 * {@code device.pictures} names are copied into the device's Pictures folder, and the media
 * provider (authority "media") lists them for MediaStore.Images queries, newest first. The
 * device's camera and video recorder (in LaunchApp) hand over the files that the settings
 * {@code device.camera} (a picture) and {@code device.video} (a video) name.
 */
public class DevicePictures extends ContentProvider {
    public static final String PROPERTY = "device.pictures";
    public static final String CAMERA = "device.camera";
    public static final String VIDEO = "device.video";

    /**
     * Copies in sorted-name order, shared by install and query.
     */
    private static final List<File> pictures = new ArrayList<>();

    /** Copies the setting's images onto the device and installs the media provider. */
    public static void install() {
        // Cleared first so a repeated install does not list earlier copies twice.
        pictures.clear();
        String folder = System.getProperty(PROPERTY);
        // Without the property, or when the path gives no listing, install returns before
        // registering the provider.
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Sorting fixes the order, since listFiles guarantees none.
        java.util.Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            // The extension test is case-insensitive on the lower-cased name; folders and other
            // files are skipped.
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                File copy = new File(dir, f.getName());
                try {
                    copy(f, copy);
                    pictures.add(copy);
                } catch (IOException e) {
                    // A file that fails to copy is logged and left out of the list.
                    System.out.println("cannot copy " + f + ": " + e);
                }
            }
        }
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    public boolean onCreate() {
        // Reports the provider as ready; it has nothing to open.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, each row carries only the file path (DATA).
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Walks from the end so the last copied file comes first; i also drives _ID and
        // DATE_ADDED.
        for (int i = pictures.size() - 1; i >= 0; i--) {
            File f = pictures.get(i);
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Decodes only the image bounds, to fill WIDTH and HEIGHT without loading pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), size);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                String col = columns[c];
                if (col.equals(MediaStore.Images.Media.DATA)) {
                    row[c] = f.getPath();
                } else if (col.equals(MediaStore.Images.Media.DISPLAY_NAME)) {
                    row[c] = f.getName();
                } else if (col.equals(MediaStore.Images.Media.DATE_ADDED)) {
                    // Adding i keeps DATE_ADDED ordered even when files share a modification time:
                    // three files with time T get T, T+1 and T+2.
                    row[c] = f.lastModified() / 1000 + i;
                } else if (col.equals(MediaStore.Images.Media.WIDTH)) {
                    row[c] = size.outWidth;
                } else if (col.equals(MediaStore.Images.Media.HEIGHT)) {
                    row[c] = size.outHeight;
                } else if (col.equals(MediaStore.Images.Media._ID)) {
                    // _ID is the 1-based list position: the first copy gets 1.
                    row[c] = i + 1;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The gallery is read-only here: insert returns null, and delete and update report 0 rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
