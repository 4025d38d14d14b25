/*
 * Turns a string into a SHA-256 digest and that digest into hex text; callers chain getSHA, then
 * toHexString.
 */
package com.developer.fosapp.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing for Login: SHA-256 of the text, written as lower-case hex.
 */
public class Utilss {

    public static byte[] getSHA(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return md.digest(input.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHexString(byte[] hash) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            // For a byte, %02x adds 256 when the value is negative, so -1 gives ff and 10 gives
            // 0a; the 32 digest bytes make 64 characters.
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }
}
