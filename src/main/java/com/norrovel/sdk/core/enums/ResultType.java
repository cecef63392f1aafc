package com.norrovel.sdk.core.enums;

/**
 * The kinds of result sent to the game; a Unity game receives each on one game object, in the
 * method named here.
 */
public enum ResultType {
    /**
     * The ints map back through findTypeByValue. Each method name must match a method on the
     * receiver object in the game, or that result is not delivered.
     */
    LOGIN(1, "OnLogin"),
    PLACE_ORDER(2, "OnPlaceOrder"),
    BALANCE(3, "OnBalance"),
    SDK_ERROR(4, "OnSdkError"),
    SDK_CANCEL(5, "OnSdkCancel");

    /**
     * Every result type goes to this one game object.
     */
    private static final String GAME_OBJECT_NAME = "BanaSdkReceiver";

    private final int value;
    private final String methodName;

    ResultType(int value, String methodName) {
        this.value = value;
        this.methodName = methodName;
    }

    public int getValue() {
        return value;
    }

    public String getGameObjectName() {
        return GAME_OBJECT_NAME;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * An unknown value falls back to SDK_ERROR.
     */
    public static ResultType findTypeByValue(int value) {
        for (ResultType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SDK_ERROR;
    }
}
