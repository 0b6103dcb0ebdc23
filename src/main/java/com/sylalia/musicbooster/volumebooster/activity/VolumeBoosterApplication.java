/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.sylalia.musicbooster.volumebooster.activity;

import android.app.Application;

public class VolumeBoosterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
