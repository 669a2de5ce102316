/*
 * Encrypts and decrypts text and raw bytes with AES in CBC mode with PKCS5 padding, using a
 * caller-supplied key and a fixed initialisation vector. The string methods convert between UTF-8
 * text and Base64, then delegate to the byte methods. Both byte methods go through doCipher,
 * differing only in the cipher mode. Text encrypted by encryptString comes back unchanged from
 * decryptString when the same key is used.
 */
package com.nortalix.djcars.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提供的AES方法
 *
 */
public class AesCrypto {

    /**
     * The IV is the UTF-8 bytes of this constant. CBC needs exactly 16 bytes, so a constant of any
     * other length makes Cipher.init throw InvalidAlgorithmParameterException, and any change at
     * all stops earlier ciphertext from decrypting.
     */
    private static final String iv = "A-16-Byte-String";
    private static final String CHARSET = "UTF-8";

    public static String encryptString(String src, String keyStr)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // 明文
        byte[] strBytes = src.getBytes(CHARSET);
        // Key bytes are used as they are, so the key string must encode to an AES key length in
        // UTF-8. For example, 16 ASCII characters give a 16-byte key; a length AES rejects fails
        // in Cipher.init with InvalidKeyException.
        byte[] key = keyStr.getBytes(CHARSET);
        byte[] result = encryptBytes(strBytes, key);

        // With Base64.DEFAULT the output is wrapped with line breaks, so the string is not a
        // single unbroken line.
        String resultBase64String = Base64.encodeToString(result,
                Base64.DEFAULT);
        return resultBase64String;
    }

    public static String decryptString(String src, String keyStr)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // 密文
        byte[] srcBytes = Base64.decode(src, Base64.DEFAULT);
        byte[] key = keyStr.getBytes(CHARSET);
        byte[] decryptedBytes = decryptBytes(srcBytes, key);
        // A wrong key or altered ciphertext normally fails earlier in doFinal with
        // BadPaddingException, so no garbled text reaches this conversion.
        String decrypted = new String(decryptedBytes, CHARSET);

        return decrypted;
    }

    public static byte[] encryptBytes(byte[] src, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // 加密

        return doCipher(src, key, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decryptBytes(byte[] src, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // 解密

        return doCipher(src, key, Cipher.DECRYPT_MODE);
    }

    private static byte[] doCipher(byte[] src, byte[] key, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        byte[] raw = iv.getBytes(CHARSET);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(raw);

        // A new Cipher is created on every call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, skeySpec, ivParameterSpec);

        // With PKCS5 padding, encryption rounds the length up to the next multiple of 16 and
        // always adds at least one byte. For example, 20 bytes become 32, and 16 bytes also become
        // 32.
        byte[] result = cipher.doFinal(src);
        return result;
    }
}
