package com.kpn;

import android.app.Activity;

/**
 * Stand-in for the maker's KPN library (not served): start does nothing.
 */
public class KPNMain {

    public static final KPNMain INSTANCE = new KPNMain();

    private KPNMain() {
    }

    public void start(Activity activity) {
    }
}
