/*
 * Gathers unrelated helpers: JPEG bytes from an image Uri, phone-number parsing with
 * libphonenumber, password visibility transformations, theme colour lookup and a device display
 * name. Most phone helpers follow one path. They strip "+" from a calling code, map it to a region
 * with getRegionCodeForCountryCode, and parse the number in that region. Failures are caught and
 * turned into null, "" or 0 rather than thrown.
 */
package com.norrovel.sdk.libs.utils;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.TypedValue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CommonUtils {
    public static byte[] createByteArray(Context context, Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            ByteArrayOutputStream stream =new ByteArrayOutputStream();
            // Quality 100 gives the least lossy JPEG; JPEG has no alpha channel, so any
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
            return stream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty array, not null, signals that the image could not be read, so callers should
        // check the length.
        return new byte[0];
    }

    public static Phonenumber.PhoneNumber parsePhone(String phoneNumber, String region) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            return phoneUtil.parse(phoneNumber, region);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMergePhoneNumber(String callingCode, String phoneNumber) {
        StringBuilder phone = new StringBuilder();
        try {
            String regionCode;
            String countryCode = callingCode.replace("+", "").trim();
            // An empty code passes isDigitsOnly, but Integer.parseInt then throws, and the catch
            // turns that into an empty result.
            if (TextUtils.isDigitsOnly(countryCode)) {
                regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode));
                Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parse(phoneNumber, regionCode);
                // Example: ("+44", "020 7946 0000") maps to region GB, and the country code 44
                // plus national number 2079460000 give "442079460000", with no plus sign or
                // separators.
                phone.append(pn.getCountryCode());
                phone.append(pn.getNationalNumber());
                return phone.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static TransformationMethod getPasswordTransformation(boolean isTemporary) {
        // true shows the text in plain form, since HideReturnsTransformationMethod only hides
        // carriage returns; false masks it with dots.
        return isTemporary ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
    }

    public static int getColorFromAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();
        // resolveRefs true follows references to the final value. The boolean result is not
        // checked, so an attribute that does not resolve returns the TypedValue's initial data of
        // 0.
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    public static int getCallingCode(String callingCodeNumber) {
        int callingCode = 0;
        try {
            // Adding "+" lets parse with an empty default region take the country code from the
            // number itself; e.g. "441234567890" becomes "+441234567890" and yields 44, and any
            // failure leaves 0.
            String num = callingCodeNumber.startsWith("+") ? callingCodeNumber : "+"+callingCodeNumber;
            Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parse(num, "");
            callingCode = pn.getCountryCode();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return callingCode;
    }

    public static long getPhoneNumber(String callingCode, String nationalNumber) {
        try {
            String countryCode = callingCode.replace("+", "").trim();
            if (TextUtils.isDigitsOnly(countryCode)) {
                String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode));
                Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parse(nationalNumber, regionCode);
                // Only the national part is returned and the country code is dropped; e.g. ("+44",
                // "020 7946 0000") gives 2079460000, and a non-digit code or a parse failure gives
                // 0.
                return pn.getNationalNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getDeviceName() {
        String name;
        try {
            // An empty or missing "bluetooth_name" setting becomes "unKnown"; the Build-based name
            // below is used only when this read throws.
            name = Settings.Secure.getString(StorageDir.getContext().getContentResolver(), "bluetooth_name");
            if (TextUtils.isEmpty(name)) {
                name ="unKnown";
            }
        } catch (Exception e) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Avoids repeating the maker when the model already starts with it: ("acme", "acme
            // X1") gives "Acme X1", and ("acme", "X1") also gives "Acme X1".
            if (model.startsWith(manufacturer)) {
                name = capitalize(model);
            } else {
                name = capitalize(manufacturer) + " " + model;
            }
        }
        return name;
    }

    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is changed; e.g. "abc" becomes "Abc", and a string already
        // starting in upper case is returned as is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
