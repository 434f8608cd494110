/*
 * Blank means null, empty, or only the whitespace that trim removes.
 */
package com.lib.rate.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
