/*
 * Extracts the host from a URL string and returns "" for null, blank or unparseable input.
 */
package com.norrovel.sdk.libs.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpsUtils {
    public static String getHost(String url) {
        if(url == null || url.trim().isEmpty())
            return "";

        try {
            URL u = new URL(url.trim());
            return u.getHost();
        } catch (MalformedURLException e) {
            // A bare domain without a scheme fails new URL, but if it matches the pattern, the
            // trimmed text is returned as the host; e.g. "example.com" → "example.com", while
            // "localhost" → "".
            if(isValidDomain(url.trim()))
                return url.trim();

            e.printStackTrace();
            return "";
        }
    }

    private static boolean isValidDomain(String domain){
        return domain.matches("^[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
    }
}
