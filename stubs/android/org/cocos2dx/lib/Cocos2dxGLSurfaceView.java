// Stand-in for the Cocos2d-x game engine's GL view (not rebuilt here): only what the pay code calls.
// queueEvent runs each event at once on the calling thread, with no rendering; the events then call
// the game's native callBackExec, which a test plays with a Robolectric shadow.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
	private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	/**
	 * The event runs at once on the caller's thread, whereas GLSurfaceView queues it for its
	 * render thread.
	 */
	public void queueEvent(Runnable event) {
		event.run();
	}
}
