package edu.branerio.edusanish.utils;

/**
 * Base64 as encrypt uses it: standard alphabet, no line breaks.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s);
    }
}
