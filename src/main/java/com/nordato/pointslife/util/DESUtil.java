package com.nordato.pointslife.util;

import android.util.Base64;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.Quareto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the pay password before it is sent (pay_code, old_pay_code, new_pay_code): DES in CBC
 * mode with PKCS5 padding, key and IV both the first 8 bytes (UTF-8) of the string resource
 * des_key; the text is UTF-8 and the result Base64 without line breaks.
 */
public class DESUtil {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String text) throws Exception {
        byte[] key = Quareto.getContext().getString(R.string.des_key).getBytes("UTF-8");
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(key, 0, 8));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
