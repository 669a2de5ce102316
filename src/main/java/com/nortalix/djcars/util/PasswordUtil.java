package com.nortalix.djcars.util;

/**
 * Digests for what the server checks: passwords travel as MD5 twice, signs as MD5 (lower-case hex).
 */
public class PasswordUtil {

    public static String encrypt(String password) {
        return HashUtils.hash(HashUtils.hash(password));
    }

    public static String encode(String password) {
        return encrypt(password);
    }

    public static String sign(String src) {
        return HashUtils.hash(src);
    }
}
