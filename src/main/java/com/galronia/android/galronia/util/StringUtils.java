/*
 * Static helpers that turn app data into display text and back: masking phone numbers, formatting
 * yuan amounts, joining and splitting comma lists, mapping courier codes to names, pairing SKU
 * names with values, and counting down order deadlines. getQrCodeResult and getWebViewURL parse
 * scanned or deep-link text into a two-element array whose first element is one of the type
 * constants declared below and whose second is a numeric id. getMac reads a hardware address by
 * trying the Wi-Fi service first, then the wlan0 interface, the wlan0 sysfs file and finally eth0.
 * The class keeps no mutable state; its only fields are constants.
 */
package com.galronia.android.galronia.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.eldetec.android.geek.utils.PrintUtil;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.shopcart.SkuInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文本字符串处理类
 *
 */
public class StringUtils {
    /**
     * 文章
     */
    public static final int ARTICLE = 1;
    /**
     * 设计师
     */
    public static final int AUTHOR = 2;
    /**
     * 产品
     */
    public static final int PRODUCT = 3;
    /**
     * 品牌
     */
    public static final int BRAND = 4;
    /**
     * 商品
     */
    public static final int GOODS = 5;
    /**
     * 二维码扫描结果是网络链接
     */
    public static final int WEBVIEW = 6;


    /**
     * 隐藏号码第 4 到第 7 位，用 * 代替
     *
     * @param mobileStr
     * @return
     */
    public static String formatMobile(String mobileStr) {
        // Null and empty input both give an empty string rather than null.
        if (TextUtils.isEmpty(mobileStr)) {
            return "";
        }
        // Only strings of six or more characters are masked; shorter ones come back unchanged.
        if (mobileStr.length() >= 6) {
            StringBuilder strBuilder = new StringBuilder();
            char tempC;
            for (int i = 0; i < mobileStr.length(); i++) {
                tempC = mobileStr.charAt(i);
                // Indices 3 to 6 become stars, so "13812345678" turns into "138****5678"; a
                // six-character string has only indices 3 to 5 replaced.
                if (i >= 3 && i <= 6) {
                    strBuilder.append('*');
                } else {
                    strBuilder.append(tempC);
                }
            }
            return strBuilder.toString();
        }
        return mobileStr;
    }

    /**
     * @param res
     * @return
     * @description 货币显示
     */
    public static String currencyFormat(int res) {
        String c = "";
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // The "0.00" pattern always prints two decimals, so 5 becomes "¥ 5.00".
            c = "¥ " + df.format(res);
        } catch (Exception e) {
            c = "¥ " + res;
        }
        return c;
    }

    /**
     * @param res
     * @return
     * @description 货币显示
     */
    public static String currencyFormat(double res) {
        String c = "";
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // Same format as the int overload, so 3.456 becomes "¥ 3.46" under DecimalFormat's
            // default rounding.
            c = "¥ " + df.format(res);
        } catch (Exception e) {
            c = "¥ " + res;
        }
        return c;
    }

    /**
     * @return 市场价 Title
     * @description 市场价
     */
    public static String marketPriceFormat(String mPrice) {
        String c = "";
        // Empty or null text gives the no-price placeholder; any other text must parse as a
        // double, or parseDouble's NumberFormatException reaches the caller.
        if (TextUtils.isEmpty(mPrice)) {
            c = "暂无价格";
        } else {
            double res = Double.parseDouble(mPrice);
            c = currencyFormat(res);
        }
        return c;
    }

    /**
     * Compares parsed text with a double by exact equality, so "9.9" equals 9.9 but "9.90001" does
     * not; unparseable text is logged and gives false.
     */
    public static boolean isequals(String mPrice, double GPrice) {
        boolean s = false;
        try {
            double mp = Double.parseDouble(mPrice);
            if (mp == GPrice) {
                s = true;
            } else {
                s = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * @param list
     * @return String
     * @description 拼接List
     */
    public static String listToString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The comma goes after every element except the last, so ["a", "b", "c"] becomes
            // "a,b,c".
            sb.append(i == list.size() - 1 ? list.get(i) : list.get(i) + ",");
        }
        return sb.toString();
    }

    /**
     * @param list
     * @return String
     * @description 拼接List
     */
    public static String listObjToString(List list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Joins each element's toString() with commas in the same way as listToString.
            sb.append(i == list.size() - 1 ? list.get(i).toString() : list.get(i).toString() + ",");
        }
        return sb.toString();
    }

    /**
     * 表情
     *
     * @param source 判断字符串是否含有表情等不支持的字符
     * @return 含有时提示并返回 true
     */

    public static boolean containsEmoji(String source) {
        // A null source throws here, because the length is read before any check.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // isEmojiCharacter returns true for characters that are allowed, so the negation
            // catches anything outside those ranges, including both halves of a surrogate pair;
            // the first such character shows a toast and stops the scan.
            if (!isEmojiCharacter(codePoint)) { //不是普通字符，视为表情
                PrintUtil.toastMakeText("不支持输入Emoji表情符号");
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Allows NUL, tab, line feed, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD;
        // other control characters, surrogates and U+FFFE/U+FFFF fall outside these ranges.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static List<String> splitString(String string) {
        // Returns null, not an empty list, for empty input; split drops trailing empty pieces, so
        // "a,b," gives [a, b], and the result is a new modifiable ArrayList.
        return TextUtils.isEmpty(string) ? null : new ArrayList<>(Arrays.asList(string.split(",")));
    }

    public static List<String> splitString(String string, String split) {
        // The separator goes to String.split as a regular expression, so a "." or "|" separator
        // has to be escaped by the caller.
        return TextUtils.isEmpty(string) || TextUtils.isEmpty(split) ? null : new ArrayList<>(Arrays.asList(string.split(split)));
    }

    public static String mapToString(Map<String, String> map) {
        String value = "";

        if (map == null || map.size() == 0) {
            return value;
        }

        // Only the map's values are joined, in the map's own iteration order; keys are ignored.
        Collection<String> keyset = map.values();
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String local = it.next();
            value = value + "," + local;
        }

        // Every value was prefixed with a comma, so the leading one is cut: {x=1, y=2} builds
        // ",1,2" and returns "1,2".
        if (!TextUtils.isEmpty(value) && value.startsWith(",")) {
            value = value.substring(1, value.length());
        }

        return value;
    }

    /**
     * Maps a lowercase courier code to its display name; unknown or empty codes give an empty
     * string.
     */
    public static String getLogisticscompany(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        if ("shentong".equals(str)) {
            return "申通快递";
        }

        if ("shunfeng".equals(str)) {
            return "顺丰快递";
        }

        if ("tiantian".equals(str)) {
            return "天天快递";
        }

        if ("yuantong".equals(str)) {
            return "圆通速递";
        }

        if ("yunda".equals(str)) {
            return "韵达快递";
        }

        if ("zhongtong".equals(str)) {
            return "中通快递";
        }

        if ("debangwuliu".equals(str)) {
            return "德邦物流";
        }

        return "";
    }

    public static List<SkuInfo> getSkuInfoList(String skuName, String skuValue) {
        List<SkuInfo> mSkuInfoList = null;
        if (!TextUtils.isEmpty(skuName) && !TextUtils.isEmpty(skuValue)) {
            List<String> nameList = splitString(skuName);
            List<String> valueList = splitString(skuValue);
            // Names and values are matched by position, so the two comma lists must have the same
            // length; "color,size" with "red,L" gives two SkuInfo items, while a count mismatch or
            // either input empty gives null.
            if (nameList == null || valueList == null || nameList.size() != valueList.size()) {
                return mSkuInfoList;
            }
            mSkuInfoList = new ArrayList<>();


            for (int i = 0; i < nameList.size(); i++) {
                String name = nameList.get(i);
                String value = valueList.get(i);
                SkuInfo skuInfo = new SkuInfo();
                skuInfo.setSkuName(name);
                skuInfo.setSkuValue(value);
                mSkuInfoList.add(skuInfo);
            }

        }
        return mSkuInfoList;
    }

    /**
     * Returns {type, id} for app content links, {WEBVIEW, 0} for other web links, and null for
     * empty text, unrecognised text or a malformed id.
     */
    public static int[] getQrCodeResult(String result) {
        int[] typeAndId = null;
        if (TextUtils.isEmpty(result)) {
            return typeAndId;
        }
        // The keyword may appear anywhere in the text; only after the prefixes are stripped does
        // startsWith decide the type.
        if (result.contains("article") || result.contains("author") || result.contains("product") || result.contains("brand") || result.contains("goods") || result.contains("desinger")) {
            try {
                int type = 0;
                int id = 0;
                String tempResult = result;
                // Each replace removes every occurrence, not only a leading one, so "share/" is
                // dropped wherever it appears.
                tempResult = tempResult.replace("http:///detail/", "").replace("https:///detail/", "").replace("ccube://", "").replace("share/", "");
                if (tempResult.startsWith("article")) {
                    type = ARTICLE;
                    id = Integer.parseInt(tempResult.replace("article/?id=", "").replace("article.htm?id=", ""));
                } else if (tempResult.startsWith("author") || tempResult.startsWith("desinger")) {
                    type = AUTHOR;
                    id = Integer.parseInt(tempResult.replace("author/?id=", "").replace("author.htm?id=", "").replace("desinger/?id=", "").replace("desinger.htm?id=", ""));
                } else if (tempResult.startsWith("product")) {
                    type = PRODUCT;
                    id = Integer.parseInt(tempResult.replace("product/?id=", "").replace("product.htm?id=", ""));
                } else if (tempResult.startsWith("brand")) {
                    type = BRAND;
                    id = Integer.parseInt(tempResult.replace("brand/?id=", "").replace("brand.htm?id=", ""));
                } else if (tempResult.startsWith("goods")) {
                    type = GOODS;
                    id = Integer.parseInt(tempResult.replace("goods/?id=", "").replace("goods.htm?id=", ""));
                }
                // If a keyword matched but the stripped text starts with none of the names, no
                // branch runs and {0, 0} is returned.
                typeAndId = new int[]{type, id};
                return typeAndId;
            } catch (Exception e) {
                // 解析失败时返回 null
            }
        } else {
            // Reached only when no content keyword appeared; plain text that is not an http or
            // https link gives null.
            if (result.startsWith("http:" + "//") || result.contains("https:" + "//")) {
                return new int[]{WEBVIEW, 0};
            }
        }
        return typeAndId;
    }

    public static int[] getWebViewURL(String result) {
        int[] typeAndId = null;
        if (TextUtils.isEmpty(result)) {
            return typeAndId;
        }
        try {
            int type = 0;
            int id = 0;
            String tempResult = result;
            tempResult = tempResult.replace("ccube://", "");
            if (tempResult.startsWith("article")) {
                type = ARTICLE;
                id = Integer.parseInt(tempResult.replace("article/?id=", "").replace("article.htm?id=", ""));
            } else if (tempResult.startsWith("author") || tempResult.startsWith("desinger")) {
                type = AUTHOR;
                id = Integer.parseInt(tempResult.replace("author/?id=", "").replace("author.htm?id=", "").replace("desinger/?id=", "").replace("desinger.htm?id=", ""));
            } else if (tempResult.startsWith("product")) {
                type = PRODUCT;
                id = Integer.parseInt(tempResult.replace("product/?id=", "").replace("product.htm?id=", ""));
            } else if (tempResult.startsWith("brand")) {
                type = BRAND;
                id = Integer.parseInt(tempResult.replace("brand/?id=", "").replace("brand.htm?id=", ""));
            } else if (tempResult.startsWith("goods")) {
                type = GOODS;
                id = Integer.parseInt(tempResult.replace("goods/?id=", "").replace("goods.htm?id=", ""));
            }
            typeAndId = new int[]{type, id};
            return typeAndId;
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return typeAndId;

    }

    /**
     * Percent-encodes each path segment after the host while keeping the scheme, host, file
     * extension or query as written; a null URL is caught and gives null.
     */
    public static String formatURLPaht(String URL) {
        try {
            StringBuffer newUrl;

            if (URL.startsWith("http://")) {
                newUrl = new StringBuffer("http://");
            } else if (URL.startsWith("https://")) {
                newUrl = new StringBuffer("https://");
            } else {
                newUrl = new StringBuffer();
            }


            String[] urlPaths = URL.replace(newUrl.toString(), "").split("/");
            newUrl.append(urlPaths[0]);
            // Scheme and host alone have no path to encode.
            if (urlPaths.length == 1) {
                return newUrl.toString();
            }
            // Middle segments are encoded whole; the last one is handled below so its extension or
            // query stays readable.
            for (int i = 1, len = urlPaths.length - 1; i < len; i++) {
                newUrl.append("/" + URLEncoder.encode(urlPaths[i], "utf-8"));
            }
            String endPath = urlPaths[urlPaths.length - 1];
            // The extension is checked before the query, so for "x.png?v=1" only "x" is encoded
            // and ".png?v=1" is appended as is.
            if (endPath.lastIndexOf(".") != -1) {
                newUrl.append("/" + URLEncoder.encode(endPath.substring(0, endPath.lastIndexOf(".")), "utf-8"));
                newUrl.append(endPath.substring(endPath.lastIndexOf(".")));
            } else if (endPath.lastIndexOf("?") != -1) {
                newUrl.append("/" + URLEncoder.encode(endPath.substring(0, endPath.lastIndexOf("?")), "utf-8"));
                newUrl.append(endPath.substring(endPath.lastIndexOf("?")));
            } else {
                newUrl.append("/" + URLEncoder.encode(endPath, "utf-8"));
            }
            return newUrl.toString().replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断日期是否不晚于当前时间
     */
    public static boolean dateToStamp(String s) throws ParseException {
        // The date parses to midnight in the default time zone, so today's date already counts as
        // not later than now; text that does not fit the pattern throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();

        //获取当前时间

        long nowTime = System.currentTimeMillis();
        if (ts <= nowTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 字符串拼接空格
     *
     * @param string
     * @return
     */
    public static String getStringSpacing(String string) {
        String temp = "";
        if (TextUtils.isEmpty(string)) {
            return temp;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // A space goes between characters but not after the last, so "abc" becomes "a b c".
        for (int i = 0; i < string.length(); i++) {
            stringBuilder.append(string.charAt(i));
            if (i != (string.length() - 1)) {
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }


    public static Spanned getBookLastTime(AppCompatActivity mActivity, long realCreateTime) {

        int overTime = getOverTime(realCreateTime);
        // A non-negative count picks the remaining-time resource and a negative one the overdue
        // resource; either resource receives the count and is then parsed as HTML.
        return Html.fromHtml(mActivity.getString(overTime >= 0 ? R.string.book_order_list_last_time : R.string.book_order_list_over_time, overTime));
    }

    public static int getOverTime(long realCreateTime) {

        long timeNow = System.currentTimeMillis();
        long s = timeNow - realCreateTime;

        // Elapsed milliseconds become fractional days.
        double lastD = s / (24 * 60 * 60 * 1000d);

        // Days are rounded away from zero: 1.2 days elapsed counts as 2, and a creation time half
        // a day in the future counts as -1.
        int d = (int) (lastD >= 0 ? Math.ceil(lastD) : Math.floor(lastD));

        // Seven days minus the rounded count, so 1.2 days elapsed leaves 5, and anything past 7
        // days gives a negative value.
        lastD = 7 - d;

        return (int) lastD;
    }


    /**
     * Returns a colon-separated address from the Wi-Fi service or wlan0, a colon-free hex address
     * from eth0, the placeholder constant when nothing better is found, or an empty string when
     * there is no connection info.
     */
    public static String getMac(Context c) {
        WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // The fallbacks run only when the Wi-Fi service reports the fixed placeholder; any other
        // non-null address is returned directly.
        if (wifiInf != null && marshmallowMacAddress.equals(wifiInf.getMacAddress())) {
            String result = null;
            try {
                result = getAddressMacByInterface();
                // An empty string from the interface lookup (wlan0 with no hardware address) is
                // non-null, so it is returned without trying the file.
                if (result != null) {
                    return result;
                } else {
                    result = getAddressMacByFile(wifiMan);
                    return result;
                }
            } catch (IOException e) {
                Log.e("MobileAccess", "Erreur lecture propriete Adresse MAC");
            } catch (Exception e) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
            }
            // Reached only after an exception; an eth0 address is used unless it is empty or
            // equals the placeholder.
            result = getMacAddress();
            if (!marshmallowMacAddress.equals(result) && !TextUtils.isEmpty(result)) {
                return result;
            } else {
                return marshmallowMacAddress;
            }
        } else {
            if (wifiInf != null && wifiInf.getMacAddress() != null) {
                return wifiInf.getMacAddress();
            }
            return "";
        }
    }

    private static String getAddressMacByInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = all.iterator();
            while (iterator.hasNext()) {
                NetworkInterface nif = iterator.next();
                // Only the interface named wlan0 is read; if none exists the loop ends and null is
                // returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    } else {
                        StringBuilder macBuilder = new StringBuilder();
                        int length = macBytes.length;

                        for (int i = 0; i < length; ++i) {
                            byte b = macBytes[i];
                            // Formatter treats a negative Byte as unsigned, so each byte prints as
                            // two uppercase hex digits followed by a colon.
                            macBuilder.append(String.format("%02X:", b));
                        }

                        if (macBuilder.length() > 0) {
                            // Removes the trailing colon, giving "AA:BB:CC:DD:EE:FF".
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }

                        return macBuilder.toString();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }

        return null;
    }

    private static String getMacAddress() {
        String strMacRes = "";
        try {
            NetworkInterface nic = NetworkInterface.getByName("eth0");
            String hexstr;
            if (nic == null) {
                strMacRes = "";
            } else {
                byte[] b = nic.getHardwareAddress();
                if (b == null) {
                    strMacRes = "";
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < b.length; i++) {
                        // Masking with 255 makes the byte unsigned before conversion, and single
                        // digits are zero-padded, so bytes 0x0A and 0xFF give "0AFF".
                        hexstr = Integer.toHexString(b[i] & 255);
                        if (hexstr.length() == 1) {
                            hexstr = "0" + hexstr;
                        }
                        buffer.append(hexstr);
                    }
                    strMacRes = buffer.toString().toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacRes;
    }

    /**
     * Path of the wlan0 address file read by getAddressMacByFile.
     */
    private static final String fileAddressMac = "/sys/class/net/wlan0/address";

    /**
     * Turns Wi-Fi on before reading the sysfs file, then sets it to enabled only if the state read
     * first was WIFI_STATE_ENABLED. Callers therefore change the radio state as a side effect.
     */
    private static String getAddressMacByFile(WifiManager wifiMan) throws Exception {
        int wifiState = wifiMan.getWifiState();
        wifiMan.setWifiEnabled(true);
        File fl = new File(fileAddressMac);
        FileInputStream fin = new FileInputStream(fl);
        // If opening or reading throws, the restore step below is skipped and the exception
        // reaches getMac's catch.
        String ret = crunchifyGetStringFromStream(fin);
        fin.close();
        boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
        wifiMan.setWifiEnabled(enabled);
        return ret;
    }

    private static String crunchifyGetStringFromStream(InputStream crunchifyStream) throws IOException {
        // A null stream returns this literal text instead of throwing.
        String crunchifyResponse = "No Contents";
        if (crunchifyStream != null) {
            Writer crunchifyWriter = new StringWriter();
            char[] crunchifyBuffer = new char[2048];
            try {
                Reader crunchifyReader = new BufferedReader(new InputStreamReader(crunchifyStream, "UTF-8"));

                int counter;
                // Copies the whole stream as UTF-8 in 2048-character chunks; the finally block
                // closes the stream even when a read fails.
                while ((counter = crunchifyReader.read(crunchifyBuffer)) != -1) {
                    crunchifyWriter.write(crunchifyBuffer, 0, counter);
                }
            } finally {
                crunchifyStream.close();
            }
            crunchifyResponse = crunchifyWriter.toString();
        }
        return crunchifyResponse;
    }

    /**
     * The fixed address Android reports when apps are not given the real one; getMac compares
     * against it to decide whether to look further.
     */
    public static final String marshmallowMacAddress = "02:00:00:00:00:00";


}
