/*
 * Wraps an ActivityResultLauncher so the result callback can be swapped for each launch. The
 * constructor registers the contract with the caller and routes every result through
 * callOnActivityResult to whichever callback is stored when the result arrives. A launch with a
 * non-null callback replaces the stored one, which then also serves later plain launches. Because
 * registration happens in the constructor, the usual AndroidX rule applies: create the launcher
 * before the caller is started.
 */
package com.norrovel.sdk.libs.activityresults;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

/**
 * Description: 用于替换{@link ActivityResultLauncher}的封装类
 */

public class BetterActivityLauncher<Input, Result> {
    private final ActivityResultLauncher<Input> launcher;
    /**
     * 默认的监听
     */
    private OnActivityResult<Result> onActivityResult;

    public static <Input, Result> BetterActivityLauncher<Input, Result> registerForActivityResult(
            ActivityResultCaller caller, ActivityResultContract<Input, Result> contract, @Nullable OnActivityResult<Result> callback) {
        return new BetterActivityLauncher<>(caller, contract, callback);
    }

    /**
     * Registers without a callback; set one through setOnActivityResult or launch before a result
     * arrives.
     */
    public static <Input, Result> BetterActivityLauncher<Input, Result> registerForActivityResult(
            ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        return registerForActivityResult(caller, contract, null);
    }

    /**
     * Shortcut for the StartActivityForResult contract, giving the raw ActivityResult with its
     * result code and Intent.
     */
    public static BetterActivityLauncher<Intent, ActivityResult> registerActivityForResult(
            ActivityResultCaller caller) {
        return registerForActivityResult(
                caller, new ActivityResultContracts.StartActivityForResult());
    }

    private BetterActivityLauncher(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract,
                                   @Nullable OnActivityResult<Result> callback) {
        this.onActivityResult = callback;
        this.launcher = caller.registerForActivityResult(contract, this::callOnActivityResult);
    }

    /**
     * 修改默认的the callback
     *
     * @param onActivityResult
     */
    public void setOnActivityResult(OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    /**
     * 打开界面，并设置动态的callback
     *
     * @param input
     * @param callback
     */
    public void launch(Input input, OnActivityResult<Result> callback) {
        // A null callback keeps the stored one; a non-null one replaces it for this launch and
        // every later one.
        if (callback != null) {
            this.onActivityResult = callback;
        }
        launcher.launch(input);
    }

    public void launch(Input input) {
        launch(input, this.onActivityResult);
    }

    /**
     * With no callback set, the result is dropped.
     */
    private void callOnActivityResult(Result result) {
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(result);
        }
    }

    public interface OnActivityResult<O> {
        /**
         * Called with the result of the other activity
         *
         * @param result the result
         */
        void onActivityResult(@Nullable O result);
    }
}
