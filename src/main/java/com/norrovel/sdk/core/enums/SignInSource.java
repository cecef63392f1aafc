package com.norrovel.sdk.core.enums;

/**
 * What a sign-in was started for, so the flow can resume after it.
 */
public enum SignInSource {
    /**
     * NONE: there is no flow to resume after sign-in.
     */
    NONE,
    TOP_UP_CENTER,
    PAY
}
