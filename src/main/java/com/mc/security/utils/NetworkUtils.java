/*
 * Asks the system ConnectivityManager, through the xUtils application context, for the active
 * network. No network yields null and so false, and so does a network that is still connecting.
 */
package com.mc.security.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.xutils.x;

public class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean NetworkIsOk() {
        ConnectivityManager manager = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
