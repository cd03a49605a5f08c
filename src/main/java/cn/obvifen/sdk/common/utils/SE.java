package cn.obvifen.sdk.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地账号数据的加密：AES（固定密钥）+ Base64。同一明文总得到同一密文，
 * 数据库据此按加密后的用户名查找。
 */
public class SE {
    private static final SecretKeySpec KEY = new SecretKeySpec("obvifen@sdk#2002".getBytes(), "AES");

    private static byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher.doFinal(data);
    }

    /** null 按字符串 "null" 加密。 */
    public static String DO_ENCRYPT_BASE64(String src) {
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, String.valueOf(src).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解不开的内容（含 null）返回 ""。 */
    public static String DO_DECRYPT_BASE64(String src) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
