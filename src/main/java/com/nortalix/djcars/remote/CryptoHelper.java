/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, using one key and IV
 * fixed when the shared instance is first created. ApiRequest encrypts the bodies built by getBody
 * with it and decrypts each reply it decodes. The static AES and hex helpers need no instance.
 */
package com.nortalix.djcars.remote;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class CryptoHelper {
    static CryptoHelper instance;

    IvParameterSpec mRawIv;

    SecretKeySpec mSkey;

    public static CryptoHelper getInstance() {
        if (null == instance) {
            instance = new CryptoHelper();
            instance.initRawKey(new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF},
                    new byte[]{0x3A, 0x5C, 0x17, (byte) 0xE2, 0x64, (byte) 0x9B, 0x2F, (byte) 0xC8});
        }

        return instance;
    }

    private void initRawKey(byte[] iv, byte[] skey) {
        mRawIv = new IvParameterSpec(iv);
        mSkey = new SecretKeySpec(skey, "DES");
    }

    public byte[] encrypt(byte[] source) throws Exception {
        // A new Cipher is created for each call from the same key and IV, so no cipher state
        // carries over between calls.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mSkey, mRawIv);
        byte[] raw = cipher.doFinal(source);

        return raw;
    }

    public byte[] decrypt(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, mSkey, mRawIv);
        byte[] raw = cipher.doFinal(encrypted);

        return raw;
    }

    /**
     * Decodes data from hex, then decrypts it with an AES key made from the key string's bytes in
     * the platform default charset; that byte count must be a valid AES key length.
     */
    public static String decryptAES(String data, String key) throws Exception {
        byte[] raw = key.getBytes();
        SecretKeySpec aes = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, aes);

        return new String(cipher.doFinal(hexStringToByte(data)));
    }

    /**
     * Two characters make one byte, high digit first: "4F" gives 4 shifted left by 4 (0x40) OR 15,
     * which is 0x4F. An odd final character is ignored.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] hexChar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(hexChar[pos]) << 4 | toByte(hexChar[pos + 1]));
        }

        return result;
    }

    private static int toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);

        return b;
    }
}
