package com.fenrora.commonlibrary.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegularUtils {

    public static String getNoSpaceStr(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * Whether input contains a match of the regular expression regex. A malformed expression
     * matches nothing.
     */
    public static boolean isCorrectResult(String regex, String input) {
        if (TextUtils.isEmpty(regex) || input == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(input).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
