/*
 * Builds the menu's three screens on one transparent rectangle that is thrown away and rebuilt on
 * every switch: MAIN with Toby, the lamp, the radio, the fire and the button column; SCENARIOS
 * with one icon per scenario; and LEVELS with a grid of boxes for the chosen scenario. showScreen
 * is the single way in: it stores the state in the static mState, clears every touch area,
 * replaces the rectangle and calls one builder. Locks are worked out from the saved stars each
 * time a screen is built. Tapping an open level unloads the menu music and pushes the level's
 * state, so onResumeScene has to load and start the music again.
 */
package com.lordalin.greedyspiders2.scenes;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SceneManager.StateAction;
import com.lordalin.greedyspiders2.extras.SceneState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.extras.TiledButton;
import com.lordalin.greedyspiders2.gfx.FireFX;
import com.lordalin.greedyspiders2.model.Lamp;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LevelBox;
import com.lordalin.greedyspiders2.model.LevelBox.LevelBoxState;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.Radio;
import com.lordalin.greedyspiders2.model.Scenario;
import com.lordalin.greedyspiders2.model.TobyAnim;
import com.lordalin.greedyspiders2.utils.AchievementUtil;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.DifficultyUtil;
import com.lordalin.greedyspiders2.utils.GameModalUtil;
import com.lordalin.greedyspiders2.utils.StarsUtil;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.HashMap;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;

/**
 * The root state: the main menu with Toby, the lamp, the radio and the fire, the scenario list
 * and the level list of one scenario. It keeps the menu packs loaded for the states above it.
 */
public class MenuScene extends SceneState {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String[] TEX_PACKS = { "menu_main", "menu_toby", "menu_promo" };
	/**
	 * Music keys; loadMusic, playMusic, startLevel and onDestroy always pass both together.
	 */
	private static final String MUSIC_MENU = "music_menu";
	private static final String MUSIC_FIRE = "sfx_fireplace";
	/**
	 * Boxes per row in createLevels: box index 7 goes to column 7 % 5 = 2 of row 7 / 5 = 1.
	 */
	private static final int LEVELS_PER_ROW = 5;

	// ===========================================================
	// Fields
	// ===========================================================

	/** The menu screen shown; Toby's idle animations run only on MAIN. */
	public static MenuState mState = MenuState.MAIN;

	/**
	 * Every modal and notification bar goes through this; its resources are loaded and unloaded
	 * along with the scene's own.
	 */
	private GameModalUtil mModalUtil;
	/**
	 * Region library of the "menu_main" pack. Every region lookup in this class reads it, so no
	 * screen can be built before onCreateResources has run.
	 */
	private TexturePackTextureRegionLibrary mTpLib;
	private BitmapFont mFont;
	/**
	 * Parent of everything on the current screen, so one detachSelf removes the whole old screen.
	 */
	private Rectangle mScreenRect;
	/**
	 * Set only when a scenario icon is tapped; createLevels and startLevel read it, so LEVELS must
	 * never be shown before a scenario has been chosen.
	 */
	private String mScenarioKey;

	// ===========================================================
	// Constructors
	// ===========================================================
	public MenuScene(final SceneManager pSceneManager) {
		super(pSceneManager);
		// The helper gets the manager; each modal call is given this scene as its parent.
		mModalUtil = new GameModalUtil(pSceneManager);
	}

	// ===========================================================
	// Methods from SceneState
	// ===========================================================
	@Override
	public void onCreateResources() {
		// Packs are read from "gfx/" plus the folder from Tools.getDefFolder; the font below uses
		// the same folder.
		final TexturePackLoader texPackLoader = new TexturePackLoader(getSmgr().getTextureManager(),
				"gfx/" + Tools.getDefFolder());
		TexturePackManager.getInstance().loadTexturePacks(texPackLoader, getSmgr().getAssets(), TEX_PACKS);
		// All three packs are loaded here and released in onDestroy, but only "menu_main" is
		// looked up in this class.
		mTpLib = TexturePackManager.getInstance().getLibrary("menu_main");

		mFont = new BitmapFont(getSmgr().getTextureManager(), getSmgr().getAssets(),
				"fonts/" + Tools.getDefFolder() + "gillSansBold_42.fnt", TextureOptions.BILINEAR);
		// The font must be loaded before any Text of a screen is created with it.
		mFont.load();

		mModalUtil.loadResources();
		// loadMusic unloads before it loads, so it works whether or not the tracks are already
		// loaded.
		loadMusic();
	}

	@Override
	public void onCreateScene() {
		// Screens are placed at the manager's base point, so the camera is reset before the first
		// one is built.
		getSmgr().resetCamera();
		// A touch area that receives the press keeps getting the rest of that touch, so a button
		// or the fire still sees its release if the finger slides off.
		setTouchAreaBindingOnActionDownEnabled(true);
		showScreen(MenuState.MAIN);
		playMusic();
		// Runs every time the menu is created; the sound and the bar appear only when
		// AchievementUtil reports true.
		executeAchievement(AchievementType.GAME_PLAYED);
	}

	@Override
	public void onResumeScene(final SceneState pResumedFrom, final int pResultCode) {
		getSmgr().resetCamera();
		// The level editor leaves its tool bar as the camera's HUD.
		getSmgr().getZoomCamera().setHUD(null);
		// startLevel unloaded both tracks before pushing a level, so they are loaded again here
		// before being played.
		loadMusic();
		playMusic();
		// Stars and locks may have changed; code 1 means a scenario ended or the free limit.
		showScreen(pResultCode == 1 ? MenuState.SCENARIOS : mState);
	}

	@Override
	public void onPauseGame() {
		// Pauses every sound the player holds, the menu music included, while the game is paused.
		SoundsPlayer.getInstance().pauseAll();
	}

	@Override
	public void onResumeGame() {
		SoundsPlayer.getInstance().resumeAll();
	}

	@Override
	public void onDestroy() {
		SoundsPlayer.getInstance().unloadMusic(MUSIC_MENU, MUSIC_FIRE);
		TexturePackManager.getInstance().unloadTexturePacks(TEX_PACKS);
		mFont.unload();
		mModalUtil.unloadResources();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// With a modal open, key presses are forwarded to it.
		if (hasChildScene()) {
			mModalUtil.onKeyDown(keyCode);
		}
		// BACK never reaches super on key down; it is handled entirely in onKeyUp.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// BACK steps back one level at a time: it closes an open modal first, otherwise goes
		// LEVELS to SCENARIOS to MAIN, and on MAIN opens the exit modal.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasChildScene()) {
				clearChildScene();
			} else if (mState == MenuState.LEVELS) {
				showScreen(MenuState.SCENARIOS);
			} else if (mState == MenuState.SCENARIOS) {
				showScreen(MenuState.MAIN);
			} else {
				mModalUtil.createExitModal(this);
			}
			// The handled BACK is not passed on to super.
			return false;
		}
		// Other keys go to an open modal, then to super as well.
		if (hasChildScene()) {
			mModalUtil.onKeyUp(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	// ===========================================================
	// Screens
	// ===========================================================

	/** Replaces the shown screen; the notification bars attached to the scene stay. */
	private void showScreen(final MenuState pState) {
		// Stored before building, so that onResumeScene can rebuild the same screen. The field is
		// static, so every instance shares it.
		mState = pState;
		// Drops the old screen's touch areas before the new screen registers its own; without
		// this, taps could still reach the detached sprites.
		clearTouchAreas();
		if (mScreenRect != null) {
			mScreenRect.detachSelf();
		}
		// Baseline-sized rectangle at the base point; every child below is positioned in baseline
		// units relative to it.
		mScreenRect = new Rectangle(getSmgr().getBasePointX(), getSmgr().getBasePointY(),
				Tools.getBaselineWidth(), Tools.getBaselineHeight(), getVbo());
		// Only the background sprite and the children are drawn, not the rectangle itself.
		mScreenRect.setColor(Color.TRANSPARENT);
		mScreenRect.attachChild(new Sprite(0, 0, Tools.getBaselineWidth(), Tools.getBaselineHeight(),
				mTpLib.get("menu_bg.png"), getVbo()));
		attachChild(mScreenRect);

		// Any state other than MAIN and SCENARIOS builds the level list.
		if (pState == MenuState.MAIN) {
			createMain();
		} else if (pState == MenuState.SCENARIOS) {
			createScenarios();
		} else {
			createLevels();
		}
	}

	private void createMain() {
		// Toby's two callbacks grant achievements; only his animation is registered as a touch
		// area.
		final TobyAnim toby = new TobyAnim(dip(20), dip(100), achievementCallback(AchievementType.TOBY_ACTIONS_SEEN),
				achievementCallback(AchievementType.TOBY_CONSTANT_SMOKE), true, getVbo());
		mScreenRect.attachChild(toby.getBaseEntity());
		registerTouchArea(toby.getAnimation());

		// The lamp callback ignores the SoundsState it receives and only grants the lamp
		// achievement.
		final Lamp lamp = new Lamp(dip(160), 0, new Callback<SoundsState>() {
			@Override
			public void onCallback(final SoundsState pCallbackValue) {
				executeAchievement(AchievementType.LAMP_TURNED_ON);
			}
		}, getVbo());
		// Both lamp sprites are attached, but only mSprite takes touches.
		mScreenRect.attachChild(lamp.mSprite);
		mScreenRect.attachChild(lamp.mSpriteOn);
		registerTouchArea(lamp.mSprite);

		// The radio hands over the new sound state. It is saved, and playMusic then plays or
		// pauses both tracks to match.
		final Radio radio = new Radio(dip(330), dip(235), new Callback<SoundsState>() {
			@Override
			public void onCallback(final SoundsState pSoundsState) {
				SoundsPlayer.getInstance().saveStateConfig(getSmgr(), pSoundsState);
				playMusic();
			}
		}, getVbo());
		mScreenRect.attachChild(radio.getSprite());
		registerTouchArea(radio.getSprite());

		final ITextureRegion texRegFire = mTpLib.get("fireplace.png");
		// The emitter point is at the horizontal middle of the fireplace texture and 25 dip above
		// its bottom edge, measured from the texture's own size.
		final FireFX fireFx = new FireFX(texRegFire.getWidth() / 2, texRegFire.getHeight() - dip(25), getVbo());
		final Sprite sFireplace = new Sprite(dip(190), dip(215), texRegFire, getVbo()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// A press starts the interaction; on release, a true result from onTouchUp grants
				// the extinguished-fire achievement.
				if (pSceneTouchEvent.isActionDown()) {
					fireFx.onTouchDown();
				} else if (pSceneTouchEvent.isActionUp() && fireFx.onTouchUp()) {
					executeAchievement(AchievementType.FIRE_EXTINGUISHED);
				}
				// Every touch on the fireplace is consumed.
				return true;
			}
		};
		fireFx.createFireParticleSystem(sFireplace);
		fireFx.createSmokeParticleSystem(sFireplace);
		mScreenRect.attachChild(sFireplace);
		registerTouchArea(sFireplace);

		final float playWidth = mTpLib.get("btn_play.png").getWidth();
		// Centred horizontally: with a baseline width of 800 and a button 200 wide, x = (800 -
		// 200) / 2 = 300.
		addButton("btn_play", (Tools.getBaselineWidth() - playWidth) / 2, dip(20), new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				// On the first play, with no difficulty saved, the difficulty modal opens and
				// moves to SCENARIOS through its callback; afterwards PLAY goes straight there.
				if (DifficultyUtil.getSavedDifficulty(getSmgr()) == null) {
					mModalUtil.createDifficultyModal(MenuScene.this, screenCallback(MenuState.SCENARIOS));
				} else {
					showScreen(MenuState.SCENARIOS);
				}
			}
		});

		// The right-hand column starts 8 dip from the top; each addSideButton returns the y of the
		// next slot.
		float y = dip(8);
		y = addSideButton("btn_achievements", y, new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				getSmgr().setScene(StateAction.PUSH, new AchievementsScene(getSmgr()), true);
			}
		});
		y = addSideButton("btn_difficulty", y, new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				// With no callback, changing the difficulty from here leaves the menu on MAIN.
				mModalUtil.createDifficultyModal(MenuScene.this, null);
			}
		});
		y = addSideButton("btn_rate", y, new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				mModalUtil.createRateModal(MenuScene.this, new Callback<Void>() {
					@Override
					public void onCallback(final Void pCallbackValue) {
						// Opens the store page through ACTION_VIEW, using the provider's full or
						// free URI to match the build.
						getSmgr().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								Configuration.isFullVersion ? Configuration.provider.uriFull
										: Configuration.provider.uriFree)));
					}
				});
			}
		});
		y = addSideButton("btn_facebook", y, new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				mModalUtil.createFacebookModal(MenuScene.this, achievementCallback(AchievementType.FACEBOOK_LIKED));
			}
		});
		y = addSideButton("btn_reset", y, new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				mModalUtil.createResetModal(MenuScene.this, new Callback<Void>() {
					@Override
					public void onCallback(final Void pCallbackValue) {
						// Confirming the reset clears only the saved stars.
						StarsUtil.getInstance(getSmgr()).reset();
					}
				});
			}
		});
		// The promo button exists only in the free build, so in the full build the editor button
		// sits one slot higher.
		if (!Configuration.isFullVersion) {
			y = addSideButton("btn_full", y, promoCallback());
		}
		// The last button's return value is not needed.
		addSideButton("btn_editor", y, new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				getSmgr().setScene(StateAction.PUSH, new LevelGenScene(getSmgr()), true);
			}
		});
	}

	private void createScenarios() {
		final List<Scenario> scenarios = LevelsHandler.getScenarios();
		final int totalStars = StarsUtil.getInstance(getSmgr()).getTotalStars();
		// One equal column per scenario, with each icon centred in its column: for a width of 800
		// and 4 scenarios, step = 200, and an icon 120 wide in column 1 sits at x = 200 + (200 -
		// 120) / 2 = 240.
		final float step = Tools.getBaselineWidth() / scenarios.size();

		for (int i = 0; i < scenarios.size(); i++) {
			final Scenario scenario = scenarios.get(i);
			// A full-only scenario in the free build is locked whatever the stars are. Any other
			// scenario is locked while the total stars are below starsToUnlock. isLocked is
			// rewritten on the shared Scenario objects every time this screen is built.
			final boolean lockedFull = scenario.inFull && !Configuration.isFullVersion;
			scenario.isLocked = lockedFull || totalStars < scenario.starsToUnlock;

			final ITextureRegion texRegIcon = mTpLib.get(scenario.iconName + ".png");
			final Sprite sIcon = new Sprite(i * step + (step - texRegIcon.getWidth()) / 2, dip(80),
					texRegIcon, getVbo()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					// On release: a full-only lock opens the promo, a star lock does nothing, and
					// an open scenario shows its levels.
					if (pSceneTouchEvent.isActionUp()) {
						if (lockedFull) {
							mModalUtil.createPromoModal(MenuScene.this);
						} else if (!scenario.isLocked) {
							mScenarioKey = scenario.key;
							showScreen(MenuState.LEVELS);
						}
					}
					return true;
				}
			};
			mScreenRect.attachChild(sIcon);
			registerTouchArea(sIcon);

			// A star-locked scenario shows the stars it needs; every other scenario, full-locked
			// ones included, shows the stars earned in it.
			final String stars = scenario.isLocked && !lockedFull
					? String.valueOf(scenario.starsToUnlock)
					: String.valueOf(StarsUtil.getInstance(getSmgr()).getStarsInScenario(scenario.key));
			addStarsLine(sIcon, stars);
			// The lock is drawn in the icon's bottom-right corner.
			if (scenario.isLocked) {
				final ITextureRegion texRegLock = mTpLib.get("lock.png");
				sIcon.attachChild(new Sprite(sIcon.getWidth() - texRegLock.getWidth(),
						sIcon.getHeight() - texRegLock.getHeight(), texRegLock, getVbo()));
			}
		}
		addBackButton(MenuState.MAIN);
	}

	private void createLevels() {
		final Scenario scenario = LevelsHandler.getScenario(mScenarioKey);
		// Stars by level number; the scenario has no entry until one of its levels has stars, so
		// an empty map stands in. A level counts as finished when its number is a key.
		HashMap<Integer, Integer> stars = StarsUtil.getInstance(getSmgr()).fetchAllStars().get(mScenarioKey);
		if (stars == null) {
			stars = new HashMap<Integer, Integer>();
		}

		final ITextureRegion texRegBox = mTpLib.get("level_box.png");
		final float step = texRegBox.getWidth() + dip(30);
		// Centres a row of five boxes; the row has no gap after its last box. Box 100 wide at one
		// pixel per dip: step = 130, row = 5 × 130 - 30 = 620, and with a width of 800, startX =
		// (800 - 620) / 2 = 90.
		final float startX = (Tools.getBaselineWidth() - LEVELS_PER_ROW * step + dip(30)) / 2;

		for (int i = 0; i < scenario.levels.size(); i++) {
			final LevelBox box = new LevelBox();
			box.number = i + 1;
			// In the free build with freeLimit 10, levels 10 and above are LOCKED_FULL. Otherwise
			// level n is LOCKED until level n - 1 has stars, so level 1 is never star-locked. A
			// box that matches neither branch keeps the state LevelBox gives it.
			if (!Configuration.isFullVersion && scenario.freeLimit > 0 && box.number >= scenario.freeLimit) {
				box.state = LevelBoxState.LOCKED_FULL;
			} else if (box.number > 1 && !stars.containsKey(box.number - 1)) {
				box.state = LevelBoxState.LOCKED;
			}

			final String region = box.state == LevelBoxState.UNLOCKED ? "level_box.png"
					: box.state == LevelBoxState.LOCKED ? "level_box_locked.png" : "level_box_full.png";
			// Column i % 5 and row i / 5; rows are 85 dip apart, starting 50 dip from the top.
			final Sprite sBox = new Sprite(startX + (i % LEVELS_PER_ROW) * step,
					dip(50) + (i / LEVELS_PER_ROW) * dip(85), mTpLib.get(region), getVbo()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp()) {
						if (box.state == LevelBoxState.LOCKED_FULL) {
							mModalUtil.createPromoModal(MenuScene.this);
						} else if (box.state == LevelBoxState.UNLOCKED) {
							startLevel(box.number);
						}
					}
					return true;
				}
			};
			mScreenRect.attachChild(sBox);
			registerTouchArea(sBox);

			// Full-locked boxes show no number.
			if (box.state != LevelBoxState.LOCKED_FULL) {
				final Text tNumber = new Text(0, 0, mFont, String.valueOf(box.number), getVbo());
				tNumber.setPosition((sBox.getWidth() - tNumber.getWidth()) / 2,
						(sBox.getHeight() - tNumber.getHeight()) / 2);
				sBox.attachChild(tNumber);
			}
			// A missing entry counts as zero stars; the first boxStars of the three stars are lit.
			final int boxStars = stars.containsKey(box.number) ? stars.get(box.number) : 0;
			for (int s = 0; s < 3; s++) {
				final ITextureRegion texRegStar = mTpLib.get(s < boxStars ? "star_on.png" : "star_off.png");
				// Offsets (s - 1.5) × width give -1.5w, -0.5w and +0.5w, so the three stars span
				// from the box's centre minus 1.5w to its centre plus 1.5w.
				sBox.attachChild(new Sprite(sBox.getWidth() / 2 + (s - 1.5f) * texRegStar.getWidth(),
						sBox.getHeight() + dip(4), texRegStar, getVbo()));
			}
		}
		addBackButton(MenuState.SCENARIOS);
	}

	// ===========================================================
	// Actions
	// ===========================================================

	private void startLevel(final int pNumber) {
		// The scenario is set before the lookup, which takes only the level number.
		LevelsHandler.setCurrentScenario(mScenarioKey);
		final Level level = LevelsHandler.getLevelByNumber(getSmgr(), pNumber);
		// A level's resumeAllMusic would restart every loaded track, the menu's too.
		SoundsPlayer.getInstance().unloadMusic(MUSIC_MENU, MUSIC_FIRE);
		// Only level 1 of the first scenario opens through StoryScene; every other level goes
		// straight to GameScene.
		final SceneState scene = pNumber == 1 && mScenarioKey.equals(LevelsHandler.getFirstScenarioKey())
				? new StoryScene(getSmgr(), level) : new GameScene(getSmgr(), level);
		// true, unlike the first state set in GameActivity, makes the change asynchronous behind
		// the loading modal.
		getSmgr().setScene(StateAction.PUSH, scene, true);
	}

	private void executeAchievement(final AchievementType pAchievementType) {
		// Without a true result from AchievementUtil there is no sound and no bar.
		if (AchievementUtil.execute(getSmgr(), pAchievementType)) {
			SoundsPlayer.getInstance().playSound("achivement");
			mModalUtil.showAchievementNotiBar(this, pAchievementType);
		}
	}

	private void loadMusic() {
		final SoundsPlayer soundsPlayer = SoundsPlayer.getInstance();
		// Unloading first means the tracks are never loaded twice, including after states that
		// left them loaded.
		soundsPlayer.unloadMusic(MUSIC_MENU, MUSIC_FIRE);
		soundsPlayer.loadMusic(getSmgr().getMusicManager(), getSmgr(), MUSIC_MENU, MUSIC_FIRE);
	}

	/** Plays the menu music and the fire's crackle, or pauses them when the sounds are not ON. */
	private void playMusic() {
		final SoundsPlayer soundsPlayer = SoundsPlayer.getInstance();
		for (final String key : new String[] { MUSIC_MENU, MUSIC_FIRE }) {
			if (soundsPlayer.getSoundsState() == SoundsState.ON) {
				soundsPlayer.playMusic(key);
			} else {
				soundsPlayer.pauseMusic(key);
			}
		}
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	private Callback<Void> achievementCallback(final AchievementType pAchievementType) {
		return new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				executeAchievement(pAchievementType);
			}
		};
	}

	private Callback<Void> screenCallback(final MenuState pState) {
		return new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				showScreen(pState);
			}
		};
	}

	private Callback<Void> promoCallback() {
		return new Callback<Void>() {
			@Override
			public void onCallback(final Void pCallbackValue) {
				mModalUtil.createPromoModal(MenuScene.this);
			}
		};
	}

	/** A button of two tiles, "<name>.png" and "<name>_over.png", that calls back on release. */
	private TiledButton addButton(final String pName, final float pX, final float pY, final Callback<Void> pCallback) {
		// Tile 0 is the normal image and tile 1 the "_over" image; both regions come from mTpLib,
		// whose first region supplies the texture.
		final TiledTextureRegion texRegButton = new TiledTextureRegion(mTpLib.get(0).getTexture(),
				new ITextureRegion[] { mTpLib.get(pName + ".png"), mTpLib.get(pName + "_over.png") });
		final TiledButton button = new TiledButton(pX, pY, texRegButton, getVbo()) {
			@Override
			public void onTouchCompleted() {
				// The click sound plays before the callback, and the callback receives null.
				SoundsPlayer.getInstance().playSound("btn_glup");
				pCallback.onCallback(null);
			}
		};
		mScreenRect.attachChild(button);
		registerTouchArea(button);
		return button;
	}

	/** Adds a button to the right column and returns the y of the next one. */
	private float addSideButton(final String pName, final float pY, final Callback<Void> pCallback) {
		final float width = mTpLib.get(pName + ".png").getWidth();
		// Right-aligned 8 dip from the right edge.
		final TiledButton button = addButton(pName, Tools.getBaselineWidth() - width - dip(8), pY, pCallback);
		// With y = 8 and a button 60 high at one pixel per dip, the next button goes at 8 + 60 + 4
		// = 72.
		return pY + button.getHeight() + dip(4);
	}

	private void addBackButton(final MenuState pState) {
		final float height = mTpLib.get("btn_back.png").getHeight();
		// Bottom-left corner, 8 dip from both edges.
		addButton("btn_back", dip(8), Tools.getBaselineHeight() - height - dip(8), screenCallback(pState));
	}

	private void addStarsLine(final Sprite pParent, final String pStars) {
		final ITextureRegion texRegStar = mTpLib.get("star_on.png");
		final Sprite sStar = new Sprite(0, pParent.getHeight() + dip(6), texRegStar, getVbo());
		pParent.attachChild(sStar);
		final Text tStars = new Text(0, 0, mFont, pStars, getVbo());
		// Scaling from the top-left keeps the half-size text anchored where it is placed, 4 dip to
		// the right of the star.
		tStars.setScaleCenter(0, 0);
		tStars.setScale(0.5f);
		tStars.setPosition(sStar.getWidth() + dip(4), sStar.getY());
		pParent.attachChild(tStars);
	}

	private VertexBufferObjectManager getVbo() {
		return getSmgr().getVertexBufferObjectManager();
	}

	/**
	 * Converts dips to pixels through Tools; every layout offset in this class goes through it.
	 */
	private static float dip(final float pDip) {
		return Tools.dipToPixel(pDip);
	}
}
