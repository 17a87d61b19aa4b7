/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not part of this project): an Activity
 * whose content is one Cocos2dxGLSurfaceView. No GL thread runs here, so runOnGLThread runs its
 * work on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// As the engine does: an instance that is not its task's root is finished at once.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
