/*
 * Encrypts and decrypts strings with AES in CBC mode using a fixed key and IV, so the same input
 * always encrypts to the same text.
 */
package com.xf.login.utlis;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备标识文件的加解密：AES/CBC，结果为单行 Base64。
 */
public class AESUtils3 {
    private static final byte[] KEY = "XfGameUserData16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "XfGameUserDataIv".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String data) {
        try {
            // Any failure, including a null input, returns an empty string instead of throwing.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    // 无法解密（如文件为空）时为空字符串
    public static String decrypt(String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A new Cipher is built for every call, so no cipher state is shared between calls or threads.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
