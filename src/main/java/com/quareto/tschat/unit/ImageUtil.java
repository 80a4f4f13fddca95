package com.quareto.tschat.unit;

import android.graphics.Bitmap;

import com.nordato.pointslife.t4.android.Quareto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's picture saving ({@link com.nordato.pointslife.unit.ImageUtil}) plus saving a bitmap to
 * a file.
 */
public class ImageUtil extends com.nordato.pointslife.unit.ImageUtil {

    /**
     * Writes the bitmap as a JPEG into the "quareto_cache" folder of shared storage (of the app's
     * cache folder when shared storage is not mounted), replacing a file of the same name.
     *
     * @return the path of the written file
     * @throws FileNotFoundException when the file can't be created
     */
    public static String saveFile(String fileName, Bitmap bitmap) throws FileNotFoundException {
        String base = getSDPath();
        File dir = base != null ? new File(base, "quareto_cache") : new File(Quareto.getContext().getCacheDir(), "quareto_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new FileNotFoundException("can't create " + dir);
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                throw new FileNotFoundException("can't write " + file + ": " + e.getMessage());
            }
        }
        return file.getAbsolutePath();
    }
}
