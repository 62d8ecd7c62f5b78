/*
 * Converts a string to pinyin initials character by character. ASCII passes through, other
 * characters are encoded in GB2312 and their two-byte code is looked up in a table of range
 * starts; a code outside every range, a non-two-byte encoding or an encoding failure returns the
 * character unchanged.
 */
package com.galronia.android.galronia.util;

/**
 * 汉字转拼音首字母（GB2312一级汉字按拼音排序），其它字符原样保留
 */
public class CharacterParser {
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689,
            54481, 55290};
    /**
     * 23 letters against 24 range starts, so CODES[i + 1] stays in bounds; i, u and v have no
     * range.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSpelling(String chinese) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            buffer.append(c < 128 ? c : getLetter(c));
        }
        return buffer.toString();
    }

    private char getLetter(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (code >= CODES[i] && code < CODES[i + 1]) {
                        return LETTERS.charAt(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
