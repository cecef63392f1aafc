/*
 * Pairs a tab id with the Fragment class shown for it; TabManager fills in the fragment instance
 * on first show and passes extras to it as arguments.
 */
package com.norrovel.sdk.libs.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 一个Tab 对应 show Fragment
 */
public class Tab {
    int id;
    Class<? extends Fragment> fragmentClass;
    Fragment fragment;
    Bundle extras;

    Tab(int id, Class<? extends Fragment> fragmentClass) {
        this.id = id;
        this.fragmentClass = fragmentClass;
    }

    public int getId() {
        return id;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public static Tab create(int id, Class<? extends Fragment> fragmentClass) {
        return new Tab(id, fragmentClass);
    }
}
