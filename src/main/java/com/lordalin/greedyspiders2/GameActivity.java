package com.lordalin.greedyspiders2;

import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.scenes.MenuScene;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

/**
 * The launcher: loads what every scene shares (sounds, sound state, scenarios) and starts the
 * menu as the first state. In the full build it first imports the free build's preferences.
 */
public class GameActivity extends SceneManager {

	/**
	 * Each name is loaded from "sfx/" and becomes the key for playSound, such as "achivement" and
	 * "btn_glup" in MenuScene, so a rename has to happen in both places.
	 */
	private static final String[] SOUNDS = { "achivement", "action_costume_bug", "action_cut_edge_1",
			"action_cut_edge_2", "action_freeze_spider", "action_spring_trap", "action_tesla_tower",
			"btn_glup", "bubble_noise", "bug_alright", "bug_crying_1", "bug_crying_2", "bug_flapping",
			"bug_help_1", "bug_help_2", "bug_hooray", "bug_laugh_1", "bug_laugh_2", "bug_mock_1",
			"bug_mock_2", "bug_ohoh", "bug_pacifier", "bug_party", "bug_sad_1", "bug_sad_2",
			"bug_woohoo", "bug_yahoo", "bug_yay", "bug_yeah", "bug_yippee", "chair_squeak",
			"egg_cracking_1", "egg_cracking_2", "fire_out", "fire_start", "game_over", "game_retry",
			"golden_cut", "lamp_off", "lamp_on", "spider_laughing", "spider_licking", "spider_shock",
			"spider_trap_boing", "spider_walk", "spider_whisper", "spider_yawn", "spring_trap_boing",
			"toby_eyes", "win_1star", "win_2stars", "win_3stars" };

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.renderSurface;
	}

	@Override
	public void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// The full build takes over what was saved in the free one, before anything reads it.
		if (Configuration.isFullVersion) {
			Tools.importPrefsFromFree(this);
		}
		// The base paths have to be set before the first load below, since the sound and music
		// factories resolve asset names against them.
		SoundFactory.setAssetBasePath("sfx/");
		MusicFactory.setAssetBasePath("mfx/");
		final SoundsPlayer soundsPlayer = SoundsPlayer.getInstance();
		soundsPlayer.loadStateConfig(this);
		soundsPlayer.loadSounds(getSoundManager(), this, SOUNDS);
		// Action sounds are loaded by each enum constant's own key, on top of the fixed list, so
		// adding an ActionType also needs its sound file.
		for (final ActionType actionType : ActionType.values()) {
			soundsPlayer.loadSound(actionType.soundKey, getSoundManager(), this);
		}
		LevelsHandler.init(this);
		// The superclass call comes last, so the sounds, sound state and scenarios exist before
		// the engine goes on to populate the scene.
		super.onCreateResources(pOnCreateResourcesCallback);
	}

	@Override
	public void onPopulateScene(final Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// The first state is set synchronously: the loading modal of an async change needs a
		// state underneath.
		setScene(StateAction.PUSH, new MenuScene(this), false);
		super.onPopulateScene(pScene, pOnPopulateSceneCallback);
	}
}
