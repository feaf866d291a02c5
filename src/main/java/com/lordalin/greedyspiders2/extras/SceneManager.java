/*
 * Runs the game activity as a stack of SceneState screens, with the top one as the engine's scene.
 * setScene loads a state's resources inline, or on a background task behind a loading modal, then
 * pushes the state over the top or replaces the top. popState removes the top, resumes the state
 * below with a result code and destroys the removed one. Pause, resume and key events reach only
 * the top state, and keys bypass the states while a background load runs. The display size read at
 * engine setup drives the scale helpers.
 */
package com.lordalin.greedyspiders2.extras;

import android.content.res.Configuration;
import android.view.Display;
import android.view.KeyEvent;

import com.lordalin.greedyspiders2.utils.AnalyticsTracker;
import com.lordalin.greedyspiders2.utils.AsyncTaskLoader;
import com.lordalin.greedyspiders2.utils.DPadZone;
import com.lordalin.greedyspiders2.utils.GameModalUtil;
import com.lordalin.greedyspiders2.utils.IAsyncCallback;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.Stack;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.adt.pool.EntityDetachRunnablePoolItem;
import org.andengine.util.adt.pool.EntityDetachRunnablePoolUpdateHandler;

public abstract class SceneManager extends LayoutGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================
	public static final int RESULT_CODE_DEFAULT = -1;
	public final int MAX_SOUNDS_STREAMS = 10;

	// ===========================================================
	// Fields
	// ===========================================================
	private int mWidth;
	private int mHeight;
	/**
	 * Starts false, so onResumeGame resumes no state until focus has been reported.
	 */
	private boolean mHasWindowFocus = false;
	private boolean mLoading = false;
	/**
	 * Detach requests wait here until the engine runs this handler, which onCreateScene registers.
	 */
	private EntityDetachRunnablePoolUpdateHandler mDetachHandler = new EntityDetachRunnablePoolUpdateHandler();

	/**
	 * States below the top are paused but kept alive for popState to resume.
	 */
	private Stack<SceneState> mStates = new Stack<SceneState>();

	/**
	 * POP matches neither branch in setScene's onComplete, so it only loads resources.
	 */
	public static enum StateAction {
		PUSH, CHANGE, POP
	}

	private GameModalUtil mModalUtil;
	private GameGestureDetector mGameGestureDetector;

	// ===========================================================
	// Constructors
	// ===========================================================
	public SceneManager() {
		super();
		mModalUtil = new GameModalUtil(this);
		mGameGestureDetector = new GameGestureDetector();
	}

	// ===========================================================
	// Getter & setter
	// ===========================================================
	public float getScale() {
		// Example: if BASE_HEIGHT times usedDensity were 480 on a 720-high screen, the scale would
		// be 1.5 and a 1280 width would become 853.3 when scaled.
		return (float) mHeight
				/ (Tools.BASE_HEIGHT * Tools.usedDensity);
	}

	public int getScreenWidth() {
		return mWidth;
	}

	public int getScreenHeight() {
		return mHeight;
	}

	public float getScaledScreenWidth() {
		return mWidth * (1 / getScale());
	}

	public float getScaledScreenHeight() {
		return mHeight * (1 / getScale());
	}

	public float getCeroPointX() {
		// This is the left edge of the area shown after resetCamera: (1280 - 853.3) / 2 ≈ 213.3.
		return (getScreenWidth() - getScaledScreenWidth()) / 2;
	}

	public float getCeroPointY() {
		return (getScreenHeight() - getScaledScreenHeight()) / 2;
	}

	public float getBasePointX() {
		return (getScreenWidth() - Tools.getBaselineWidth()) / 2;
	}

	public float getBasePointY() {
		return (getScreenHeight() - Tools.getBaselineHeight()) / 2;
	}

	public GameGestureDetector getGameGestureDetector() {
		return mGameGestureDetector;
	}

	public ZoomCamera getZoomCamera() {
		// The engine's camera is cast, so the one built in onCreateEngineOptions must be a
		// ZoomCamera.
		return (ZoomCamera) getEngine().getCamera();
	}

	public void resetCamera() {
		ZoomCamera zCamera = this.getZoomCamera();
		// With bounds off, centering on the screen and zooming by getScale shows a
		// scaled-screen-sized area starting at the cero point.
		zCamera.setBoundsEnabled(false);
		zCamera.setCenter(this.getScreenWidth() / 2,
				this.getScreenHeight() / 2);
		zCamera.setZoomFactor(this.getScale());
	}

	/**
	 * Detach an entity from another on a Thread Safe manner.
	 * 
	 * @param pEntity
	 *            entity to detach
	 */
	public void detachEntity(final IEntity pEntity) {
		// Items come from the handler's pool; the detach happens when the engine next runs the
		// handler.
		final EntityDetachRunnablePoolItem detachItem = this.mDetachHandler
				.obtainPoolItem();
		detachItem.setEntity(pEntity);
		this.mDetachHandler.postPoolItem(detachItem);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {

		final Display display = getWindowManager().getDefaultDisplay();
		this.mWidth = display.getWidth();
		this.mHeight = display.getHeight();
		// Width and height are captured once here and feed every getter and scale helper.
		Tools.setGameDefinition(mHeight);

		FlingCamera fCamera = new FlingCamera(0, 0, this.getScreenWidth(),
				this.getScreenHeight());

		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE_SENSOR, new FillResolutionPolicy(),
				fCamera);

		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().getSoundOptions()
		.setMaxSimultaneousStreams(MAX_SOUNDS_STREAMS);

		return engineOptions;
	}

	@Override
	public void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
					throws Exception {
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		this.getEngine().registerUpdateHandler(this.mDetachHandler);

		// No scene is given to the engine here; states arrive later through setScene.
		pOnCreateSceneCallback.onCreateSceneFinished(null);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Loads the resources of the new state, either directly or in background
	 * behind a loading modal, and then pushes it or changes to it.
	 */
	public final void setScene(final StateAction pStateAction,
			final SceneState pNewState, final boolean pAsync) {

		// This is the top state at call time; the loading modal is shown on it and cleared from it
		// in onComplete.
		final SceneState pFromScene;
		if (!mStates.isEmpty())
			pFromScene = mStates.peek();
		else
			pFromScene = null;

		final IAsyncCallback loadCallback = new IAsyncCallback() {

			@Override
			public void workToDo() {
				if (pNewState != null)
					pNewState.onCreateResources();
			}

			@Override
			public void onComplete() {
				if (pStateAction == StateAction.PUSH)
					pushLoadedState(pNewState);
				else if (pStateAction == StateAction.CHANGE)
					changeLoadedState(pNewState);

				if (pAsync) {
					// Remove the loading modal from the previous scene, if there was one
					if (pFromScene != null)
						pFromScene.clearChildScene();
					// Delete loading modal resources
					mModalUtil.unloadResources();
					mLoading = false;
				}
			}
		};

		// On the synchronous path, resources load and the state is applied on the caller's thread
		// at once.
		if (!pAsync) {
			loadCallback.workToDo();
			loadCallback.onComplete();
		} else {
			this.mModalUtil.loadResources();
			// With no scene yet there is nothing to show the loading modal over.
			if (pFromScene != null)
				this.mModalUtil.createLoadingModal(pFromScene);
			// Set before the task starts, so keys bypass the states until onComplete clears it.
			this.mLoading = true;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AsyncTaskLoader()
					.execute(new IAsyncCallback[] { loadCallback });
				}
			});
		}

	}

	public void pushLoadedState(final SceneState pNewState) {
		if (!mStates.empty()) {
			// The covered state learns which state covers it, but it is neither popped nor
			// destroyed.
			mStates.peek().onPauseScene(pNewState);
		}
		this.mStates.push(pNewState);
		mStates.peek().onCreateScene();
		this.getEngine().setScene(mStates.peek());
		mStates.peek().onPostCreateScene();
		// Analytics
		AnalyticsTracker.getInstance(this).trackPageView(
				mStates.peek().getClass().getSimpleName());
	}

	public void changeLoadedState(final SceneState pNewState) {
		SceneState prevScene = null;
		if (!mStates.empty()) {
			// The old top is removed first and destroyed only after the new state is the engine's
			// scene.
			prevScene = mStates.pop();
		}
		mStates.push(pNewState);
		mStates.peek().onCreateScene();
		this.getEngine().setScene(mStates.peek());
		mStates.peek().onPostCreateScene();
		if (prevScene != null) {
			prevScene.onDestroy();
		}
		// Track page view
		AnalyticsTracker.getInstance(this).trackPageView(
				mStates.peek().getClass().getSimpleName());
	}

	public final void popState() {
		this.popState(SceneManager.RESULT_CODE_DEFAULT);
	}

	public final void popState(final int pResultCode) {
		SceneState prevScene = null;
		if (!mStates.empty()) {
			prevScene = mStates.pop();
		}

		// The state below learns which state closed and with what code before it is shown. With no
		// state left, nothing is resumed and the engine's scene is not changed.
		if (!mStates.empty()) {
			mStates.peek().onResumeScene(prevScene, pResultCode);
			this.getEngine().setScene(mStates.peek());
			// Track page view
			AnalyticsTracker.getInstance(this).trackPageView(
					mStates.peek().getClass().getSimpleName());
		}

		if (prevScene != null) {
			// The removed state is destroyed last, so it is still intact during the resumed
			// state's onResumeScene.
			prevScene.onDestroy();
		}
	}

	public final void clearStates() {
		// Each pass resumes the state beneath the top and then destroys the top, down to an empty
		// stack and no engine scene.
		while (!mStates.empty()) {
			this.popState();
		}
		this.getEngine().setScene(null);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Returns false only when no load runs, a state exists and the top state returns false;
		// otherwise the activity's handler decides. SceneState returns true by default, so keys
		// reach the activity unless a state overrides this.
		return !mLoading && !mStates.empty() && !mStates.peek().onKeyDown(keyCode, event) ? false
				: super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Applies the same rule as onKeyDown, using the top state's onKeyUp.
		return !mLoading && !mStates.empty() && !mStates.peek().onKeyUp(keyCode, event) ? false
				: super.onKeyUp(keyCode, event);
	}

	// Override from LayoutGameActivity instead of using the default Activity
	// methods

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		if (!mStates.empty()) {
			mStates.peek().onPauseGame();
		}
	}

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		// Without window focus the resume waits for onWindowFocusChanged, so the top state can be
		// resumed from both places.
		if (mHasWindowFocus && !mStates.empty()) {
			mStates.peek().onResumeGame();
		}
	}

	@Override
	public synchronized void onWindowFocusChanged(
			final boolean pHasWindowFocus) {
		this.mHasWindowFocus = pHasWindowFocus;
		if (this.mHasWindowFocus && !mStates.empty()) {
			mStates.peek().onResumeGame();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			// Hardware keyboard/d-pad got hidden: deactivate all d-pad zones
			DPadZone.deactivateAllZones();
		}
	}

}
