/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * Base64 text, with the key and IV passed in as strings whose bytes are used directly.
 */
package com.dev.lei.utils;

import com.google.android.gms.common.util.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * The key bytes are taken as ASCII and the IV bytes in the platform default charset. Any
     * failure returns null instead of throwing, so null means the text could not be decrypted.
     * Failures include bad Base64, a key that is not 16, 24 or 32 bytes, an IV that is not 16
     * bytes, a padding mismatch, or null input.
     */
    public static String decryptAes(String msg, String aesKey, String iv) {
        SecretKeySpec skeySpec = null;
        try {
            skeySpec = new SecretKeySpec(aesKey.getBytes("ASCII"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] decrypted = cipher.doFinal(Base64Utils.decode(msg));
            return new String(decrypted, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
    public static String encryptAes(String msg, String strKey,String iv) throws Exception {
        if (strKey == null) {
            return null;
        }

        // A key that is null or not exactly 16 characters gives null. Other failures, such as an
        // IV that is not 16 bytes, are thrown to the caller. For an ASCII key the result
        // round-trips through decryptAes with the same key and IV.
        if (strKey.length() != 16) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = strKey.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
        byte[] encrypted = cipher.doFinal(msg.getBytes("utf-8"));
        String result = Base64Utils.encode(encrypted);
        return result;
    }
}
