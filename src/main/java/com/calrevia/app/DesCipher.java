/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as uppercase hex text. Both directions build the key from the key string's bytes and use the
 * same constant IV, so encrypt output decrypts back under the same key. On any exception the input
 * string is returned unchanged. Null input returns null.
 */
package com.calrevia.app;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    public static String encrypt(String key, String data) {
        if (data == null) {
            return null;
        }
        try {
            // DESKeySpec uses the first 8 key bytes. A shorter key throws, and the data comes back
            // as it was. Key and data bytes use the platform default charset.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            String iv = "12345678";
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec param = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, param);
            byte bt[] = cipher.doFinal(data.getBytes());
            return toHex(bt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each byte becomes two hex digits, with a leading zero below 16. For example, 0x0A gives 0A,
     * not A, so the text is twice the byte count.
     */
    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; buf != null && i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString().toUpperCase();
    }

    public static String decrypt(String key, String cryptData) {
        if (cryptData == null) {
            return null;
        }
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            String iv = "12345678";
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec param = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, param);
            byte[] data = cipher.doFinal(fromHex(cryptData.getBytes()));
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cryptData;
    }

    /**
     * Reads two characters per byte, so 4F gives 0x4F. An odd length throws, and decrypt catches
     * that and returns cryptData unchanged.
     */
    private static byte[] fromHex(byte[] b) {
        if ((b.length % 2) != 0)
            throw new IllegalArgumentException();
        byte[] bytes = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            bytes[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return bytes;
    }
}
