/*
 * Passes each GLSurfaceView callback straight to native code on the GL thread: init when the
 * surface is created, resize with the new size in pixels, and a render for every frame.
 * nativeOnPause and nativeOnResume are called from Cocos2dxGLSurfaceView.
 */
package com.dalrotor.lib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	private static native void nativeInit();
	private static native void nativeResize(int width, int height);
	private static native void nativeRender();
	static native void nativeOnPause();
	static native void nativeOnResume();
}
