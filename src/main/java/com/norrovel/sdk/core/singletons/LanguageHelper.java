/*
 * Broadcasts language-change outcomes to registered listeners through one process-wide instance. A
 * send method wraps the outcome in an Intent whose action marks success or failure and pushes it
 * into a BehaviorSubject. The subscription made in the constructor then hands it to onReceive on
 * the main thread, which calls each listener. A listener hears an event only if it is in the list
 * when the main thread handles that event, and delivery is queued rather than made inside the send
 * call.
 */
package com.norrovel.sdk.core.singletons;

import android.content.Intent;
import android.os.Bundle;

import com.norrovel.sdk.core.constants.Constants;
import com.norrovel.sdk.core.constants.ExtraConstants;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.libs.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public class LanguageHelper {

    private final String                      TAG = "LanguageHelper";
    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    private static volatile LanguageHelper    instance;
    private ArrayList<OnLanguageChangeSubscribe> subscribes = new ArrayList<>();
    private BehaviorSubject<Intent>              behavior   = BehaviorSubject.create();
    /**
     * Subscription of onReceive to behavior; executeAction replaces it if it is found missing or
     * disposed.
     */
    private Disposable disposable;

    private LanguageHelper() {
        disposable = register(behavior);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static LanguageHelper getInstance() {
        if (instance == null) {
            synchronized (LanguageHelper.class) {
                if (instance == null) {
                    instance = new LanguageHelper();
                }
            }
        }
        return instance;
    }

    private Disposable register(BehaviorSubject<Intent> behavior) {
           // observeOn moves every delivery onto the main thread, so listeners always run there;
           // each exception thrown by onReceive or a listener is caught and logged, so the
           // subscription is not ended and later events still arrive.
           return  behavior.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) throws Exception {
                        try {
                            onReceive(intent);
                        } catch (Exception e) {
                            LogUtils.show("LanguageHelper", e.toString());
                        }
                    }
                }).subscribe();

    }
    /**
     * Execute action.
     *
     * @param intent the intent
     */
    private void executeAction(Intent intent) {
        if (behavior != null) {
            // A fresh subscription to a BehaviorSubject is first given its latest item, so after
            // re-registering the previous event may reach listeners again before this one.
            if (disposable == null || disposable.isDisposed()) {
                disposable = register(behavior);
            }
            behavior.onNext(intent);
        }
    }


    /**
     * Subscribe.
     *
     * @param subscribe the subscribe
     */
    public void subscribe(OnLanguageChangeSubscribe subscribe) {
        // Duplicates are found with equals, so registering the same listener twice leaves one
        // entry and one callback per event; null is ignored.
        if (subscribe != null && !subscribes.contains(subscribe)) {
            subscribes.add(subscribe);
        }
    }

    /**
     * Remove subscribe.
     *
     * @param subscribe the subscribe
     */
    public void removeSubscribe(OnLanguageChangeSubscribe subscribe) {
        if (subscribe != null) {
            subscribes.remove(subscribe);
        }
    }

    /**
     * Send a language changed event.
     */
    public void sendMessage() {
        Bundle bundle = new Bundle();
        // The bundle is empty; only the action tells onReceive this is a success event.
        Intent intent = new Intent(Constants.INTENT_FILTER_LANGUAGE);
        intent.putExtras(bundle);
        executeAction(intent);
    }

    /**
     * Send a language change failed event.
     *
     * @param e the exception
     */
    public void sendMessage(GeneralException e) {
        Bundle bundle = new Bundle();
        // The exception, which may be null, rides in the bundle, and onReceive casts it back to
        // GeneralException for the listeners.
        bundle.putSerializable(ExtraConstants.EXTRAS_THEME_LANGUAGE_FAILED, e);
        Intent intent = new Intent(Constants.INTENT_FILTER_LANGUAGE_FAILED);
        intent.putExtras(bundle);
        executeAction(intent);
    }

    private void onReceive(Intent intent) {
        String action = intent.getAction();
        // Only the failed action and the success action reach listeners; any other action falls
        // through the switch and is dropped.
        if (action.equals(Constants.INTENT_FILTER_LANGUAGE_FAILED)) {
            GeneralException e = (GeneralException) intent.getSerializableExtra(
                    ExtraConstants.EXTRAS_THEME_LANGUAGE_FAILED);
            // This loop walks a copy, so a callback may subscribe or unsubscribe.
            for (OnLanguageChangeSubscribe subscribe : new ArrayList<>(subscribes)) {
                subscribe.onLanguageChangedFailed(e);
            }
        } else //noinspection ConstantConditions
            switch (action) {
            case Constants.INTENT_FILTER_LANGUAGE: {
                for (OnLanguageChangeSubscribe subscribe : new ArrayList<>(subscribes)) {
                    subscribe.onLanguageChanged();
                }

                break;
            }
        }
    }

    public static abstract class OnLanguageChangeSubscribe {
        /**
         * On language changed.
         */
        public abstract void onLanguageChanged();

        /**
         * On language changed failed.
         *
         * @param exception the exception
         */
        public abstract void onLanguageChangedFailed(GeneralException exception);
    }
}
