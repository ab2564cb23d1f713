/*
 * Stand-in for the maker's common GL view: a Cocos2dxGLSurfaceView and nothing more.
 */
package com.common.lqview;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LQ_glView extends Cocos2dxGLSurfaceView {
    public LQ_glView(Context context) {
        super(context);
    }
}
