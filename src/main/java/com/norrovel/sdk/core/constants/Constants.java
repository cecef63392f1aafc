/*
 * Shared constants: configuration keys, default UI size and scale values, broadcast action names,
 * HTTP authorization header parts, publisher and support contact values, and the Chrome package
 * name.
 */
package com.norrovel.sdk.core.constants;

public class Constants {

  public static final String KEY_HOST = "host";
  public static final String KEY_GAME_ID = "game_id";

  public static final int UI_DEFAULT_WIDTH = 375;
  public static final int UI_DEFAULT_HEIGHT = 667;
  public static final float FONT_SCALE = 1F;
  public static final int PHOTO_SIZE = 100;

  public static final String INTENT_FILTER_LOGIN = "LOGIN";
  /**
   * Several values here equal strings in ExtraConstants, such as "language_failed" and
   * "setting_failed"; they are separate fields, so changing one does not change the other.
   */
  public static final String INTENT_FILTER_LOGIN_FAILED = "login_failed";
  public static final String INTENT_FILTER_LANGUAGE = "language";
  public static final String INTENT_FILTER_LANGUAGE_FAILED = "language_failed";
  public static final String INTENT_FILTER_THEME = "theme";
  public static final String INTENT_FILTER_THEME_FAILED = "setting_failed";

  public static final String HEADER_AUTHORIZATION_KEY = "Authorization";
  /**
   * Ends with a space, matching the HTTP Bearer scheme form in which the credential follows the
   * scheme name after a single space.
   */
  public static final String HEADER_AUTHORIZATION_VALUE = "Bearer ";

  public static final String SDK_PUBLISHER = "wayi";
  public static final String SERVICE_MAIL = "services@sdk-support.example";

  public static final String BROWSER_CHROME_PACKAGE = "com.android.chrome";

}
