/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: no engine, renderer or native library
 * here. It only puts the game's GL view in place and remembers the running instance.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.common.android.LaunchActivity;

public abstract class Cocos2dxActivity extends LaunchActivity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(onCreateView());
        setContentView(frameLayout);
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
