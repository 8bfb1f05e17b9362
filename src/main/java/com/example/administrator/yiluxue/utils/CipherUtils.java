/*
 * Encrypts UTF-8 text with DES in CBC mode and Base64-encodes the result, and decrypt reverses
 * both steps. Both directions build their Cipher through the same helper, so the same key string
 * must be used on each side.
 */
package com.example.administrator.yiluxue.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（CBC，向量同密钥），密文为 Base64 文本。密钥取前 8 个字节
 */
public class CipherUtils {

    public static String encrypt(String plain, String key) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64Utils.encode(data);
    }

    public static String decrypt(String text, String key) throws Exception {
        // Decoding with Base64.DEFAULT accepts the single-line output that encrypt produces as
        // well as wrapped input.
        byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the key and throws when there are fewer; for
        // example, a 6-character ASCII key fails here.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
                new IvParameterSpec(keySpec.getKey(), 0, 8));
        return cipher;
    }
}
