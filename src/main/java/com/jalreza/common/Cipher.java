package com.jalreza.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cipher {

    /**
     * AES with the given transformation; the key and the IV are the MD5 digests of the digest and
     * iv strings. Returns the cipher text in Base64.
     */
    public static String encodeAES(String text, String digest, String iv, String algorithm) throws Exception {
        // algorithm is a full transformation, mode and padding included; it must be one that takes
        // an IV.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algorithm);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                new SecretKeySpec(md5(digest), "AES"),
                new IvParameterSpec(md5(iv)));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * An MD5 digest is always 16 bytes, so the key is AES-128 and the IV one 16-byte block.
     */
    private static byte[] md5(String s) throws Exception {
        return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
    }
}
