/*
 * Hands out one shared NetworkManager for the process. with() rejects a null context, stores that
 * context's application context in a static field and creates the manager lazily with
 * double-checked locking on the volatile field. NetworkManager reads the stored context back
 * through getContext() when it registers or unregisters its receiver, so with() must run before
 * those calls.
 */
package com.norrovel.sdk.libs.networks;

import android.content.Context;

public class DexNetworkBroadCast {

    private static  Context applicationContext;
    private static volatile DexNetworkBroadCast dexNetworkBroadCast;
    private final NetworkManager networkManager;

    DexNetworkBroadCast(NetworkManager networkManager){
        this.networkManager = networkManager;
    }


    public static Context getContext() {
        return applicationContext;
    }

    private static  DexNetworkBroadCast get(Context context){
        // Refreshed on every call, even once the instance already exists.
        applicationContext = context.getApplicationContext();
        if(dexNetworkBroadCast==null){
            synchronized (DexNetworkBroadCast.class){
                if(dexNetworkBroadCast==null){
                    dexNetworkBroadCast=new DexNetworkBroadCast(new NetworkManager());
                }
            }
        }
        return dexNetworkBroadCast;
    }


    private NetworkManager getNetworkManager() {
        return networkManager;
    }


    public static NetworkManager with(Context context){
        if(context==null){
            throw  new IllegalArgumentException("The context should not have bean null");
        }
        return get(context).getNetworkManager();
    }


}
