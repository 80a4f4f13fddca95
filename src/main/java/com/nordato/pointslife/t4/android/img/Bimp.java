/*
 * Holds shared static image-selection state plus a helper that decodes an image file scaled down
 * by a power of two. Screens such as PhotoActivity read and change the three static fields.
 * PhotoActivity removes entries from address and bmp at the same index, so the two lists are
 * expected to stay in matching order.
 */
package com.nordato.pointslife.t4.android.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 选图页面共用的图片状态：已选图片的路径 {@link #address}、解码后的缩略图 {@link #bmp}，以及已解码的数量 {@link #max}。
 */
public class Bimp {
    /** 已解码到 bmp 的图片数量 */
    public static int max = 0;
    /** 已选图片解码后的位图 */
    public static ArrayList<Bitmap> bmp = new ArrayList<Bitmap>();
    /** 已选图片的本地路径 */
    public static ArrayList<String> address = new ArrayList<String>();

    /** 解码后长边不超过此像素 */
    private static final int MAX_SIDE = 1000;

    /**
     * 按 2 的倍数缩小读取图片，使宽高都不超过 1000 像素。
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated. Its stream is
        // closed, and a second stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int i = 0;
        Bitmap bitmap;
        while (true) {
            // Picks the smallest power of two that brings both sides to 1000 or less. Example: for
            // 3000x2000, i=0 and i=1 (1500x1000) fail, and i=2 gives 750x500, so inSampleSize is
            // 4. If the first pass could not read the size, both outputs are -1 and the test
            // passes at once with sample size 1.
            if ((options.outWidth >> i <= MAX_SIDE) && (options.outHeight >> i <= MAX_SIDE)) {
                in = new BufferedInputStream(new FileInputStream(path));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                try {
                    // decodeStream returns null for data it cannot decode, and that null is
                    // returned to the caller as is.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                break;
            }
            i += 1;
        }
        return bitmap;
    }
}
