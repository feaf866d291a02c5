/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

/**
 * The root of an entity tree, with touch areas, a scene touch listener, a background, runnables
 * for its next update and an optional child scene shown over it.
 *
 * Touch routing: the child scene first (a camera scene child gets camera-surface coordinates;
 * nothing reaches this scene while it is shown); then, with binding on action down, the area that
 * took this pointer's DOWN; else the registered areas that contain the point (first registered
 * first, or last registered first after setOnAreaTouchTraversalFrontToBack()) until one returns
 * true; then the scene touch listener.
 */
public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final HashMap<Integer, ITouchArea> mBoundTouchAreas = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mOnAreaTouchTraversalFrontToBack;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private Background mBackground;
	private boolean mBackgroundEnabled = true;
	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;

	// ----- Background -----

	public void setBackground(final Background pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	// ----- Child scene -----

	/**
	 * Shows pChildScene over this scene, replacing any current child scene. The game's child scenes
	 * always take every touch (pModalTouch) and never hide this scene (pModalDraw; nothing is drawn
	 * anyway); only pModalUpdate varies.
	 */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		if (this.mChildScene != null && this.mChildScene != pChildScene) {
			this.mChildScene.mParentScene = null;
		}
		pChildScene.mParentScene = this;
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public void clearChildScene() {
		if (this.mChildScene != null) {
			this.mChildScene.mParentScene = null;
			this.mChildScene = null;
		}
	}

	/** The scene this one is the child scene of, or null. */
	public Scene getParentScene() {
		return this.mParentScene;
	}

	// ----- Update and draw -----

	/** Runs pRunnable once, at the start of this scene's next update. */
	public void postRunnable(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!this.mRunnables.isEmpty()) {
			final Runnable[] runnables = this.mRunnables.toArray(new Runnable[0]);
			this.mRunnables.clear();
			for (final Runnable runnable : runnables) {
				runnable.run();
			}
		}
		if (this.mChildScene != null && this.mChildSceneModalUpdate) {
			this.mChildScene.onUpdate(pSecondsElapsed);
			return;
		}
		if (this.mBackgroundEnabled && this.mBackground != null) {
			this.mBackground.onUpdate(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mChildScene != null) {
			this.mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mBackgroundEnabled && this.mBackground != null) {
			this.mBackground.onDraw(pGLState, pCamera);
		}
		super.onManagedDraw(pGLState, pCamera);
		if (this.mChildScene != null) {
			this.mChildScene.onDraw(pGLState, pCamera);
		}
	}

	// ----- Touch -----

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
		this.mBoundTouchAreas.clear();
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	/** The last registered area gets a touch first. */
	public void setOnAreaTouchTraversalFrontToBack() {
		this.mOnAreaTouchTraversalFrontToBack = true;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** Entry point of a touch in this scene's coordinates; returns whether it was consumed. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene instanceof CameraScene && !(this instanceof CameraScene)) {
				((CameraScene) childScene).onSceneTouchEventFromParent(pSceneTouchEvent);
			} else {
				childScene.onSceneTouchEvent(pSceneTouchEvent);
			}
			return true;
		}

		final Integer pointerID = pSceneTouchEvent.getPointerID();
		if (pSceneTouchEvent.isActionDown()) {
			this.mBoundTouchAreas.remove(pointerID);
		} else if (this.mTouchAreaBindingOnActionDownEnabled) {
			final ITouchArea boundTouchArea = pSceneTouchEvent.isActionMove() ? this.mBoundTouchAreas.get(pointerID) : this.mBoundTouchAreas.remove(pointerID);
			if (boundTouchArea != null && this.mTouchAreas.contains(boundTouchArea)) {
				return touchArea(boundTouchArea, pSceneTouchEvent) || this.onSceneTouchListener(pSceneTouchEvent);
			}
		}

		final ITouchArea[] touchAreas = this.mTouchAreas.toArray(new ITouchArea[0]);
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (int i = 0; i < touchAreas.length; i++) {
			final ITouchArea touchArea = touchAreas[this.mOnAreaTouchTraversalFrontToBack ? touchAreas.length - 1 - i : i];
			if (touchArea.contains(x, y) && touchArea(touchArea, pSceneTouchEvent)) {
				if (this.mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
					this.mBoundTouchAreas.put(pointerID, touchArea);
				}
				return true;
			}
		}
		return this.onSceneTouchListener(pSceneTouchEvent);
	}

	private boolean onSceneTouchListener(final TouchEvent pSceneTouchEvent) {
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	/** Every touch area here is a shape, an entity; it gets the touch with its local coordinates. */
	private static boolean touchArea(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
		final float[] local = ((IEntity) pTouchArea).convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
