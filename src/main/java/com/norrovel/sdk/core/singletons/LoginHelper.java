/*
 * Delivers login outcomes to registered listeners through one process-wide instance.
 * sendLoginSuccess and sendLoginFailed pack an action with either a result or an exception into an
 * ExtraMeta and push it into a BehaviorSubject. The subscription made in the constructor passes
 * each meta to onReceive on the main thread. onReceive snapshots the listener list and, depending
 * on whether an exception is present, calls onLoginSuccess or onLoginFailed on each listener.
 * Delivery is queued to the main thread rather than made inside the send call.
 */
package com.norrovel.sdk.core.singletons;

import android.text.TextUtils;

import com.norrovel.sdk.core.beans.result.LoginResult;
import com.norrovel.sdk.core.constants.Constants;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.libs.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginHelper {

    private final String TAG = "LoginHelper";
    private static volatile LoginHelper instance;
    private BehaviorSubject<ExtraMeta> behavior = BehaviorSubject.create();
    /**
     * Subscription of onReceive to behavior; executeAction re-creates it if it is missing or
     * disposed.
     */
    private Disposable disposable;
    private ArrayList<ILoginSubscribe> subscribes;

    private LoginHelper() {
        // The subject starts empty, so this subscription receives nothing before subscribes is
        // assigned on the next line.
        disposable = register(behavior);
        subscribes = new ArrayList<>();
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }
        return instance;
    }

    private Disposable register(BehaviorSubject<ExtraMeta> behavior) {
        // Each meta is handled on the main thread, and any exception from onReceive or a listener
        // is caught and logged, so it does not end the subscription and later events still arrive.
        return  behavior.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ExtraMeta>() {
                    @Override
                    public void accept(ExtraMeta meta) throws Exception {
                        try {
                            onReceive(meta);
                        } catch (Exception e) {
                            LogUtils.show("LoginHelper", e.toString());
                        }
                    }
                }).subscribe();


    }

    private void executeAction(ExtraMeta meta) {
        if (behavior != null) {
            // A new subscription to a BehaviorSubject is first given the last item emitted, so a
            // re-registration here can hand listeners the previous login event again.
            if (disposable == null || disposable.isDisposed()) {
                disposable = register(behavior);
            }
            behavior.onNext(meta);
        }
    }

    public void subscribe(ILoginSubscribe subscribe) {
        // Listeners are compared with equals; a null or already-present listener is not added.
        if (subscribe != null && !subscribes.contains(subscribe)) {
            subscribes.add(subscribe);

        }
    }

    public void removeSubscribe(ILoginSubscribe subscribe) {
        if (subscribe != null) {
            LogUtils.show("remove- "+subscribe.toString());
            subscribes.remove(subscribe);
        }
    }

    public interface ILoginSubscribe {
        /**
         * Login success.
         *
         * @param  result the result
         */
        void onLoginSuccess(LoginResult result);

        /**
         * Login failed.
         *
         * @param exception the exception
         */
        void onLoginFailed(GeneralException exception);
    }

    public void sendLoginSuccess(LoginResult mResult) {
        ExtraMeta meta = new ExtraMeta();
        meta.setAction(Constants.INTENT_FILTER_LOGIN);
        // A null result passes the success check in onReceive but then reaches no listener,
        // because delivery requires a non-null LoginResult.
        meta.setLoginResult(mResult);
        executeAction(meta);
    }

    public void sendLoginFailed(GeneralException e) {
        ExtraMeta meta = new ExtraMeta();
        meta.setAction(Constants.INTENT_FILTER_LOGIN_FAILED);
        meta.setException(e);
        executeAction(meta);
    }

    private void onReceive(ExtraMeta meta) {
        String action = meta.getAction();
        // Copying the list lets a listener subscribe or unsubscribe during its callback without
        // disturbing the loops below.
        ArrayList<ILoginSubscribe> iLoginSubscribes = new ArrayList<>(subscribes);
        // Success is decided by the exception being null, not by the action. sendLoginFailed(null)
        // takes this branch, where the failed action matches no case and nothing is delivered.
        if (meta.isSuccess()) {
            //noinspection ConstantConditions
            switch (action) {
            case Constants.INTENT_FILTER_LOGIN: {
                LoginResult loginResult = meta.getLoginResult();
                if (loginResult != null) {
                    for (ILoginSubscribe subscribe : iLoginSubscribes) {
                        LogUtils.show(subscribe.toString());
                        subscribe.onLoginSuccess(loginResult);

                    }
                }
                break;
            }
            }
        } else {
            GeneralException e = meta.getException();
            // The switch sits inside the loop, so a meta whose action is not the failed action
            // visits each listener without calling it.
            for (ILoginSubscribe subscribe : iLoginSubscribes) {
                //noinspection ConstantConditions
                switch (action) {
                case Constants.INTENT_FILTER_LOGIN_FAILED: {
                    subscribe.onLoginFailed(e);
                    break;
                }
                }
            }
        }
    }

    private static class ExtraMeta implements Serializable {

        private String           action;
        private LoginResult      result;
        private GeneralException exception;

        /**
         * Sets action.
         *
         * @param action the action
         */
        void setAction(String action) {
            this.action = action;
        }

        /**
         * Gets action.
         *
         * @return the action
         */
        String getAction() {
            // Returning an empty string for a null or empty action keeps the switch statements in
            // onReceive from throwing, since switching on a null String raises
            // NullPointerException.
            if (!TextUtils.isEmpty(action)) {
                return action;
            }
            return "";
        }

        /**
         * Sets loginResult.
         *
         * @param result the result
         */
        void setLoginResult(LoginResult result) {
            this.result = result;
        }

        /**
         * Gets loginResult.
         *
         * @return the loginResult
         */
        LoginResult getLoginResult() {
            return result;
        }

        /**
         * Sets exception.
         *
         * @param exception the exception
         */
        void setException(GeneralException exception) {
            this.exception = exception;
        }

        /**
         * Gets exception.
         *
         * @return the exception
         */
        GeneralException getException() {
            return exception;
        }

        /**
         * This is the only test onReceive uses to choose between success and failure; the action
         * is matched only afterwards.
         */
        boolean isSuccess() {
            return exception == null;
        }

    }
}
