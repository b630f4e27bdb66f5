/*
 * Encrypts and decrypts strings with AES, deriving a 128-bit key from any key string by taking the
 * first 16 bytes of its SHA-256 digest. encrypt returns the ciphertext as Base64 without line
 * breaks and decrypt reverses both steps. Any failure, including bad Base64, a wrong key or a
 * padding error, is printed and returned as "".
 */
package com.quatazo.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>描述：AES 加解密，密钥由给定的字符串生成，密文以 Base64 文本保存</p>
 * An empty text stays empty both ways; a text that can't be decrypted with the key gives "".
 */
public class DescUtil {
    /**
     * PKCS5 padding fills out the last 16-byte block, so a 5-byte UTF-8 text gives 16 bytes of
     * ciphertext, which Base64 writes as 24 characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Runs inside the callers' try blocks, so a null key or a missing algorithm also ends as "".
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Truncating the 32-byte digest to 16 bytes selects AES-128.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher;
    }
}
