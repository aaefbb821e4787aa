/*
 * Runs x.Ext.init in Application.onCreate, which the platform calls before any activity or
 * fragment of the app is created.
 */
package com.mc.security.base;

import android.app.Application;

import org.xutils.x;

/**
 * The app's Application, named in the manifest: it starts xUtils, which every screen uses for
 * x.app(), the database and the network.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
