/*
 * Hosts the GL surface and forwards pause and resume to the native engine on the render thread,
 * alongside GLSurfaceView's own handling.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	@Override
	public void onPause() {
		// queueEvent runs the callback on the GL thread, where the renderer's native calls also
		// run, not on the UI thread.
		queueEvent(new Runnable() {
			public void run() {
				Cocos2dxRenderer.nativeOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		queueEvent(new Runnable() {
			public void run() {
				Cocos2dxRenderer.nativeOnResume();
			}
		});
		super.onResume();
	}
}
