/*
 * Callback receiving the tracked dialog count after each stack change.
 */
package com.norrovel.sdk.libs.dialog;

public interface IDialogStackObserver {

    void onDialogStackChanged(int stackCount);
}
