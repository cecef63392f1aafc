/*
 * Debounces clicks through one static timestamp shared by every caller. The no-argument check
 * allows a click only when more than 500 ms have passed since the last allowed click, and then
 * restarts that window.
 */
package com.norrovel.sdk.libs.utils;

public class ClickUtils {
    private static long clickTimestamp=0;
    private static final long CLICK_INTERNAL_MILLS =500;

    public static boolean isEnableClick(){
        boolean isEnabled = isEnableClick(clickTimestamp);
        if(isEnabled) clickTimestamp = System.currentTimeMillis();
        return isEnabled;
    }
    public static boolean isEnableClick(long timestamp){
        // This overload only compares against the given time and records nothing, so it never
        // moves the shared timestamp.
        return (System.currentTimeMillis()- timestamp) > CLICK_INTERNAL_MILLS;
    }
}
