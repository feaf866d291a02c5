/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

/**
 * Holds the camera and the current scene and moves the game on. While started, a Handler on the
 * main looper runs a frame every 1000/60 ms of looper time (frame n at start + n * 1000 / 60 ms,
 * so the game keeps exact pace with the looper clock), each frame being onUpdate(1/60 s) and a
 * draw pass that draws nothing.
 */
public class Engine {
	/**
	 * A fixed step every frame; AndEngine's engine passes the time measured since the last update.
	 */
	private static final float SECONDS_PER_FRAME = 1f / 60;

	private final Camera mCamera;
	private Scene mScene;
	/** Holds the engine's update handlers and runs them as every entity runs its own. */
	private final Entity mUpdateHandlers = new Entity();
	private final GLState mGLState = new GLState();
	/**
	 * Frames run on the main thread here, whereas AndEngine updates on its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mStartUptimeMillis;
	private long mFrameCount;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			Engine.this.mFrameCount++;
			Engine.this.onUpdate(SECONDS_PER_FRAME);
			Engine.this.onDraw();
			if (Engine.this.mRunning) {
				Engine.this.postNextFrame();
			}
		}
	};

	public Engine(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	/** Makes pScene (may be null) the scene that is updated and touched, at once. */
	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.registerUpdateHandler(pUpdateHandler);
	}

	// ----- Update loop -----

	/** Starts the frame loop on the main looper; the first frame comes 1000/60 ms later. */
	public void start() {
		if (this.mRunning) {
			return;
		}
		this.mRunning = true;
		this.mStartUptimeMillis = SystemClock.uptimeMillis();
		this.mFrameCount = 0;
		this.postNextFrame();
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	private void postNextFrame() {
		this.mHandler.postAtTime(this.mFrame, this.mStartUptimeMillis + (this.mFrameCount + 1) * 1000 / 60);
	}

	/**
	 * One step of the game: the engine's update handlers, the camera, the scene (its runnables,
	 * handlers, modifiers, children and child scene), then the camera's HUD.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		this.mUpdateHandlers.onUpdate(pSecondsElapsed);
		this.mCamera.onUpdate(pSecondsElapsed);
		final Scene scene = this.mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		final HUD hud = this.mCamera.getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	private void onDraw() {
		if (this.mScene != null) {
			this.mScene.onDraw(this.mGLState, this.mCamera);
		}
		final HUD hud = this.mCamera.getHUD();
		if (hud != null) {
			hud.onDraw(this.mGLState, this.mCamera);
		}
	}

	// ----- Touch -----

	/**
	 * Hands a MotionEvent of a view of the given size to the game, one TouchEvent per pointer
	 * concerned: the HUD first, in camera-surface coordinates; if it does not consume it, the
	 * scene in world coordinates.
	 */
	public boolean onTouchEvent(final MotionEvent pMotionEvent, final float pViewWidth, final float pViewHeight) {
		boolean handled = false;
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				return this.onTouchEvent(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN, pViewWidth, pViewHeight);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				return this.onTouchEvent(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP, pViewWidth, pViewHeight);
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					handled |= this.onTouchEvent(pMotionEvent, i, TouchEvent.ACTION_MOVE, pViewWidth, pViewHeight);
				}
				return handled;
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					handled |= this.onTouchEvent(pMotionEvent, i, TouchEvent.ACTION_CANCEL, pViewWidth, pViewHeight);
				}
				return handled;
			default:
				return false;
		}
	}

	private boolean onTouchEvent(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction, final float pViewWidth, final float pViewHeight) {
		final Camera camera = this.mCamera;
		final float surfaceX = pMotionEvent.getX(pPointerIndex) * camera.getWidth() / pViewWidth;
		final float surfaceY = pMotionEvent.getY(pPointerIndex) * camera.getHeight() / pViewHeight;
		final TouchEvent touchEvent = TouchEvent.obtain(surfaceX, surfaceY, pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent);
		final HUD hud = camera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(touchEvent)) {
			return true;
		}
		final Scene scene = this.mScene;
		if (scene == null) {
			return false;
		}
		touchEvent.set(camera.convertSurfaceToSceneX(surfaceX), camera.convertSurfaceToSceneY(surfaceY));
		return scene.onSceneTouchEvent(touchEvent);
	}
}
