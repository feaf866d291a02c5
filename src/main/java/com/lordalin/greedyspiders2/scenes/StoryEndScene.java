/*
 * Plays the ending after the last level: the ending music starts as soon as resources load, the
 * menu background is drawn from the "menu_main" pack, and Toby runs his escape animation. The
 * state leaves either after DURATION seconds or on the first touch release, whichever comes first.
 * finishStory makes sure only one of the two pops the state.
 */
package com.lordalin.greedyspiders2.scenes;

import android.view.KeyEvent;

import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SceneState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.model.TobyAnim;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

/**
 * The ending after the last level of the last scenario: the spider escapes from Toby, then the
 * menu comes back on its scenario list.
 */
public class StoryEndScene extends SceneState implements IOnSceneTouchListener {

	private static final String MUSIC_STORY_END = "music_story_end";
	/**
	 * Seconds before the state leaves on its own.
	 */
	private static final float DURATION = 6f;

	/**
	 * Set by the first finishStory; later calls from the timer or a touch are ignored, so the
	 * state is popped only once.
	 */
	private boolean mFinished = false;

	public StoryEndScene(final SceneManager pSceneManager) {
		super(pSceneManager);
	}

	@Override
	public void onCreateResources() {
		final SoundsPlayer soundsPlayer = SoundsPlayer.getInstance();
		soundsPlayer.loadMusic(getSmgr().getMusicManager(), getSmgr(), MUSIC_STORY_END);
		soundsPlayer.playMusic(MUSIC_STORY_END, SoundsState.ON, false);
	}

	@Override
	public void onCreateScene() {
		this.setOnSceneTouchListener(this);
		getSmgr().resetCamera();

		// The menu packs stay loaded under this state.
		final Rectangle mainRect = new Rectangle(getSmgr().getBasePointX(), getSmgr().getBasePointY(),
				Tools.getBaselineWidth(), Tools.getBaselineHeight(), getSmgr().getVertexBufferObjectManager());
		mainRect.setColor(Color.TRANSPARENT);
		mainRect.attachChild(new Sprite(0, 0, Tools.getBaselineWidth(), Tools.getBaselineHeight(),
				TexturePackManager.getInstance().getTextureRegion("menu_main", "menu_bg.png"),
				getSmgr().getVertexBufferObjectManager()));
		this.attachChild(mainRect);

		// No callbacks are passed and no touch area is registered, so Toby does not react to taps
		// here; touches go to the scene listener.
		final TobyAnim toby = new TobyAnim(Tools.dipToPixel(140), Tools.dipToPixel(60), null, null, false,
				getSmgr().getVertexBufferObjectManager());
		mainRect.attachChild(toby.getBaseEntity());
		toby.makeEscapingAnimation();

		this.registerUpdateHandler(new TimerHandler(DURATION, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				finishStory();
			}
		}));
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionUp()) {
			finishStory();
		}
		return true;
	}

	private void finishStory() {
		if (!mFinished) {
			mFinished = true;
			// Pops only this state.
			getSmgr().popState(1);
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Back is swallowed, as in the story.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPauseGame() {
		SoundsPlayer.getInstance().pauseAll();
	}

	@Override
	public void onResumeGame() {
		SoundsPlayer.getInstance().resumeAll();
	}

	@Override
	public void onDestroy() {
		// The ending track is unloaded only when the state is destroyed.
		SoundsPlayer.getInstance().unloadMusic(MUSIC_STORY_END);
	}
}
