/*
 * Turns the platform connectivity broadcast into a connected-or-not flag for observers held by
 * weak reference. The receiver built in the constructor reads the active network on each
 * CONNECTIVITY_ACTION and passes the flag to onNetworkConnection, which calls every observer still
 * reachable. register and unRegister go through the application context stored by
 * DexNetworkBroadCast, so DexNetworkBroadCast.with() must have run first, and any exception from
 * those calls is caught and only logged.
 */
package com.norrovel.sdk.libs.networks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrovel.sdk.libs.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class NetworkManager implements IReceiverModel{
    private final String TAG="NetworkManager";
    /**
     * Entries whose observer was collected are skipped when read, but no method here removes them
     * from the list.
     */
    private ArrayList<WeakReference<INetworkObserve>> observes;
    private final BroadcastReceiver broadcastReceiver;

    NetworkManager(){
        observes = new ArrayList<>();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network, or one in any state other than CONNECTED such as
                    // CONNECTING, reports false.
                    boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                    onNetworkConnection(isConnected);
                }

            }
        };

    }


    void onNetworkConnection(boolean isConnected){
        for (WeakReference<INetworkObserve> observe : observes) {
            INetworkObserve networkObserve = observe.get();
            // observers are weakly held and may already be collected
            if (networkObserve != null) {
                networkObserve.onNetworkStatusChanged(isConnected);
            }
        }
    }

    private boolean contains(INetworkObserve networkObserve){
        for (WeakReference<INetworkObserve> observe : observes) {
            INetworkObserve observed = observe.get();
            if((observed!=null) && observed.equals(networkObserve)){
                return true;
            }
        }
        return false;
    }

    @Override
    public NetworkManager addObserve(INetworkObserve networkObserve) {
        // Equality decides duplicates, so adding the same observer twice leaves a single entry.
        if(!contains(networkObserve))
        this.observes.add(new WeakReference<>(networkObserve));
        return this;
    }


    @Override
    public NetworkManager removeObserve(INetworkObserve networkObserve) {
        Iterator<WeakReference<INetworkObserve>> it = observes.iterator();
        while (it.hasNext()){
            INetworkObserve observed =it.next().get();
            // Every live entry equal to the argument is dropped, through the iterator so removal
            // during traversal is allowed.
            if((observed!=null) && observed.equals(networkObserve)){
                it.remove();
            }
        }


        return this;
    }

    @Override
    public void register() {
        try {
            // Any exception is caught and logged, so callers cannot tell whether registration
            // happened.
            DexNetworkBroadCast.getContext().registerReceiver(broadcastReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }catch (Exception e){
            LogUtils.show(TAG,"Receiver already register");
        }
    }

    @Override
    public void unRegister() {
        try {
            // As with register, a failure is only logged and never reaches the caller.
            DexNetworkBroadCast.getContext().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
            LogUtils.show(TAG,"Receiver not register");
        }
    }
}
