package com.nordato.pointslife.commonutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image size and compression helpers.
 */
public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * The longer side, in pixels, that an image is first scaled down to before being compressed
     * under a size limit.
     */
    private static final int MAX_SIDE = 1920;

    /**
     * Width and height in pixels of an image file, without decoding its pixels.
     *
     * @throws IOException when the file is not a readable image
     */
    public static int[] getImageOriginalInfo(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a readable image: " + path);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Writes a JPEG copy of the image at path into dir/fileName, at most limitKB kilobytes: the
     * image is turned upright (EXIF), scaled so its longer side is at most 1920 px, then saved at
     * the highest quality (90 down to 10) that fits; if even that is too big, it is halved again.
     *
     * @return the written file
     * @throws IOException when the image can't be read or the file can't be written
     */
    public static File compressImageFileByLimitSize(String path, int limitKB, String dir, String fileName)
            throws IOException {
        int[] size = getImageOriginalInfo(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(size[0], size[1]) / options.inSampleSize > MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can't decode image: " + path);
        }
        bitmap = scaleToMaxSide(rotateUpright(bitmap, path), MAX_SIDE);
        byte[] data = compressToLimit(bitmap, limitKB);
        bitmap.recycle();

        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can't create folder " + dir);
        }
        File out = new File(folder, fileName);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return out;
    }

    /**
     * The bitmap as JPEG bytes to read: at quality 100 when limitKB is not positive, else at the
     * highest quality that fits in limitKB kilobytes.
     */
    public static InputStream compressImageToInputStream(Bitmap bitmap, int limitKB) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        byte[] data;
        if (limitKB <= 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            data = out.toByteArray();
        } else {
            data = compressToLimit(bitmap, limitKB);
        }
        return new ByteArrayInputStream(data);
    }

    private static byte[] compressToLimit(Bitmap bitmap, int limitKB) {
        long limit = limitKB * 1024L;
        Bitmap current = bitmap;
        while (true) {
            byte[] data = null;
            for (int quality = 90; quality >= 10; quality -= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                data = out.toByteArray();
                if (data.length <= limit) {
                    break;
                }
            }
            if (data.length <= limit || current.getWidth() <= 1 || current.getHeight() <= 1) {
                if (current != bitmap) {
                    current.recycle();
                }
                return data;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
    }

    private static Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap rotateUpright(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            Logger.w(TAG, "读取图片方向失败", e);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
