package com.nordato.pointslife.unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads pictures scaled down for showing on screen.
 */
public class Compress {

    /**
     * The longest side, in pixels, a loaded picture is reduced to (by powers of two).
     */
    private static final int MAX_SIDE = 1024;

    /**
     * The picture in the file, decoded at a power-of-two reduction that brings its longer side to
     * at most 1024 px; null when the file is not a readable image.
     */
    public static Bitmap compressPicToBitmap(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
