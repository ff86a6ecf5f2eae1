/*
 * Parses int and float values from strings that may be null, padded or malformed, returning the
 * caller's default instead of throwing.
 */
package com.app.utils.common;

/**
 * Numbers from server strings, with a default for what does not parse.
 */
public class NumberUtils {
    public static int parseInt(String s, int def) {
        try {
            // Surrounding blanks are trimmed, so " 42 " gives 42 while "4x" gives def; a null s
            // throws at trim, which is caught, so it gives def too.
            return Integer.parseInt(s.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return def;
        }
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        // A string of spaces only counts as empty.
        return s == null || s.trim().isEmpty();
    }
}
