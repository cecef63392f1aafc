/*
 * Builds server URLs from string-resource templates. The shunt domain comes from the debug mode's
 * host; getTrueDomain strips one trailing slash, and the result is placed with the game ID into
 * the login template or with a caller's suffix into the pay-center template.
 */
package com.norrovel.sdk.libs.utils;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.R;
import com.norrovel.sdk.core.singletons.SdkHelper;

public class ServerConstants {

    /**
     * Get the global flow distribution domain name.
     *
     * @return global shunt domain name
     */
    public static String getSdkShuntDomain() {
        String suffix = BanaSdk.getDebugMode().getHost();
        return StringUtils.format(R.string.sdk_domain_regex, suffix);
    }

    public static String getLoginUrl() {
        String gameId = SdkHelper.getInstance().getGameID();

        String domain = getTrueDomain();

        return StringUtils.format(R.string.login_template, domain, gameId);
    }

    public static String getPayCenterUrl(String suffix) {
        String domain = getTrueDomain();

        return StringUtils.format(R.string.pay_center_template, domain, suffix);
    }

    private static String getTrueDomain() {
        String domain = getSdkShuntDomain();
        // Removes at most one slash, so a domain ending in "//" keeps one.
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain;
    }
}
