/*
 * Reversibly encrypts strings for local storage with AES, using one key shared by the whole app.
 * The key is built once in the constructor. encrypt returns Base64 without line breaks, and
 * decrypt takes exactly that form back.
 */
package com.dorlaria.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存用的可逆加密（AES）
 */
public class EncryptUtils {

    private static final EncryptUtils instance = new EncryptUtils();

    private final SecretKeySpec key;

    private EncryptUtils() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.dorlaria.local".getBytes(StandardCharsets.UTF_8));
            // Only the first 16 bytes of the digest are used, which gives an AES-128 key that is
            // the same on every run.
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static EncryptUtils getInstance() {
        return instance;
    }

    public String encrypt(String text) throws Exception {
        // A new Cipher is made on each call because a Cipher object keeps state between uses.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
