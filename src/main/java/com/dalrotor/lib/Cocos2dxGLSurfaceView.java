package com.dalrotor.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer mRenderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mRenderer = renderer;
		setRenderer(mRenderer);
	}

	@Override
	public void onPause() {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleOnResume();
			}
		});
		super.onResume();
	}
}
