/*
 * Number helpers built on BigDecimal and java.text. They cover int and long parsing that falls
 * back to 0, and shifting the decimal point between integer minor units and decimal amounts. They
 * also cover thousands formatting, abbreviation with magnitude suffixes, and validation of
 * comma-grouped input. NumberFormat.getInstance and new DecimalFormat() follow the default locale,
 * so separators can differ between devices. The suffix formatters find the power of 1000 from
 * log10 of the value and truncate to one decimal place.
 */
package com.norrovel.sdk.libs.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Utility class for numeric operations.
 */
@SuppressWarnings("all")
public class NumberUtil {
    private final static String TAG = "NumberUtils";
    /**
     * Requires 1–3 leading digits, then any number of comma-plus-three-digit groups, then an
     * optional decimal part.
     */
    private static final String THOUSAND_SEPARATOR_WITH_DECIMALS_REGEX = "^\\d{1,3}(,\\d{3})*(\\.\\d+)?$";
    private static final NavigableMap<Double, String> suffixes = new TreeMap<>();
    private static final Pattern patternWithDecimals = Pattern.compile(THOUSAND_SEPARATOR_WITH_DECIMALS_REGEX);

    static {
        suffixes.put(1000.0, "k");
        suffixes.put(1_000_000.0, "M");
        suffixes.put(1_000_000_000.0, "G");
        suffixes.put(1_000_000_000_000.0, "T");
        suffixes.put(1_000_000_000_000_000.0, "P");
        suffixes.put(1_000_000_000_000_000_000.0, "E");
    }

    public static int parseInt(String value) {
        try {
            // null, non-numeric text and overflow all yield 0, so a 0 result cannot be told apart
            // from a failure.
            return Integer.parseInt(value);
        } catch (Exception ex) {

        }
        return 0;
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Moves the decimal point of the amount to the left by the given number of places.
     */
    public static BigDecimal moveNumPointToLeft(long amount, int decimal) {
        // new BigDecimal(long) is exact; e.g. (12345, 2) gives 123.45, and a negative decimal
        // moves the point to the right instead.
        BigDecimal fiat = new BigDecimal(amount);

        if (decimal == 0) return fiat;

        return fiat.movePointLeft(decimal);
    }

    public static BigDecimal moveNumPointToRight(String amount, int decimal) {
        // The text must be a valid decimal, or the constructor throws NumberFormatException; e.g.
        // ("1.5", 2) gives 150.
        BigDecimal fiat = new BigDecimal(amount);

        if (decimal == 0) return fiat;

        return fiat.movePointRight(decimal);
    }

    /**
     * Format long num to thousands string
     */
    public static String formatNumToThousands(long value) {
        // E.g. 1234567 becomes "1,234,567" in an English locale; other locales use their own
        // grouping mark.
        return NumberFormat.getInstance().format(value);
    }

    public static String formatNumToThousands(BigDecimal value) {
        NumberFormat formatter = NumberFormat.getInstance();
        // Removing the fraction-digit cap keeps all of the BigDecimal's digits; e.g. 1234.5678
        // becomes "1,234.5678".
        formatter.setMaximumFractionDigits(Integer.MAX_VALUE);
        return formatter.format(value);
    }

    public static String formatAmountSuffixKToE(long value) {
        // Index 0 is a placeholder that is never appended, because the suffix branch needs a
        // magnitude of at least 3; this overload uses a lowercase 'k'.
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double d = value;
        // E.g. 1,234,567 has magnitude 6 and index 2 ('M'). Zero, negative values and values under
        // 1000 fail the magnitude test and take the plain branch. Long.MAX_VALUE reaches only
        // index 6 ('E').
        int magnitude = (int) Math.floor(Math.log10(d));
        int index = magnitude / 3;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (magnitude >= 3 && index < 7) {
            // Rounding down with "###.#" truncates to one decimal and drops a ".0"; e.g. 1,000 →
            // "1k", 1,999 → "1.9k", 1,234,567 → "1.2M".
            decimalFormat.applyPattern("###.#");
            return decimalFormat.format(d / Math.pow(10, index * 3)) + c[index];
        } else {
            // The default locale pattern is used here, e.g. 999 → "999".
            return decimalFormat.format(value);
        }
    }

    public static String formatAmountSuffixKToE(BigDecimal value) {
        char[] c = new char[]{' ', 'K', 'M', 'B', 'T', 'P', 'E'};
        double d = value.doubleValue();
        int magnitude = (int) Math.floor(Math.log10(d));
        int index = magnitude / 3;
        DecimalFormat decimalFormat = new DecimalFormat();
        // index > 0 always holds once magnitude >= 3; values of 10^21 and above reach index 7,
        // skip the suffix and are printed in full.
        if (magnitude >= 3 && index > 0 && index < 7) {
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            decimalFormat.applyPattern("#,###.#");
            // The divisor is a power of ten, so the exact divide always terminates and needs no
            // MathContext. E.g. 12,345,678.9 / 10^6 = 12.3456789 → "12.3M".
            return decimalFormat.format(value.divide(BigDecimal.valueOf(Math.pow(10, index * 3)))) + c[index];
        } else {
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // Values below 1000 keep up to two decimals, rounded half up, e.g. 999.456 → "999.46".
            decimalFormat.applyPattern("#,###.##");
            return decimalFormat.format(value);
        }
    }

    public static String formatAmountSuffixKToG(BigDecimal value) {
        // This variant uses 'G' where the overloads above use 'B', and it stops at 'G'. Values of
        // 10^12 and above fail index < 4 and are printed in full with the two-decimal pattern.
        char[] c = new char[]{' ', 'K', 'M', 'G'};
        double d = value.doubleValue();
        int magnitude = (int) Math.floor(Math.log10(d));
        int index = magnitude / 3;
        DecimalFormat decimalFormat = new DecimalFormat();
        if (magnitude >= 3 && index > 0 && index < 4) {
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            decimalFormat.applyPattern("#,###.#");
            return decimalFormat.format(value.divide(BigDecimal.valueOf(Math.pow(10, index * 3)))) + c[index];
        } else {
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            decimalFormat.applyPattern("#,###.##");
            return decimalFormat.format(value);
        }
    }

    public static Long formatThousandsStrToLong(String thousandsStr,int decimal){
      if(!TextUtils.isEmpty(thousandsStr)){
          try {
              // Only commas are removed, so other grouping marks make parsing fail, which is
              // logged and gives 0; e.g. ("1,234.567", 2) → 123456.7 → rounded half up to 123457.
              thousandsStr = thousandsStr.replaceAll(",","");
              BigDecimal bd =new BigDecimal(thousandsStr);
              bd = bd.movePointRight(decimal).setScale(0,BigDecimal.ROUND_HALF_UP);
              return bd.longValue();
          } catch (Exception e) {
              LogUtils.show("ParseThousandsErr",e.getMessage());
          }
      }
      return 0L;
    }


    public static String formatLongToDecimalString(long value,int decimal){
      try {
          // E.g. (123450, 2) → 1234.50 → "1234.5"; (150000, 2) → 1500.00 → "1500", and (0, 2) →
          // "0".
          BigDecimal bd = new BigDecimal(value);
          bd = bd.movePointLeft(decimal);
          /* toPlainString keeps the stripped value out of scientific notation */
          bd = bd.stripTrailingZeros();
          return bd.toPlainString();
      } catch (Exception e) {
          LogUtils.show("ParserLongToDoubleErr",e.getMessage());
      }
      return "";
    }

    /**
     * Checks if the given string represents a number with thousands separators.
     *
     * @param input The string to check.
     * @return true if the string represents a number with thousands separators, false otherwise.
     */
    public static boolean isThousandSeparated(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        // The whole string must match; "1,234" and "999.5" pass, while "1234" and "12,34" fail.
        return patternWithDecimals.matcher(input).matches();
    }

    /**
     * Checks if the integer part of a decimal number is valid.
     *
     * @param value The decimal value to check.
     * @return true if the integer part is valid, false otherwise.
     */
    public static boolean isIntegerPartValid(String value) {
        // Rejects a leading zero followed by more digits: "01" and "007.5" are invalid, while "0",
        // "0.5" and "10" are valid; a null value throws NullPointerException.
        return !value.matches("0\\d+(\\.\\d+)?");
    }

}
