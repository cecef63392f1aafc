/*
 * Broadcasts theme-change outcomes to registered listeners through one process-wide instance. A
 * send method wraps a success or failure in an Intent and pushes it into a BehaviorSubject. The
 * constructor's subscription hands that Intent on the main thread to onReceive, which calls
 * onSkinChanged or onSkinChangeFailed on a snapshot of the listener list. Delivery is queued to
 * the main thread rather than made within the send call.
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

public class ThemeHelper {

    private final String                      TAG = "ThemeHelper";
    private static volatile ThemeHelper       instance;
    private BehaviorSubject<Intent>           behavior   = BehaviorSubject.create();
    private Disposable                        disposable;
    private ArrayList<OnThemeSubscribe>       subscribes;

    private ThemeHelper() {
        // The subject is empty at this point, so no item reaches onReceive before subscribes is
        // set below.
        disposable = register(behavior);
        subscribes = new ArrayList<>();
    }

    public static ThemeHelper getInstance() {
        if (instance == null) {
            synchronized (ThemeHelper.class) {
                if (instance == null) {
                    instance = new ThemeHelper();
                }
            }
        }
        return instance;
    }

    private Disposable register(BehaviorSubject<Intent> behavior) {
       // Every exception from onReceive or a listener is caught and logged here, keeping the
       // subscription alive for later events.
       return  behavior.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) throws Exception {
                        try {
                            onReceive(intent);
                        } catch (Exception e) {
                            LogUtils.show("ThemeHelper", e.toString());
                        }
                    }
                }).subscribe();

    }

    private void executeAction(Intent intent) {
        if (behavior != null) {
            // After a re-subscription the BehaviorSubject first replays its latest intent, so the
            // prior event can be delivered again before this one.
            if (disposable == null || disposable.isDisposed()) {
                disposable = register(behavior);
            }
            behavior.onNext(intent);
        }
    }

    public void subscribe(OnThemeSubscribe subscribe) {
        // Membership uses equals; null listeners and repeats are skipped, so each listener gets
        // one callback per event.
        if (subscribe != null && !subscribes.contains(subscribe)) {
            subscribes.add(subscribe);
        }
    }

    public void removeSubscribe(OnThemeSubscribe subscribe) {
        if (subscribe != null) {
            subscribes.remove(subscribe);
        }
    }

    public void sendMessage() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(Constants.INTENT_FILTER_THEME);
        intent.putExtras(bundle);
        executeAction(intent);
    }

    public void sendMessage(GeneralException e) {
        Bundle bundle = new Bundle();
        // A null exception is stored as it is and reaches onSkinChangeFailed as null.
        bundle.putSerializable(ExtraConstants.EXTRAS_THEME_HELPER_FAILED, e);
        Intent intent = new Intent(Constants.INTENT_FILTER_THEME_FAILED);
        intent.putExtras(bundle);
        executeAction(intent);
    }

    private void onReceive(Intent intent) {
        String action = intent.getAction();
        // Intents carrying neither theme action match nothing below and are dropped.
        if (action.equals(Constants.INTENT_FILTER_THEME_FAILED)) {
            GeneralException e = (GeneralException) intent.getSerializableExtra(ExtraConstants.EXTRAS_THEME_HELPER_FAILED);
            // This loop walks a copy, so a callback may change the subscriptions.
            for (OnThemeSubscribe subscribe : new ArrayList<>(subscribes)) {
                subscribe.onSkinChangeFailed(e);
            }
        } else //noinspection ConstantConditions
            switch (action) {
            case Constants.INTENT_FILTER_THEME: {
                for (OnThemeSubscribe subscribe : new ArrayList<>(subscribes)) {
                    subscribe.onSkinChanged();
                }

                break;
            }
        }
    }

    public static abstract class OnThemeSubscribe {
        public abstract void onSkinChanged();

        public abstract void onSkinChangeFailed(GeneralException exception);
    }
}
