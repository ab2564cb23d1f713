/*
 * Stand-in for the maker's common LaunchActivity: it keeps the running instance and reads the
 * engine settings that the game activity declares. No native engine is here, so
 * setupNativeEnvironment() only logs them under the tag "LaunchActivity".
 */
package com.common.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class LaunchActivity extends Activity {
    public static LaunchActivity actInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actInstance = this;
    }

    public void setupNativeEnvironment() {
        Log.d("LaunchActivity", "debugMode=" + getDebugMode() + " enableEvent=" + enableEvent()
                + " platformCode=" + getPlatformCode() + " analyticsCode=" + getAnalyticsCode());
    }

    public abstract boolean getDebugMode();

    public abstract boolean enableEvent();

    public abstract int getPlatformCode();

    public abstract int getAnalyticsCode();
}
