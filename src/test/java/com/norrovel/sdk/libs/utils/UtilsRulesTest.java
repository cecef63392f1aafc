/*
 * Robolectric tests that pin the input, number, time, text, JSON, phone and storage rules of the
 * SDK's static utility helpers with concrete inputs at their edges. Each test calls the helpers
 * directly and checks the values they return. timeRules changes the default time zone and sets it
 * back at the end. The storage test calls SdkHost.freshProcess and then initialises StorageDir
 * against the application before it writes.
 */
package com.norrovel.sdk.libs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.text.SpannedString;

import com.google.gson.JsonObject;
import com.norrovel.sdk.R;
import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.GeneralException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void validateRules() {
        // A null payload passes, and so do letters, digits, dashes, commas, spaces, underscores
        // and dots; a dollar sign fails, and so does a string of 51 letters.
        assertTrue(Validate.isDeveloperPayLoadEnable(null));
        assertTrue(Validate.isDeveloperPayLoadEnable("order-7, level_2.x"));
        assertFalse(Validate.isDeveloperPayLoadEnable("no$sign"));
        assertFalse(Validate.isDeveloperPayLoadEnable(new String(new char[51]).replace('\0', 'a')));

        // Sign-in success needs the token query parameter and the exact path game/HVF/launch;
        // another path fails even with a token.
        assertTrue(Validate.isSignInSuccess(Uri.parse("http://localhost/game/HVF/launch?token=t")));
        assertFalse(Validate.isSignInSuccess(Uri.parse("http://localhost/game/HVF/launch")));
        assertFalse(Validate.isSignInSuccess(Uri.parse("http://localhost/game/a/b/launch?token=t")));

        assertTrue(Validate.isEmailValidate("player@mail.com"));
        assertFalse(Validate.isEmailValidate("player@m.c"));
        assertTrue(Validate.isEmailValidate("first.last@my-mail.co.uk"));
        assertTrue(Validate.isEmailValidate("jo@mail.com"));
        assertFalse(Validate.isEmailValidate(null));
        // +886 with nine digits passes; the pair "886" and "12", and a bare plus, both fail.
        assertTrue(Validate.isPhoneNumberValidate("+886", "912345678"));
        assertFalse(Validate.isPhoneNumberValidate("886", "12"));
        assertFalse(Validate.isPhoneNumberValidate("+", "912345678"));
        // The all-letter abcdef fails where abc123, of the same length, passes.
        assertTrue(Validate.isPasswordValidate("abc123"));
        assertFalse(Validate.isPasswordValidate("abcdef"));
        assertFalse(Validate.isSecurityCodeMatches("", ""));

        // NetworkErrorException counts as a network error, and so does a RuntimeException whose
        // message is "timeout"; one with "broken" does not.
        assertTrue(Validate.isNetWorkException(new NetworkErrorException()));
        assertTrue(Validate.isNetWorkException(new RuntimeException("timeout")));
        assertFalse(Validate.isNetWorkException(new RuntimeException("broken")));
        // Without a scheme the text is not a URL.
        assertTrue(Validate.isUrl("http://localhost/"));
        assertFalse(Validate.isUrl("localhost"));
    }

    @Test
    public void numberRules() {
        // Unparseable input gives 0 instead of throwing.
        assertEquals(0, NumberUtil.parseInt("12a"));
        // Suffixed amounts keep one decimal: 1234567 becomes 1.2M and 1250 becomes 1.2K, while
        // values under a thousand stay plain.
        assertEquals("1.2M", NumberUtil.formatAmountSuffixKToE(1234567L));
        assertEquals("999", NumberUtil.formatAmountSuffixKToE(999L));
        assertEquals("1.2K", NumberUtil.formatAmountSuffixKToE(new BigDecimal("1250")));
        // Without a suffix, two decimals are kept and 999.555 rounds up to 999.56.
        assertEquals("999.56", NumberUtil.formatAmountSuffixKToE(new BigDecimal("999.555")));
        // 1234567890 is 1.2G, but 1234567000000 is printed in full with separators instead of in
        // G.
        assertEquals("1.2G", NumberUtil.formatAmountSuffixKToG(new BigDecimal("1234567890")));
        assertEquals("1,234,567,000,000", NumberUtil.formatAmountSuffixKToG(new BigDecimal("1234567000000")));
        // Reads 1,234.567 as a long scaled by two decimals: 1234.567 × 100 = 123456.7, which
        // rounds to 123457.
        assertEquals(Long.valueOf(123457), NumberUtil.formatThousandsStrToLong("1,234.567", 2));
        // The long is divided by ten to the given scale: 5 at scale 3 gives 0.005, and 1234500 at
        // scale 2 gives 12345 with no trailing zeros.
        assertEquals("0.005", NumberUtil.formatLongToDecimalString(5, 3));
        assertEquals("12345", NumberUtil.formatLongToDecimalString(1234500, 2));
        assertEquals(new BigDecimal("12.34"), NumberUtil.moveNumPointToLeft(1234, 2));
        // Separators must group digits by three: 1,234.5 is accepted, 1234,5 is not.
        assertTrue(NumberUtil.isThousandSeparated("1,234.5"));
        assertFalse(NumberUtil.isThousandSeparated("1234,5"));
        // A leading zero is refused unless it is the only integer digit before the point.
        assertFalse(NumberUtil.isIntegerPartValid("012"));
        assertTrue(NumberUtil.isIntegerPartValid("0.12"));
    }

    @Test
    public void timeRules() {
        // between counts whole units: 90 minutes is 1 hour, a reversed two-day range is -2 days,
        // and milliseconds come back unchanged.
        assertEquals(1, TimeUtil.between(0, 90 * 60 * 1000L, Calendar.HOUR));
        assertEquals(-2, TimeUtil.between(2 * TimeUtil.TIME_ZONE_DAY_MILLS, 0, Calendar.DAY_OF_YEAR));
        assertEquals(1500, TimeUtil.between(0, 1500, Calendar.MILLISECOND));
        assertTrue(TimeUtil.isToday(System.currentTimeMillis()));
        assertFalse(TimeUtil.isToday(System.currentTimeMillis() - 2 * TimeUtil.TIME_ZONE_DAY_MILLS));
        assertTrue(TimeUtil.isFuture(System.currentTimeMillis() + 60000));
        // A window of 1 covers a time 30 minutes ago but not one 3 hours ago.
        assertTrue(TimeUtil.isInTime(System.currentTimeMillis() - 30 * 60000, 1));
        assertFalse(TimeUtil.isInTime(System.currentTimeMillis() - 3 * 60 * 60000, 1));
        // Adding one day to noon on March 5 gives 2024-03-06.
        long noon = new Calendar.Builder().setDate(2024, Calendar.MARCH, 5).setTimeOfDay(12, 0, 0).build().getTimeInMillis();
        assertEquals("2024-03-06", TimeUtil.formatTimeAfterDay(noon, "yyyy-MM-dd", 1));
        // In a Thai locale with the Buddhist calendar, 2024 is written as 2567 (2024 + 543); the
        // US locale keeps 2024.
        assertTrue(TimeUtil.formatDate(noon, Locale.forLanguageTag("th-TH-u-ca-buddhist")).contains("2567"));
        assertTrue(TimeUtil.formatDate(noon, Locale.US).contains("2024"));

        TimeZone saved = TimeZone.getDefault();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Daylight time, an hour ahead, runs in months other than this one.
        TimeZone.setDefault(new SimpleTimeZone(3600000, "Test/Zone", (month + 3) % 12, 1, 0, 0, (month + 6) % 12, 1, 0, 0));
        // +01:00 is the raw offset of 3600000 ms, and daylight time is not in effect this month,
        // so the expected value is the same whether the raw offset or the current offset is read.
        assertEquals("+01:00", Tools.getTimeZone());
        TimeZone.setDefault(saved);
    }

    @Test
    public void textRules() throws Exception {
        // Each Chinese character counts as two, so a, b and one such character give 4; null gives
        // 0.
        assertEquals(4, StringUtils.calculateLength("ab中"));
        assertEquals(0, StringUtils.calculateLength(null));
        assertEquals("http://localhost/", StringUtils.format(R.string.sdk_domain_regex, "localhost"));
        // The string is read in the requested locale, whatever the default locale is.
        assertEquals("提示", StringUtils.getString(Locale.TRADITIONAL_CHINESE, R.string.ID_Notification));

        // getHost drops the scheme, port and path and trims surrounding spaces; text with inner
        // spaces, or null, yields an empty string.
        assertEquals("localhost", HttpsUtils.getHost("http://localhost:8080/game"));
        assertEquals("api.example.com", HttpsUtils.getHost(" api.example.com "));
        assertEquals("", HttpsUtils.getHost("not a host"));
        assertEquals("", HttpsUtils.getHost(null));

        // parse returns a JsonObject for JSON text and returns non-JSON text unchanged.
        assertTrue(GSonUtils.parse("{\"a\":1}") instanceof JsonObject);
        assertEquals("plain", GSonUtils.parse("plain"));
        assertEquals("2", GSonUtils.jsonToLinkedHashMap("{\"a\":\"1\",\"b\":\"2\"}").get("b"));
        // The exclusion form must leave the sdkException field out of the serialised error; the
        // JSON is printed on failure.
        String message = GSonUtils.toJsonWithExclude(MessageResult.createApiError(new GeneralException(-4), ResultType.SDK_ERROR));
        assertFalse(message, message.contains("sdkException"));
        assertEquals(2, GSonUtils.jsonArrayToList("[1,2]", Integer.class).size());
        // The space filter with a limit of 4 takes "ab c de", drops the spaces and keeps the first
        // four characters, giving abcd.
        assertEquals("abcd", EditTextHelper.createSpaceFilter(4).filter("ab c de", 0, 7, new SpannedString(""), 0, 0).toString());

        // Merging strips the plus and the punctuation: +1 and (202) 555-0100 become 12025550100; a
        // non-numeric code gives an empty string.
        assertEquals("12025550100", CommonUtils.getMergePhoneNumber("+1", "(202) 555-0100"));
        assertEquals("", CommonUtils.getMergePhoneNumber("+x", "(202) 555-0100"));
        // The calling code is read from the front of the full number, so 886912345678 gives 886.
        assertEquals(886, CommonUtils.getCallingCode("886912345678"));
        // The leading trunk zero is dropped, so 0912345678 under +886 gives 912345678.
        assertEquals(912345678L, CommonUtils.getPhoneNumber("+886", "0912345678"));
        assertNull(CommonUtils.parsePhone("abc", "TW"));
    }

    @Test
    public void storageDirReadsBackWhatItWrites() throws Exception {
        SdkHost.freshProcess();
        StorageDir.initialized(RuntimeEnvironment.getApplication());
        // Deleting first makes the append check start from no file, whatever an earlier run left
        // behind.
        StorageDir.delete("log.txt");
        // writeValueToFile appends, so writing "a" and then "b" reads back "ab".
        assertTrue(StorageDir.writeValueToFile("log.txt", "a"));
        assertTrue(StorageDir.writeValueToFile("log.txt", "b"));
        assertEquals("ab", StorageDir.readValueFromFile("log.txt"));
        assertTrue(StorageDir.delete("log.txt"));
        // Reading a deleted file gives an empty string instead of failing.
        assertEquals("", StorageDir.readValueFromFile("log.txt"));

        String path = StorageDir.getCacheDir() + "/data/bytes.bin";
        assertTrue(StorageDir.writeToFile(path, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, StorageDir.readFromFile(path));
        // A missing file reads back as an empty byte array.
        assertArrayEquals(new byte[0], StorageDir.readFromFile(path + ".missing"));
        // getFileUri returns a content URI under the provider authority checked here.
        assertEquals("com.velnotro.HVF.provider", StorageDir.getFileUri(new File(path)).getAuthority());
    }
}
