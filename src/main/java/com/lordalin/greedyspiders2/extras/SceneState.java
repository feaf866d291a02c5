package com.lordalin.greedyspiders2.extras;

import android.view.KeyEvent;

import org.andengine.entity.scene.Scene;

/**
 * One entry on the SceneManager stack: a scene with lifecycle hooks for loading, creation,
 * pausing, resuming and destruction.
 */
public abstract class SceneState extends Scene {

	// ===========================================================
	// Fields
	// ===========================================================

	private SceneManager mSmgr;

	// ===========================================================
	// Constructors
	// ===========================================================
	public SceneState(SceneManager pSceneManager) {
		super();
		this.setSceneManager(pSceneManager);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public SceneManager getSmgr() {
		return mSmgr;
	}

	public void setSceneManager(SceneManager pSceneManager) {
		this.mSmgr = pSceneManager;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Load resources to be used by this State (fonts, textures, audio, etc)
	 */
	public abstract void onCreateResources();

	/**
	 * Create Scene to be used by this State
	 */
	public abstract void onCreateScene();

	/**
	 * Abstract cleanup, this method should contain all states to get scene to
	 * idle state (including detaching entities to pool, detaching modifiers and
	 * update handlers, freeze music, physics, etc.)
	 */
	public abstract void onPauseGame();

	/**
	 * Called when another state is pushed above this one; pPausedBy is the new top.
	 */
	public void onPauseScene(SceneState pPausedBy) {

	}

	/**
	 * Resume abstract cleanUp, opposite method to @onPauseGame
	 */
	public abstract void onResumeGame();

	/**
	 * Called when the state above is popped; the popped state is passed before its onDestroy runs.
	 */
	public void onResumeScene(SceneState pResumedFrom, int pResultCode) {

	}

	/**
	 * Unload all resources used by this State.
	 */
	public abstract void onDestroy();

	/**
	 * For handling actions after having being created
	 */
	public void onPostCreateScene() {
		// Can be empty
	}

	/**
	 * Returning false consumes the key; returning true passes it on to the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

}
