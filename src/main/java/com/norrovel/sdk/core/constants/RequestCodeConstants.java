/*
 * Request codes that tell results apart when a launched screen returns; all 18 values are distinct
 * and lie between 0x270F and 0x2720 (9999 to 10016).
 */
package com.norrovel.sdk.core.constants;

public class RequestCodeConstants {

  /**
   * Most codes count up by one from 0x2710 (10000) in declaration order; a new code must reuse
   * none of these values, including 0x270F for sharing, which sits just below that base.
   */
  public static final int REQUEST_CODE_PAY_METHOD_SETTING = 0x2710;
  public static final int REQUEST_CODE_POINT_CODE_CATALOG = 0x2711;
  public static final int REQUEST_CODE_INPUT_SERIAL_NO = 0x2712;
  public static final int REQUEST_CODE_CHOOSE_ACCOUNT = 0x2713;
  public static final int REQUEST_CODE_PAY_CODE = 0x2714;

  public static final int REQUEST_CODE_BIND_CREDIT_CARD = 0x2715;
  public static final int REQUEST_CODE_BINDING_SECURITY_CODE = 0x2716;

  public static final int REQUEST_CODE_FORGOT_SECURITY_CODE = 0x2717;
  public static final int REQUEST_CODE_INPUT_SECURITY_CODE = 0x2718;

  public static final int REQUEST_CODE_EDIT_PAYMENT_METHOD = 0x2719;
  public static final int REQUEST_CODE_CHOOSE_PAY_LOCATION = 0x271A;

  public static final int REQUEST_CODE_POINTS_CONSOLE = 0x271B;
  public static final int REQUEST_CODE_ACCOUNT_CONSOLE = 0x271C;
  public static final int REQUEST_CODE_BINDING_PHONE = 0x271D;
  public static final int REQUEST_CODE_ACCOUNT_BINDING_INFO = 0x271E;

  /**
   * Declared out of numeric order: 3-D verification is 0x271F and credit card payment 0x2720, so
   * the next free value above this block is 0x2721.
   */
  public static final int REQUEST_CODE_PAY_WITH_CREDIT_CARD = 0x2720;
  public static final int REQUEST_CODE_THREE_D_VERIFICATION = 0x271F;

  public static final int REQUEST_CODE_SHARE = 0x270F;

}
