/*
 * Static checks for user input and errors: text formats are tested with regular expressions, phone
 * numbers with libphonenumber using a dialing code, and throwables are sorted into network
 * failures or not. One helper throws on a null argument. The methods share no state and can be
 * called in any order.
 */
package com.norrovel.sdk.libs.utils;

import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class Validate {
    private static final String TAG = "Validate";

    /**
     * A null or empty payload counts as allowed. Otherwise the whole string must fit the pattern,
     * so "order_1, v2" passes, while a 51-character payload or one containing "#" fails.
     */
    public static boolean isDeveloperPayLoadEnable(String developerPayload) {
        if (!TextUtils.isEmpty(developerPayload)) {
            //只允许字母、数字、下划线、横线、点、逗号和空格，最多50个字符
            String regex = "^[a-zA-Z0-9_\\-\\.\\, ]{0,50}$";
            return Pattern.matches(regex,developerPayload);
        }
        return true;
    }

    /**
     * A URI is accepted only when its path has exactly one segment between "/game/" and "/launch"
     * and it carries a non-empty token query parameter. For example, "/game/abc/launch" with a
     * token passes, while "/game/a/b/launch" fails.
     */
    public static boolean isSignInSuccess(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            String token = uri.getQueryParameter("token");
            return path != null && path.matches("/game/[^/]+/launch") && !TextUtils.isEmpty(token);
        }
        return false;
    }

    /**
     * Both values must be non-empty and equal, so two empty strings do not count as a match.
     */
    public static boolean isSecurityCodeMatches(String code, String confirmCode) {
        return !TextUtils.isEmpty(code) && !TextUtils.isEmpty(confirmCode) && code.equals(confirmCode);
    }

    /**
     * 邮箱校验
     */
    public static boolean isEmailValidate(String strEmail) {
        // The address needs a local part of word characters, dots, percent, plus or minus signs.
        // This is followed by lowercase domain labels joined by dots and a last label of at least
        // two lowercase letters, so uppercase domains are rejected.
        return strEmail != null && strEmail.matches("[\\w.%+-]+[@][a-z0-9-]+([.][a-z0-9-]+)*[.]\\p{Lower}{2,}");
    }

    /**
     * 手机号码校验
     */
    public static boolean isPhoneNumberValidate(String code, String phoneNumber) {
        Phonenumber.PhoneNumber phone = null;
        try {
            // A leading plus is stripped, so "+86" becomes 86 and is mapped to a region for
            // parsing. A code that is not a plain number leaves phone null, through either the
            // digit check or the caught exception, so the method returns false.
            String areaCode = code.replace("+", "").trim();
            if (TextUtils.isDigitsOnly(areaCode)) {
                String isoCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.valueOf(areaCode));
                phone = PhoneNumberUtil.getInstance().parse(phoneNumber, isoCode);
            }
        } catch (NumberParseException | NumberFormatException e) {
            e.printStackTrace();
        }

        return phone != null && PhoneNumberUtil.getInstance().isValidNumber(phone);
    }

    public static boolean isPasswordValidate(String password) {
        // The password must be six to twenty letters or digits with at least one of each. The
        // lookahead rejects strings made only of non-letters or only of non-digits, so "abc123"
        // passes while "abcdef" and "123456" fail.
        return !TextUtils.isEmpty(password) && password.matches("^(?!([^a-zA-Z]+|\\D+)$)[a-zA-Z0-9]{6,20}$");
    }

    public static boolean isPasswordMatches(String password, String confirmPassword) {
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword) && password.equals(confirmPassword);
    }

    public static void notNull(Object object, String name) {
        if (object == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static boolean isNetWorkException(Throwable t) {
        // A throwable whose message is exactly "timeout" counts as a network failure whatever its
        // type; otherwise only the three listed exception types count.
        boolean isTimeOut = !TextUtils.isEmpty(t.getMessage()) && t.getMessage().equals("timeout");
        if (isTimeOut) {
            return true;
        } else if ((t instanceof UnknownHostException) || (t instanceof NetworkErrorException) || (t instanceof TimeoutException)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validity rests on the URL constructor alone: any exception it throws, including for null or
     * an unknown protocol, yields false, and no connection is made.
     */
    public static boolean isUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
