/*
 * Key strings for extras: a cancel flag, a no-transition flag, a token, the developer payload, a
 * URL and two failure markers.
 */
package com.norrovel.sdk.core.constants;

public class ExtraConstants {

  public static final String EXTRAS_USER_CANCELED = "use_canceled";
  public static final String EXTRAS_NO_TRANSITION = "no_animator";
  public static final String EXTRAS_TOKEN = "token";

  public static final String EXTRAS_DEVELOPER_PAYLOAD = "developerPayload";

  public static final String EXTRAS_URL = "url";
  /**
   * These two keys hold the same strings as the failed action names in Constants.
   */
  public static final String EXTRAS_THEME_LANGUAGE_FAILED = "language_failed";
  public static final String EXTRAS_THEME_HELPER_FAILED = "setting_failed";

}
