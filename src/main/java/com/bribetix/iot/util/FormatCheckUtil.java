package com.bribetix.iot.util;

import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;

import java.util.regex.Pattern;

/**
 * Format checks for what users type: mobile numbers, e-mail addresses, passwords and emoji.
 * Every check returns false for null.
 */
public class FormatCheckUtil {

    /**
     * A password of 6 to 20 characters, each an ASCII letter or digit.
     */
    public static final String PASSWORD_REG = "^[0-9A-Za-z]{6,20}$";

    /**
     * A mainland China mobile number: 11 digits, the first 1 and the second 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Any 11-digit number starting with 1, the length accounts are looked up by.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * name@domain.tld, where the top-level domain has at least two letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Returns true when the whole input matches the regular expression regex.
     */
    public static boolean checkPattern(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * Returns true for a mainland China mobile number such as "13812345678".
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Returns true for an 11-digit phone number starting with 1, ignoring surrounding spaces.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Returns true for an e-mail address such as "name@example.com".
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** Returns true when text holds at least one emoji, by the rename fields' own check. */
    public static boolean containsEmoji(String text) {
        return ContainsEmojiEditText.containsEmoji(text);
    }
}
