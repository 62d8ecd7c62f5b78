/*
 * Input checks for the app's forms. The phone-number, code, password, password-match and 23-digit
 * checks return true when input is rejected and false when it passes, and all but the 23-digit
 * check first show a toast with the reason, so callers stop on true. isPasswordChar, isTextChar,
 * isDecimal and isCarnumberNO instead return raw regex results, and the remaining helpers format
 * coordinates, draw a view into a bitmap or strip backslashes.
 */
package com.galronia.android.galronia.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.eldetec.android.geek.utils.PrintUtil;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共验证类
 */
public class Validate {


    /**
     * 验证手机号
     *
     * @param str
     * @return
     */
    public static boolean isMobileNoHint(String str) {
        if (TextUtils.isEmpty(str)) {
            PrintUtil.toastMakeText("请输入手机号码");
            return true;
        }

        // Accepts exactly 11 digits starting with 1, such as "13812345678"; spaces or a "+86"
        // prefix are rejected.
        boolean b = str.matches("^(1)\\d{10}$");
        if (!b) {
            PrintUtil.toastMakeText("请输入正确的手机号码");
            return true;
        }

        return false;
    }


    /**
     * 验证手机号
     *
     * @param str
     * @return
     */
    public static boolean isMobileNo(String str) {
        if (TextUtils.isEmpty(str)) {
            PrintUtil.toastMakeText("请输入您的手机号");
            return true;
        }
        // Same rule as isMobileNoHint, differing only in the toast texts.
        boolean b = str.matches("^(1)\\d{10}$");
        if (!b) {
            PrintUtil.toastMakeText("手机号输入错误，请重试");
            return true;
        }

        return false;
    }

    /**
     * 验证手机号
     *
     * @param str
     * @return
     */
    public static boolean isMobileFormat(String str) {
        if (TextUtils.isEmpty(str)) {
            PrintUtil.toastMakeText("请输入手机号码");
            return true;
        }

        // matches() needs the whole string to fit, so this unanchored pattern accepts the same
        // 11-digit numbers as the other two checks.
        boolean b = str.matches("[1]\\d{10}");
        if (!b) {
            PrintUtil.toastMakeText("请输入正确的手机号码");
            return true;
        }

        return false;
    }

    /**
     * 验证以 1 开头的 23 位数字
     *
     * @param str
     * @return
     */
    public static boolean isNum(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        // True means rejected: empty input or anything other than 23 digits starting with 1.
        boolean b = str.matches("^(1)\\d{22}$");
        return !b;
    }

    /**
     * 验证验证码
     *
     * @param checkCode
     * @return
     */
    public static boolean isCheckCode(String checkCode) {
        if (TextUtils.isEmpty(checkCode)) {
            PrintUtil.toastMakeText("请输入验证码");
            return true;
        }
        // Only the length is checked, so any six characters, digits or not, pass.
        if (checkCode.length() != 6) {
            PrintUtil.toastMakeText("验证码错误");
            return true;
        }

        return false;
    }

    /**
     * 验证密码
     *
     * @param password
     * @return
     */
    public static boolean isPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            PrintUtil.toastMakeText("请输入密码");
            return true;
        }
        // The length must be 8 to 16 before the character test.
        if (password.length() < 8 || password.length() > 16) {
            PrintUtil.toastMakeText("请输入8~16位密码");
            return true;
        }
        if (!isPasswordChar(password)) {
            PrintUtil.toastMakeText("密码含有特殊字符，请重新输入");
            return true;
        }
        return false;
    }

    /**
     * 两次输入密码一致性
     *
     * @param password1
     * @param password2
     * @return
     */
    public static boolean isPasswordSame(String password1, String password2) {
        // password1 must not be null; a null password2 only makes the comparison false.
        if (!password1.equals(password2)) {
            PrintUtil.toastMakeText("两次密码输入不一致，请重新输入");
            return true;
        }
        return false;
    }

    public static boolean isPasswordChar(String str) {
        Pattern p = null;
        Matcher m = null;
        // Allows CJK ideographs U+4E00 to U+9FA5, underscore, ASCII letters and digits; one other
        // character fails the whole string.
        String bz = "^[\\u4e00-\\u9fa5_A-Za-z0-9]+$";//其他需要，直接修改正则表达式就行

        p = Pattern.compile(bz);
        m = p.matcher(str);
        return m.matches();
    }

    /**
     * 是否存在特殊字符
     *
     * @param str
     * @return
     */
    public static boolean isTextChar(String str) {
        Pattern p = null;
        Matcher m = null;
        String bz = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//其他需要，直接修改正则表达式就行
        p = Pattern.compile(bz);
        m = p.matcher(str);
        // find() returns true if a listed ASCII or full-width punctuation mark appears anywhere in
        // the text.
        return m.find();
    }

    /**
     * 是否符合金额规格
     *
     * @param input
     * @return
     */
    public static boolean isDecimal(String input) {
        Pattern p = null;
        Matcher m = null;
        // Up to two decimals, no leading zeros: "0.5", "12.34" and "12." match, while "01" and
        // "1.234" do not.
        String bz = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";//其他需要，直接修改正则表达式就行
        p = Pattern.compile(bz);
        m = p.matcher(input);
        return m.matches();
    }


    public static String keepDecimal(double latitude, double longitude) {
        DecimalFormat mDecimalFormat = new DecimalFormat("######0.000000");
        StringBuilder stringBuilder = new StringBuilder();
        // Longitude comes first: latitude 31.2 with longitude 121.5 gives "121.500000,31.200000".
        stringBuilder.append(mDecimalFormat.format(longitude)).append(",").append(mDecimalFormat.format(latitude));
        return stringBuilder.toString();
    }


    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its own preferred size, which the layout call then
        // applies from the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        // The bitmap is the view's drawing cache, so it belongs to the view rather than to the
        // caller.
        return view.getDrawingCache();
    }

    public static boolean isCarnumberNO(String carnumber) {
        String carnumRegex = "^[\\u4e00-\\u9fa5]{1}[A-Z0-9]{6}$";//其中\u4e00-\u9fa5表示统一码中汉字的范围
        // One CJK ideograph followed by six uppercase letters or digits; null or empty gives
        // false.
        return TextUtils.isEmpty(carnumber) ? false : carnumber.matches(carnumRegex);
    }

    public static String getNewString(String oldString) {
        // The Java literal "\\" is a single backslash, so every backslash character is removed.
        return oldString.replace("\\", "");
    }
}
