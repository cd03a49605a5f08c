package cn.obvifen.sdk.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of local account data: AES (fixed key) + Base64. The same plaintext always gives the same ciphertext,
 * so the database looks accounts up by the encrypted user name.
 */
public class SE {
    private static final SecretKeySpec KEY = new SecretKeySpec("obvifen@sdk#2002".getBytes(), "AES");

    private static byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher.doFinal(data);
    }

    /** null is encrypted as the string "null". */
    public static String DO_ENCRYPT_BASE64(String src) {
        try {
            // NO_WRAP keeps the value on one line, which is the form DO_DECRYPT_BASE64 decodes.
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, String.valueOf(src).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "" for content that can't be decrypted (null included). */
    public static String DO_DECRYPT_BASE64(String src) {
        try {
            // Bad Base64, a wrong block length or bad padding all end in the catch.
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
