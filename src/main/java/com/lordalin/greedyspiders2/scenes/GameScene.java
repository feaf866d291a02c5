/*
 * Runs one level of the spider-web puzzle. It loads textures, fonts and music, then builds the
 * web, spiders, nests and bugs into seven stacked layers, and turns taps or D-pad keys into one of
 * five player actions. Each completed action ends in moveSpiders, which moves every unfrozen
 * spider one step, advances nests, towers, help and hints, and then checks whether any bugs were
 * cut off. A spider that reaches a bug schedules a loss. Pause, win and lose modals are child
 * scenes, and while one is open the idle timer and in-game key handling step aside. Banner and
 * interstitial ads are shown around modals and between levels; when an interstitial is shown, the
 * level change or exit waits until onResumeGame.
 */
package com.lordalin.greedyspiders2.scenes;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.enums.BugType;
import com.lordalin.greedyspiders2.enums.Provider;
import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.enums.Way;
import com.lordalin.greedyspiders2.extras.GameGestureDetector;
import com.lordalin.greedyspiders2.extras.ParallaxEntity;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SceneManager.StateAction;
import com.lordalin.greedyspiders2.extras.SceneState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.gfx.CryFX;
import com.lordalin.greedyspiders2.gfx.CutThreadFX;
import com.lordalin.greedyspiders2.gfx.PartyFX;
import com.lordalin.greedyspiders2.gfx.TeslaFX;
import com.lordalin.greedyspiders2.model.BackgroundLayer;
import com.lordalin.greedyspiders2.model.BackgroundLayer.LayerType;
import com.lordalin.greedyspiders2.model.Bug;
import com.lordalin.greedyspiders2.model.BugBehavior;
import com.lordalin.greedyspiders2.model.BugBehavior.BugAction;
import com.lordalin.greedyspiders2.model.CharacterAnimation;
import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.Hint;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.LineOverPattern;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.model.NodeTaker;
import com.lordalin.greedyspiders2.model.Scenario;
import com.lordalin.greedyspiders2.model.Spider;
import com.lordalin.greedyspiders2.model.SpiderBehavior.SpiderAction;
import com.lordalin.greedyspiders2.model.SpiderEgg;
import com.lordalin.greedyspiders2.model.SpiderNest;
import com.lordalin.greedyspiders2.model.SpringTrap;
import com.lordalin.greedyspiders2.model.TeslaTower;
import com.lordalin.greedyspiders2.utils.AchievementUtil;
import com.lordalin.greedyspiders2.utils.AnalyticsTracker;
import com.lordalin.greedyspiders2.utils.Cache;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.DPadZone;
import com.lordalin.greedyspiders2.utils.DifficultyUtil;
import com.lordalin.greedyspiders2.utils.GameModalUtil;
import com.lordalin.greedyspiders2.utils.GameModalUtil.ModalType;
import com.lordalin.greedyspiders2.utils.GamePlayUtil;
import com.lordalin.greedyspiders2.utils.HelpUtil;
import com.lordalin.greedyspiders2.utils.HintUtil;
import com.lordalin.greedyspiders2.utils.LevelLoader;
import com.lordalin.greedyspiders2.utils.LogUtil;
import com.lordalin.greedyspiders2.utils.StarsUtil;
import com.lordalin.greedyspiders2.utils.Tools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.call.Callback;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.preferences.SimplePreferences;

public class GameScene extends SceneState implements IOnSceneTouchListener {
	/**
	 * Indexes of the seven layer entities that getChild looks up. onCreateScene attaches them in
	 * this order with these indexes, so every lookup by index depends on that order, and higher
	 * numbers draw over lower ones.
	 */
	private static final int LAYER_BACKGROUND = 0;
	private static final int LAYER_SPIDER_WEB = 1;
	private static final int LAYER_BUGS = 2;
	private static final int LAYER_SPIDERS = 3;
	private static final int LAYER_OVERPATTERNS = 4;
	private static final int LAYER_OVERBUGS = 5;
	private static final int LAYER_ABOVEALL = 6;

	/**
	 * Repeating one-second timer that plays random idle animations. createSpiderWeb registers it
	 * each time the web is built.
	 */
	private TimerHandler updateCharactersHandler;

	/**
	 * Sum of the points of every action used in the current attempt. moveSpiders adds to it,
	 * reloadLevel and nextLevel zero it, and winLevel compares it with the level minimum for stars
	 * and the coin bonus.
	 */
	private int mCurrentActionPoints = 0;
	/**
	 * Counts reloads of the level. It is reset only in nextLevel, so the retry achievement fires
	 * on exactly the tenth retry.
	 */
	private int mRetryCounter = 0;
	/**
	 * Position of the next hint to show from mLevel.hints, or null when hints are off or all have
	 * been shown. showNextHint reads and advances it.
	 */
	private Integer mHintIndex = null;

	/**
	 * Set once the finger lifts after the latest touch down. makeActionUp acts only when it is
	 * set, so a tap timer that fires while the finger is still down does nothing.
	 */
	private boolean onTapUp = false;

	private Level mLevel;
	private GameGestureDetector mGameGestureDetector;
	private TexturePackManager mTexPackManager;
	private BitmapFont mFontHelp;
	/**
	 * Texture pack keys loaded in onCreateResources and unloaded with the same array in
	 * unloadResources. The level's background pack is handled separately by its file name.
	 */
	private String[] mTexPackKeys = { "gp_commons", "gp_actions_croped", "gp_actions_nocroped", "gp_help", "gp_hud",
			"overpatterns", "bug_costumes" };
	private GamePlayHUD mGamePlayHUD;
	/**
	 * Key codes currently held. onKeyDownInGame adds to it, onKeyUpInGame removes from it, and
	 * D-pad movement reads key combinations from it.
	 */
	private HashSet<Integer> mKeyPressedSet;
	private GameModalUtil mGameModalUtil;
	private boolean mStoryWatched;
	/**
	 * Pointer used for D-pad play. It stays null until a D-pad key is pressed or DPadZone is
	 * already active, and DPadZone's deactivate callback clears it.
	 */
	private Sprite mSpriteFinger = null;
	/**
	 * mExiting and mCode hold an exit that exitGameplay deferred while an interstitial is on
	 * screen; onResumeGame later pops the state with mCode.
	 */
	private boolean mExiting;
	private int mCode;
	/**
	 * Edge or node currently highlighted by a touch down. At most one of each is held, and the up
	 * callbacks act on it and then clear it.
	 */
	private Edge mMarkedEdge;
	private Node mMarkedNode;
	/**
	 * The hint shown last. showNextHint removes its sprite or edge tint before showing the next
	 * one.
	 */
	private Hint mPrevHint;
	/**
	 * XML-like fragments, one per action taken in this attempt. They are logged when the level is
	 * won and cleared on reload and after the win modal opens.
	 */
	private String mHintLog = "";

	private View adView;
	private InterstitialAd interstitial;

	/**
	 * Multiplier for D-pad pointer speed. It grows 10% per key-down event and returns to 1 once no
	 * direction key is held.
	 */
	private float dPadAcceleration = 1f;

	/**
	 * interAdReceived is set by the interstitial listener when an ad has loaded and cleared when
	 * it closes or fails to load. showInterstitial marks that a level change or exit is waiting on
	 * an interstitial.
	 */
	private boolean interAdReceived;
	private boolean showInterstitial;

	// ----- Actions -----

	private Callback<PointF> mMarkEdgeDown = new Callback<PointF>() {
		@Override
		public void onCallback(PointF pPoint) {
			// Only the first edge under the pointer is marked until it is cut or cancelled.
			// Breakable edges turn red; for unbreakable edges the orange tint goes on child 0 of
			// the edge sprite instead.
			if (mMarkedEdge == null) {
				Edge currentEdge = GamePlayUtil.locateEdgeByPoint(mLevel, getSmgr().getZoomCamera().getZoomFactor(),
						pPoint);
				if (currentEdge != null) {
					mMarkedEdge = currentEdge;
					if (!currentEdge.isUnbreakable) {
						mMarkedEdge.sprite.setColor(1f, 0f, 0f);
					} else {
						mMarkedEdge.sprite.getChild(0).setColor(1f, 0.5f, 0f);
					}
				}
			}
		}
	};

	private Callback<PointF> mMarkEdgeMove = new Callback<PointF>() {
		@Override
		public void onCallback(PointF pPoint) {
			// Once the pointer moves beyond the edge's reach at the current zoom, the mark is
			// dropped, so lifting the finger elsewhere cuts nothing.
			if (mMarkedEdge != null
					&& !GamePlayUtil.checkDistToEdgePoint(mMarkedEdge, getSmgr().getZoomCamera().getZoomFactor(),
							pPoint)) {
				cancelMarkedEdge();
			}
		}
	};

	private Callback<PointF> mMarkNodeDown = new Callback<PointF>() {
		@Override
		public void onCallback(PointF pPoint) {
			// Works like edge marking but for nodes, which every action other than cutting
			// targets. The node sprite turns red.
			if (mMarkedNode == null) {
				Node currentNode = GamePlayUtil.locateNodeByPoint(mLevel, getSmgr().getZoomCamera().getZoomFactor(),
						pPoint);
				if (currentNode != null) {
					mMarkedNode = currentNode;
					mMarkedNode.sprite.setColor(1f, 0f, 0f);
				}
			}
		}
	};

	// Cancels the marked node when the pointer moves away from it
	private Callback<PointF> mMarkNodeMove = new Callback<PointF>() {
		@Override
		public void onCallback(PointF pPoint) {
			if (mMarkedNode != null
					&& !GamePlayUtil.checkDistToNodePoint(mMarkedNode, getSmgr().getZoomCamera().getZoomFactor(),
							pPoint)) {
				cancelMarkedNode();
			}
		}
	};

	private Callback<Void> mCutEdgeUp = new Callback<Void>() {
		@Override
		public void onCallback(Void pValue) {
			// Edges already flagged as cut are skipped, so one edge cannot be cut twice.
			if (mMarkedEdge != null && !mMarkedEdge.hasMarkedForDelete) {
				// Tapping an unbreakable edge only plays a refusal sound, resets its tint and
				// drops the mark. No action is spent and spiders do not move.
				if (mMarkedEdge.isUnbreakable) {
					mMarkedEdge.sprite.getChild(0).setColor(1f, 1f, 1f);
					SoundsPlayer.getInstance().playSound("golden_cut");
					mMarkedEdge = null;
				} else {
					mMarkedEdge.hasMarkedForDelete = true;

					SoundsPlayer.getInstance().playSound(new String[] { "action_cut_edge_1", "action_cut_edge_2" });

					CutThreadFX cutThreadFX = new CutThreadFX(mMarkedEdge.sprite);
					final SpriteParticleSystem cutParticles = cutThreadFX.createParticleSystem();
					getChild(LAYER_SPIDER_WEB).attachChild(cutParticles);

					// The endpoints are read before removeEdge, so their ids can be logged and
					// each can be checked for isolation afterwards.
					Node fromNode = mMarkedEdge.getSource();
					Node toNode = mMarkedEdge.getTarget();

					mLevel.graph.removeEdge(fromNode, toNode);

					// Any endpoint left with no neighbours has its sprite detached. moveSpiders
					// then lets spiders react to the changed graph and counts the cut.
					removeIsolatedNode(fromNode);
					removeIsolatedNode(toNode);
					moveSpiders();

					// The cut particles live for one second; the timer unregisters itself, so it
					// fires only once.
					registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							unregisterUpdateHandler(pTimerHandler);
							getSmgr().detachEntity(cutParticles);
						}
					}));

					getSmgr().detachEntity(mMarkedEdge.sprite);

					mMarkedEdge = null;

					executeAchievement(AchievementType.WEBSTRING_CUTS);

					// For an edge from node 3 to node 7, this appends one hint element whose
					// action is the CUT_EDGE constant, with fromNode 3 and toNode 7.
					mHintLog += String.format("<hint action=\"%1$s\" fromNode=\"%2$d\" toNode=\"%3$d\" />",
							ActionType.CUT_EDGE, fromNode.id, toNode.id);
				}
			}
		}
	};

	private Callback<Void> mFreezeSpiderUp = new Callback<Void>() {
		@Override
		public void onCallback(Void pValue) {
			// Freezing needs a marked node holding an unfrozen spider; any other case plays the
			// refusal sound and spends nothing. The mark is cleared at the end in every case.
			if (mMarkedNode != null) {
				if (mMarkedNode.taker instanceof Spider) {
					Spider spider = (Spider) mMarkedNode.taker;
					if (!spider.isFrozen()) {
						SoundsPlayer.getInstance().playSound("action_freeze_spider");
						// The running action is read before makeFreezingAnimation, so the
						// laughing, licking and yawning achievements reflect what the spider was
						// doing when it was frozen.
						SpiderAction spiderAction = spider.getRunningAction();
						spider.makeFreezingAnimation();
						// Spiders move after the freeze is applied. Then the bug closest to the
						// frozen spider, by straight-line distance, plays a mocking animation.
						moveSpiders();
						Bug bug = getNearestBug(spider.node);
						bug.makeMockingAnimation();

						executeAchievement(AchievementType.SPIDERS_FREEZED);
						if (spiderAction == SpiderAction.LAUGHING) {
							executeAchievement(AchievementType.SPIDER_LAUGHING_FREEZED);
						} else if (spiderAction == SpiderAction.LICKING) {
							executeAchievement(AchievementType.SPIDER_LICKING_FREEZED);
						} else if (spiderAction == SpiderAction.YAWNING) {
							executeAchievement(AchievementType.SPIDER_YAWNING_FREEZED);
						}

						mHintLog += String.format("<hint action=\"%1$s\" node=\"%2$d\" />", ActionType.FREEZE_SPIDER,
								spider.node.id);
					} else {
						SoundsPlayer.getInstance().playSound("bug_ohoh");
					}
				} else {
					SoundsPlayer.getInstance().playSound("bug_ohoh");
				}
			}
			cancelMarkedNode();
		}
	};

	private Callback<Void> mLocateTeslaTowerUp = new Callback<Void>() {
		@Override
		public void onCallback(Void pValue) {
			if (mMarkedNode != null) {
				// A tower needs an empty node. The tower sound starts only with the first tower,
				// passed -1, and checkShiftsTeslaTowers stops it once no towers remain.
				if (!mMarkedNode.isTaken()) {
					if (mLevel.getTeslaTowers().isEmpty()) {
						SoundsPlayer.getInstance().playSound("action_tesla_tower", -1);
					}

					TeslaTower tower = new TeslaTower(mMarkedNode, getSmgr().getVertexBufferObjectManager());
					getChild(LAYER_SPIDER_WEB).attachChild(tower.sprite);

					// The particle system is attached to the tower sprite rather than to a layer,
					// so it moves with the tower and is removed with it.
					TeslaFX teslaFX = new TeslaFX(Tools.dipToPixel(8), Tools.dipToPixel(7.25f), getSmgr()
							.getVertexBufferObjectManager());
					SpriteParticleSystem teslaParticles = teslaFX.createParticleSystem();
					tower.sprite.attachChild(teslaParticles);

					// locateTower is called before moveSpiders, so whatever it sets up is already
					// in place when spiders choose their step.
					tower.locateTower();
					moveSpiders();

					mHintLog += String
							.format("<hint action=\"%1$s\" node=\"%2$d\" />", ActionType.TESLA_TOWER, tower.node.id);
				} else {
					SoundsPlayer.getInstance().playSound("bug_ohoh");
				}
			}
			cancelMarkedNode();
		}
	};

	private Callback<Void> mLocateSpringTrapUp = new Callback<Void>() {
		@Override
		public void onCallback(Void pValue) {
			if (mMarkedNode != null) {
				// Spring traps also need an empty node. The trap's base sprite goes on the web
				// layer, and spiders move at once.
				if (!mMarkedNode.isTaken()) {
					SoundsPlayer.getInstance().playSound("action_spring_trap");

					SpringTrap trap = new SpringTrap(mMarkedNode, getSmgr().getVertexBufferObjectManager());
					getChild(LAYER_SPIDER_WEB).attachChild(trap.baseSprite);
					moveSpiders();

					mHintLog += String.format("<hint action=\"%1$s\" node=\"%2$d\" />", ActionType.SPRING_TRAP, trap.node.id);
				} else {
					SoundsPlayer.getInstance().playSound("bug_ohoh");
				}
			}
			cancelMarkedNode();
		}
	};

	private Callback<Void> mPutBugCostumeUp = new Callback<Void>() {
		@Override
		public void onCallback(Void pValue) {
			if (mMarkedNode != null) {
				// A costume goes only on a bug that has none. A disguised bug, or a node without a
				// bug, gets the refusal sound instead.
				if (mMarkedNode.isTaken() && mMarkedNode.taker instanceof Bug) {
					Bug bug = (Bug) mMarkedNode.taker;
					if (!bug.hasCostume()) {
						SoundsPlayer.getInstance().playSound("action_costume_bug");
						bug.addCostume();
						moveSpiders();

						executeAchievement(AchievementType.BUGS_DISGUISED);

						mHintLog += String.format("<hint action=\"%1$s\" node=\"%2$d\" />", ActionType.COSTUME_BUG,
								bug.node.id);
					} else {
						SoundsPlayer.getInstance().playSound("bug_ohoh");
					}
				} else {
					SoundsPlayer.getInstance().playSound("bug_ohoh");
				}
			}
			cancelMarkedNode();
		}
	};

	// Delays the tap up action for a small period of time so a double tap can
	// be detected
	private TimerHandler mTapHandler = new TimerHandler(0.2f, new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// Unregistering here makes the timer one-shot. isTimerCallbackTriggered stays true
			// until the next touch down resets it, which is how onSceneTouchEvent tells whether
			// the 0.2 s have passed.
			unregisterUpdateHandler(mTapHandler);
			makeActionUp();
		}
	});

	// ----- Constructor -----
	public GameScene(SceneManager smgr, final Level pLevel) {
		// The gesture detector is shared through the scene manager, so each new scene points it at
		// its own selection-cancel callback and camera.
		super(smgr);
		ZoomCamera zCamera = getSmgr().getZoomCamera();

		Callback<Void> cancelSelCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				cancelMarkedEdge();
				cancelMarkedNode();
			}
		};

		mGameGestureDetector = getSmgr().getGameGestureDetector();
		mGameGestureDetector.setCancelSelectionCallback(cancelSelCallback);
		mGameGestureDetector.setZoomCamera(zCamera);

		mGameModalUtil = new GameModalUtil(smgr);

		mKeyPressedSet = new HashSet<Integer>();

		mLevel = pLevel;
		// mStoryWatched defaults to false; the three-argument constructor sets it so
		// onPostCreateScene can grant the story achievement.
		mStoryWatched = false;
	}

	public GameScene(SceneManager smgr, final Level pLevel, boolean pStoryWatched) {
		this(smgr, pLevel);
		mStoryWatched = pStoryWatched;
	}

	// ----- Overrided methods -----

	@Override
	public void onCreateResources() {
		// Textures are read from gfx/ plus the folder that Tools.getDefFolder gives. One loader
		// serves the fixed packs, the level background pack and all spider and bug textures.
		TexturePackLoader texPackLoader = new TexturePackLoader(getSmgr().getTextureManager(), "gfx/"
				+ Tools.getDefFolder());
		mTexPackManager = TexturePackManager.getInstance();
		mTexPackManager.loadTexturePacks(texPackLoader, getSmgr().getAssets(), mTexPackKeys);
		mTexPackManager.loadTexturePacks(texPackLoader, getSmgr().getAssets(), mLevel.background.fileName);

		SpiderType.loadAllTextures(getSmgr(), texPackLoader);
		BugType.loadAllTextures(getSmgr(), texPackLoader);

		String strFontSrc = "fonts/" + Tools.getDefFolder() + "desyrel_49.fnt";
		mFontHelp = new BitmapFont(getSmgr().getTextureManager(), getSmgr().getAssets(), strFontSrc,
				TextureOptions.BILINEAR);
		mFontHelp.load();

		SoundsPlayer soundsPlayer = SoundsPlayer.getInstance();
		// The level's music is loaded here and started in onPostCreateScene.
		soundsPlayer.loadMusic(mLevel.musicAsset, getSmgr().getMusicManager(), getSmgr());

		// Modal textures and the six button callbacks are prepared now, so pauseLevel, loseLevel
		// and winLevel can open a modal at once.
		createGameModalResources();
	}

	private void createGameModalResources() {
		Callback<Void> pCloseCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				// Closing a modal resumes the sounds that pauseLevel paused, before the modal goes
				// away.
				SoundsPlayer.getInstance().resumeAll();
				onHideModal();
			}
		};

		Callback<Void> pLevelsCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				// RESULT_CODE_DEFAULT is the code popState receives when the player leaves to the
				// level list. 1 is used after a scenario is finished or the free limit is reached.
				exitGameplay(SceneManager.RESULT_CODE_DEFAULT);
			}
		};

		Callback<Void> pSoundsCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				SoundsPlayer.getInstance().shiftAndSaveStateConfig(getSmgr());
			}
		};

		Callback<Void> pRestartCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				// Restart stops sound effects but resumes music that loseLevel or the win timer
				// paused, then reloads the same level without hints.
				SoundsPlayer.getInstance().stopAllSounds();
				SoundsPlayer.getInstance().resumeAllMusic();
				onHideModal();
				reloadLevel();
			}
		};

		Callback<Void> pUseHintCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				// Using a hint spends coins through HintUtil, then reloads the level with hints
				// shown from the first one.
				AnalyticsTracker.getInstance(getSmgr()).trackEvent("Gameplay", "Hint-" + mLevel.scenarioKey,
						"Level-" + mLevel.number);
				SoundsPlayer.getInstance().stopAllSounds();
				SoundsPlayer.getInstance().resumeAllMusic();
				HintUtil.exchangeCoinsByHint(getSmgr(), mLevel);
				onHideModal();
				reloadLevel(true);
			}
		};

		Callback<Void> pNextCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				SoundsPlayer.getInstance().stopAllSounds();

				if (LevelsHandler.hasNextLevel()) {
					SoundsPlayer.getInstance().resumeAllMusic();
				}

				mGamePlayHUD.openPanel();
				onHideModal();
				// Setting showInterstitial asks nextLevel to try an interstitial first. If one is
				// shown, onResumeGame finishes the level change later.
				showInterstitial = true;
				nextLevel();
			}
		};

		mGameModalUtil.loadResources();
		mGameModalUtil.setCallbacks(pCloseCallback, pLevelsCallback, pSoundsCallback, pRestartCallback, pNextCallback,
				pUseHintCallback);
	}

	private void loadOverPatterns() {
		// Each pattern's texture region is looked up by its resource name in the overpatterns
		// pack, before createOverPatterns builds batches from it.
		for (LineOverPattern overPattern : mLevel.overPatterns) {
			String resName = overPattern.getResourceName();
			overPattern.textureRegion = mTexPackManager.getLibrary("overpatterns").get(resName);
		}
	}

	@Override
	public void onCreateScene() {
		// Paired with decrementActivityCount in onDestroy.
		AnalyticsTracker.getInstance(getSmgr()).incrementActivityCount();

		// Create entities layers
		final Entity backgroundLayer = new Entity();
		attachChild(backgroundLayer, LAYER_BACKGROUND);

		final Entity spiderWebLayer = new Entity();
		attachChild(spiderWebLayer, LAYER_SPIDER_WEB);

		final Entity bugsLayer = new Entity();
		attachChild(bugsLayer, LAYER_BUGS);

		final Entity spidersLayer = new Entity();
		attachChild(spidersLayer, LAYER_SPIDERS);

		final Entity overPatternsLayer = new Entity();
		attachChild(overPatternsLayer, LAYER_OVERPATTERNS);

		final Entity overBugsLayer = new Entity();
		attachChild(overBugsLayer, LAYER_OVERBUGS);

		final Entity aboveAllLayer = new Entity();
		attachChild(aboveAllLayer, LAYER_ABOVEALL);

		// Fires every second while no modal is open, giving each spider, nest and bug a small
		// random chance to play an idle animation.
		updateCharactersHandler = new TimerHandler(1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!hasChildScene()) {
					updateSpiders();
					updateSpiderNests();
					updateBugs();
				}
			}
		});

		// The HUD gets pauseLevel as its callback. It is set on the camera as its HUD, so it stays
		// fixed while the level pans and zooms.
		mGamePlayHUD = new GamePlayHUD(getSmgr(), new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				pauseLevel();
			}
		});
		mGamePlayHUD.createHUD();

		ZoomCamera zCamera = getSmgr().getZoomCamera();
		zCamera.setHUD(mGamePlayHUD);

		createLevel();
		// The banner stays hidden during play; onShowModal shows it and onHideModal hides it
		// again.
		hideAds();
	}

	@Override
	public void onPostCreateScene() {
		mGamePlayHUD.makeBlackOutFx();
		// Touch handling starts only after the scene is fully built and the blackout effect has
		// begun.
		setOnSceneTouchListener(this);
		if (mStoryWatched) {
			executeAchievement(AchievementType.STORY_WATCHED);
		}

		// If D-pad mode was already active before this scene, the pointer is created straight
		// away.
		if (DPadZone.mActivated) {
			createFingerDPad();
		}

		// DPadZone calls this to remove the pointer when D-pad mode turns off. onDestroy clears
		// the callback.
		DPadZone.mDeactivateCallback = new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				if (mSpriteFinger != null) {
					getSmgr().detachEntity(mSpriteFinger);
					mSpriteFinger = null;
				}
			}
		};

		SoundsPlayer.getInstance().playMusic(mLevel.musicAsset);
		// If the window has no focus when the scene opens, the level starts paused.
		if (!getSmgr().hasWindowFocus()) {
			pauseLevel();
		}

		// putAds and hideAds both post to the UI thread, so the banner is created and then hidden
		// in that order. Sessions with forced ads are also reported to analytics.
		if (mustShowAds()) {
			putAds();

			boolean forceAds = SimplePreferences.getInstance(getSmgr()).getBoolean("forceAds", false);

			if (forceAds) {
				AnalyticsTracker.getInstance(getSmgr()).trackEvent("Menu", "Version", "Full-Ads");
			}

			hideAds();
		}
	}

	private void createLevel() {
		// The bounds are first widened to at least the screen width minus the HUD panel, and then
		// the panel width is added. For example, with a scaled screen 800 wide, a panel 100 wide
		// and a level 600 wide, boundMaxX becomes 700 and then 800.
		if (mLevel.boundMaxX < getSmgr().getScaledScreenWidth() - GamePlayHUD.PANEL_WIDTH) {
			mLevel.boundMaxX = getSmgr().getScaledScreenWidth() - GamePlayHUD.PANEL_WIDTH;
		}
		if (mLevel.boundMaxY < getSmgr().getScaledScreenHeight()) {
			mLevel.boundMaxY = getSmgr().getScaledScreenHeight();
		}

		mLevel.boundMaxX += GamePlayHUD.PANEL_WIDTH;
		// The gesture detector limits zoom to the range from the scene scale up to the value from
		// getMaxZoomFactor. The camera starts at that upper value, centred on the level.
		float minZoomFactor = getSmgr().getScale();
		float maxZoomFactor = GamePlayUtil.getMaxZoomFactor(getSmgr().getScreenWidth(), getSmgr().getScreenHeight(),
				mLevel.boundMaxX, mLevel.boundMaxY);

		getSmgr().getGameGestureDetector().setMinZoomFactor(minZoomFactor);
		getSmgr().getGameGestureDetector().setMaxZoomFactor(maxZoomFactor);

		ZoomCamera zCamera = getSmgr().getZoomCamera();
		zCamera.setBoundsEnabled(true);
		zCamera.setBounds(0, 0, mLevel.boundMaxX, mLevel.boundMaxY);
		zCamera.setCenter(mLevel.boundMaxX / 2, mLevel.boundMaxY / 2);
		zCamera.setZoomFactor(maxZoomFactor);

		// Over-pattern regions must be resolved before createOverPatterns uses them, and
		// createOverPatterns also reads the camera bounds set just above.
		loadOverPatterns();

		createBackground(minZoomFactor, maxZoomFactor);
		createOverPatterns();
		createSpiderWeb();
		createHelp();

		// A new or reloaded level starts with hints off; reloadLevel(true) turns them on
		// afterwards.
		mHintIndex = null;
		mGamePlayHUD.initPanel(mLevel.allowedActions);
	}

	private void reloadLevel() {
		reloadLevel(false);
	}

	private void reloadLevel(final boolean pShowHints) {
		// Clearing every update handler cancels the old attempt's pending timers, such as a
		// scheduled loss, a fly-away or a win modal, before the level is rebuilt. createSpiderWeb
		// registers the idle timer again.
		clearUpdateHandlers();
		mGamePlayHUD.makeBlinkFx();
		mCurrentActionPoints = 0;

		++mRetryCounter;
		if (mRetryCounter == 10) {
			executeAchievement(AchievementType.RETRY_LEVEL);
		}

		// A fresh Level object is loaded instead of resetting the current one, so the graph,
		// spiders and bugs return to their starting state. Levels with a gen file are reloaded
		// from that file.
		if (mLevel.hasGenFile()) {
			mLevel = LevelLoader.loadLevelFromFile(getSmgr(), mLevel.getGenFile());
		} else {
			mLevel = LevelsHandler.getCurrentLevel(getSmgr());
		}

		// Layers are emptied and rebuilt in a posted runnable rather than inside this callback.
		// The background and over-pattern layers are kept, because the level and its bounds stay
		// the same.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				getChild(LAYER_SPIDER_WEB).detachChildren();
				getChild(LAYER_BUGS).detachChildren();
				getChild(LAYER_SPIDERS).detachChildren();
				getChild(LAYER_OVERBUGS).detachChildren();
				getChild(LAYER_ABOVEALL).detachChildren();

				createSpiderWeb();
				createHelp();

				if (pShowHints) {
					mHintIndex = 0;
					showNextHint();
				} else {
					mHintIndex = null;
				}
			}
		});

		// The HUD panel is reset right away, while the sprites are rebuilt only when the runnable
		// runs.
		mGamePlayHUD.initPanel(mLevel.allowedActions);
		SoundsPlayer.getInstance().playSound("game_retry");
		mHintLog = "";
	}

	private void nextLevel() {
		boolean show = false;

		// Interstitials are allowed after even-numbered levels up to 16 and after every level
		// above 16. Level 4 or level 17 qualifies; level 5 does not.
		if ((mLevel.number <= 16 && mLevel.number % 2 == 0) || mLevel.number > 16) {
			show = true;
		}

		// The level changes here only when no interstitial is shown. Otherwise showInterstitial
		// stays true, onPauseGame skips the pause modal while the ad covers the game, and
		// onResumeGame calls this method again with the flag cleared.
		if (!showInterstitial || !show || !showInterAds()) {
			// No interstitial is shown, so no onResumeGame will finish this step.
			showInterstitial = false;
			// A new interstitial is requested for the next eligible level change.
			loadInterstitial();
			hideAds();

			mGamePlayHUD.makeBlinkFx();
			mCurrentActionPoints = 0;
			mRetryCounter = 0;

			Level level = LevelsHandler.getNextLevel(getSmgr());

			// With no next level, finishing the last scenario shows the story end scene; finishing
			// any other scenario returns to the caller with code 1.
			if (level == null) {
				String lScenKey = LevelsHandler.getLastScenarioKey();

				if (lScenKey.equals(mLevel.scenarioKey)) {
					getSmgr().setScene(StateAction.CHANGE, new StoryEndScene(getSmgr()), true);
				} else {
					AnalyticsTracker.getInstance(getSmgr()).trackEvent("Scenarios", mLevel.scenarioKey, "Completed");
					exitGameplay(1);
				}
			} else {
				Scenario scenario = LevelsHandler.getScenario(LevelsHandler.getCurrentScenarioKey());

				// Trial limit
				if (scenario.freeLimit > 0 && level.number >= scenario.freeLimit && !Configuration.isFullVersion) {
					exitGameplay(1);
				} else {
					mLevel = level;

					// All seven layers are emptied, unlike in a reload, because the new level has
					// its own background, patterns and bounds, and createLevel rebuilds them all.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							getChild(LAYER_BACKGROUND).detachChildren();
							getChild(LAYER_SPIDER_WEB).detachChildren();
							getChild(LAYER_OVERPATTERNS).detachChildren();
							getChild(LAYER_BUGS).detachChildren();
							getChild(LAYER_SPIDERS).detachChildren();
							getChild(LAYER_OVERBUGS).detachChildren();
							getChild(LAYER_ABOVEALL).detachChildren();

							createLevel();
							AnalyticsTracker.getInstance(getSmgr()).trackEvent("Levels", mLevel.scenarioKey,
									mLevel.number + "/" + DifficultyUtil.getSavedDifficulty(getSmgr()));
						}
					});
				}
			}
		}
	}

	private void exitGameplay(int code) {
		// When an interstitial is shown, popping the state waits until it closes. onResumeGame pops
		// with the saved mCode.
		if (mustShowAds() && this.showInterAds()) {
			// showInterstitial is set so onPauseGame leaves the game unpaused while the ad is on
			// screen.
			mExiting = true;
			mCode = code;

			showInterstitial = true;
		} else {
			getSmgr().popState(code);
		}
	}

	// ----- Private methods -----

	private void createBackground(float pMinZoomFactor, float pMaxZoomFactor) {
		// STATIC layers replace the scene background with a sprite stretched to the screen.
		// PARALLAX layers are stacked in one ParallaxEntity that is given the camera.
		ZoomCamera zCamera = getSmgr().getZoomCamera();

		if (mLevel.background != null) {
			TexturePackTextureRegionLibrary tpBckgLib = mTexPackManager.getLibrary(mLevel.background.fileName);
			final ParallaxEntity pllxBckg = new ParallaxEntity(zCamera);

			for (BackgroundLayer bLayer : mLevel.background.layers) {
				if (bLayer.type == LayerType.STATIC) {
					Sprite sBckg = new Sprite(0, 0, tpBckgLib.get(bLayer.resName + ".png"), getSmgr()
							.getVertexBufferObjectManager());
					sBckg.setSize(getSmgr().getScreenWidth(), getSmgr().getScreenHeight());
					SpriteBackground spriteBckg = new SpriteBackground(sBckg);
					setBackground(spriteBckg);
				} else if (bLayer.type == LayerType.PARALLAX) {
					// Centres a band 320 dip tall vertically in the level. With boundMaxY 1000 and
					// 320 dip equal to 320 px, pY is 500 − 160 = 340.
					float pY = mLevel.boundMaxY / 2 - Tools.dipToPixel(320f) / 2;

					pllxBckg.attachParallaxLayer(new ParallaxEntity.ParallaxLayer(pY, zCamera, pMinZoomFactor,
							pMaxZoomFactor, tpBckgLib, bLayer, getSmgr().getVertexBufferObjectManager()));

				}
			}
			getChild(LAYER_BACKGROUND).attachChild(pllxBckg);
		}
	}

	private void createOverPatterns() {
		ZoomCamera zCamera = getSmgr().getZoomCamera();
		// xZoom and yZoom give how many screens wide and tall the level is. If the level is
		// relatively taller, horizontal patterns are extended past the camera's x bounds by half
		// the excess on each side, and vertical patterns the same way on y. For example, a level
		// 1000 by 1200 on a 1000 by 800 screen gives xZoom 1 and yZoom 1.5, so the offset is 1000
		// × 0.5 / 2 = 250 and a horizontal pattern spans −250 to 1250.
		float xZoom = this.mLevel.boundMaxX / getSmgr().getScreenWidth();
		float yZoom = this.mLevel.boundMaxY / getSmgr().getScreenHeight();

		for (LineOverPattern overPattern : mLevel.overPatterns) {
			if (overPattern.mOrientation == LineOverPattern.Orientation.HORIZONTAL) {

				float xMin = zCamera.getBoundsXMin();
				float xMax = zCamera.getBoundsXMax();
				if (yZoom > xZoom) {
					float zoomDiff = yZoom / xZoom;
					float offset = (zCamera.getBoundsXMax() * (zoomDiff - 1)) / 2f;
					xMin = -offset;
					xMax = zCamera.getBoundsXMax() + offset;
				}

				SpriteBatch spriteBatch = overPattern.generateLayer(xMin, xMax);
				getChild(LAYER_OVERPATTERNS).attachChild(spriteBatch);

			} else if (overPattern.mOrientation == LineOverPattern.Orientation.VERTICAL) {

				float yMin = zCamera.getBoundsYMin();
				float yMax = zCamera.getBoundsYMax();
				if (xZoom > yZoom) {
					float zoomDiff = xZoom / yZoom;
					float offset = (zCamera.getBoundsYMax() * (zoomDiff - 1)) / 2f;
					yMin = -offset;
					yMax = zCamera.getBoundsYMax() + offset;
				}

				SpriteBatch spriteBatch = overPattern.generateLayer(yMin, yMax);
				getChild(LAYER_OVERPATTERNS).attachChild(spriteBatch);
			}
		}
	}

	private void createHelp() {
		// Levels with a help key get a help overlay on the top layer. nextHelpTrigger is called
		// once here and again after each action in moveSpiders.
		if (mLevel.helpKey != null) {
			final Entity layerEntity = HelpUtil.getHelpLayer(getSmgr().getResources(), mLevel.helpKey, mFontHelp,
					getSmgr().getVertexBufferObjectManager());

			getChild(LAYER_ABOVEALL).attachChild(layerEntity);
			HelpUtil.nextHelpTrigger();
		}
	}

	private void createSpiderWeb() {
		ITextureRegion texRegNode = mTexPackManager.getTextureRegion("gp_commons", "node.png");
		ITextureRegion texRegEdge = mTexPackManager.getLibrary("gp_commons")
				.get(mLevel.edgeType + ".png");

		// We must initialize static variables
		Spider.MOVING_COUNTER = 0;

		for (Node node : mLevel.graph.getNodeList()) {
			// Each node sprite is centred on its node. A node at (200, 300) with a 32 px texture
			// gets its sprite at (184, 284).
			float x = node.x - texRegNode.getWidth() / 2;
			float y = node.y - texRegNode.getHeight() / 2;

			node.sprite = new Sprite(x, y, texRegNode, getSmgr().getVertexBufferObjectManager());
			getChild(LAYER_SPIDER_WEB).attachChild(node.sprite);
		}

		for (Edge edge : mLevel.graph.getEdgeList()) {
			edge.createSprite(texRegEdge, getSmgr().getVertexBufferObjectManager());
			getChild(LAYER_SPIDER_WEB).attachChild(edge.sprite);
		}

		// The character lists are locked wherever this class iterates or changes them, including
		// from timer callbacks such as catchSpringTrap and checkEggHatching.
		synchronized (mLevel.spiders) {
			for (Spider spider : mLevel.spiders) {
				spider.createSprite();
				getChild(LAYER_SPIDERS).attachChild(spider.rectContainer);
			}
		}

		synchronized (mLevel.spiderNests) {
			for (SpiderNest sNest : mLevel.spiderNests) {
				sNest.createSprite();
				getChild(LAYER_SPIDER_WEB).attachChild(sNest.rectContainer);
			}
		}

		synchronized (mLevel.bugs) {
			for (Bug bug : mLevel.bugs) {
				bug.createSprite();
				getChild(LAYER_BUGS).attachChild(bug.rectContainer);
			}
		}

		// This runs on every build, including reloads after clearUpdateHandlers.
		registerUpdateHandler(updateCharactersHandler);
	}

	private void updateSpiders() {
		synchronized (mLevel.spiders) {
			int qSpiders = mLevel.spiders.size();
			for (Spider spider : mLevel.spiders) {
				// MathUtils.random with int bounds includes both ends, so each spider has a 1 in
				// (4n + 1) chance per second. With 2 spiders that is 1 in 9 each, which keeps the
				// overall idle rate similar as the spider count changes.
				if (MathUtils.random(0, qSpiders * 4) == 0) {
					SpiderAction spiderAction = spider.makeIdleAnimation();
					if (spiderAction == SpiderAction.LICKING) {
						SoundsPlayer.getInstance().playSound("spider_licking");
					} else if (spiderAction == SpiderAction.YAWNING) {
						SoundsPlayer.getInstance().playSound("spider_yawn");
					} else if (spiderAction == SpiderAction.LAUGHING) {
						SoundsPlayer.getInstance().playSound("spider_laughing");
					}
				}
			}
		}
	}

	private void updateSpiderNests() {
		synchronized (mLevel.spiderNests) {
			int qNests = mLevel.spiderNests.size();
			for (SpiderNest nest : mLevel.spiderNests) {
				// Same weighting as the spiders: 1 in (4n + 1) per nest per second.
				if (MathUtils.random(0, qNests * 4) == 0) {
					nest.makeShakeAnimation();
				}
			}
		}
	}

	private void updateBugs() {
		synchronized (mLevel.bugs) {
			int qBugs = mLevel.bugs.size();
			for (Bug bug : mLevel.bugs) {
				// Bugs use 1 in (5n + 1) and are skipped while an animation is already running, so
				// idle play does not interrupt a panic, costume or celebration animation.
				if (MathUtils.random(0, qBugs * 5) == 0 && !bug.sprite.isAnimationRunning()) {
					BugAction bugAction = bug.makeIdleAnimation();
					if (bugAction == BugAction.FLAPPING) {
						SoundsPlayer.getInstance().playSound("bug_flapping");
					} else if (bugAction == BugAction.SUCKING) {
						SoundsPlayer.getInstance().playSound("bug_pacifier");
					}
				}
			}
		}
	}

	private void makeBugFlyAnimation(final Bug bug, final boolean pIsLast) {
		// The bug moves to the over-bugs layer in a posted runnable, so while it flies off it
		// draws above the web and the remaining bugs.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				getChild(LAYER_BUGS).detachChild(bug.rectContainer);
				getChild(LAYER_OVERBUGS).attachChild(bug.rectContainer);
			}
		});

		final CharacterAnimation takeOffAnimation = BugBehavior.getTakeOffAnimation(bug.type);
		final CharacterAnimation flyingAnimation = BugBehavior.getFlyingAnimation(bug.type);
		// The costume and flashing are removed so the take-off uses the plain bug sprite.
		bug.removeCostume();
		bug.stopFlashing();

		bug.makeAnimation(takeOffAnimation, new Callback<AnimatedSprite>() {
			@Override
			public void onCallback(AnimatedSprite pCallbackValue) {
				// The last freed bug always cheers with one of three sounds; the others cheer half
				// the time.
				if (pIsLast) {
					SoundsPlayer.getInstance().playSound("bug_alright", "bug_hooray", "bug_yeah");
				} else if (MathUtils.random(0, 1) == 0) {
					SoundsPlayer.getInstance().playSound("bug_woohoo", "bug_yahoo", "bug_yay", "bug_yippee");
				}

				// After take-off, the bug travels 2000 dip left or right, depending on its type's
				// flyTo, and 80 dip up over 10 seconds.
				float toX = Tools.dipToPixel(2000) * (bug.type.flyTo == Way.RIGHT ? 1 : -1);
				bug.makeAnimation(flyingAnimation);
				bug.rectContainer.registerEntityModifier(new MoveByModifier(10, toX, -Tools.dipToPixel(80)));
			}
		});
	}

	// ----- Action marking methods -----

	public void cancelMarkedEdge() {
		// Marks on edges already cut are left alone, so a cut edge is not recoloured. Otherwise
		// the tint set by mMarkEdgeDown is undone.
		if (mMarkedEdge != null && !mMarkedEdge.hasMarkedForDelete) {
			if (mMarkedEdge.sprite != null) {
				if (!mMarkedEdge.isUnbreakable) {
					mMarkedEdge.sprite.setColor(1f, 1f, 1f);
				} else {
					mMarkedEdge.sprite.getChild(0).setColor(1f, 1f, 1f);
				}
			}
			mMarkedEdge = null;
		}
	}

	public void cancelMarkedNode() {
		// The mark is cleared in every case; the colour is restored only when a sprite exists.
		if (mMarkedNode != null && mMarkedNode.sprite != null) {
			mMarkedNode.sprite.setColor(1f, 1f, 1f);
		}
		mMarkedNode = null;
	}

	// ----- Action executing methods -----

	private Bug getNearestBug(Node node) {
		// Returns null when there are no bugs. When two bugs are equally close, the one earlier in
		// the list wins.
		Bug nearestBug = null;
		float nearestDist = Float.MAX_VALUE;

		synchronized (mLevel.bugs) {
			for (Bug bug : mLevel.bugs) {
				float dist = MathUtils.distance(bug.node.x, bug.node.y, node.x, node.y);
				if (dist < nearestDist) {
					nearestBug = bug;
					nearestDist = dist;
				}
			}
		}

		return nearestBug;
	}

	private void moveSpiderToNode(Spider pSpider, Node pNode) {
		NodeTaker nodeTaker = pNode.taker;

		// Moving onto a tower node takes a separate path. The tower is marked discovered, the
		// spider only tries to move there, the electrocution counts toward an achievement, and no
		// catch, panic or walk-sound steps run.
		if (nodeTaker instanceof TeslaTower) {
			((TeslaTower) nodeTaker).wasDiscovered = true;
			pSpider.tryToChangeNode(pNode);
			executeAchievement(AchievementType.SPIDERS_ELECTROCUTED);
		} else {
			// Other spiders move normally, and MIDAS spiders gild the edges they walk. The taker
			// read before the move decides whether the spider caught a bug or stepped on a trap.
			if (pSpider.type == SpiderType.MIDAS) {
				changeNodeMidas(pSpider, pNode);
			} else {
				pSpider.changeNode(pNode, null);
			}
			checkIfCatchesBugOrTrap(pSpider, nodeTaker);
			adjacentBugsPanic(pSpider);
			SoundsPlayer.getInstance().playSound("spider_walk");
		}
	}

	// We must be sure that there is at least one way segment not blocked by
	// tesla towers, or otherwise bugs will be unaccessible for that spider. If
	// that happens, reset all tesla towers so they can be used by spiders again
	private void checkBugsAccesibility() {
		// This runs before spiders pick their moves, so discovered towers can be reset in the same
		// turn.
		if (mLevel.getTeslaTowers().size() > 0) {
			boolean accesible = false;

			synchronized (mLevel.spiders) {
				for (Spider spider : mLevel.spiders) {
					Node bestNode = GamePlayUtil.findBestNode(mLevel, spider);

					// accesible ends up true if any spider has a best node; once set, it stays set
					// for the remaining spiders.
					if (accesible || bestNode != null) {
						accesible = true;
					} else {
						accesible = false;
					}
				}
			}

			if (!accesible) {
				resetAllTeslaNodes();
			}
		}
	}

	private void moveSpiders() {
		// The order matters. Tower flags are reset first so path choices see them, then spiders
		// move, and only then are nests, towers and the win check evaluated. Nests come before the
		// win check so a freshly hatched spider already counts when bugs are tested for
		// reachability.
		checkBugsAccesibility();

		// Move all spiders
		synchronized (mLevel.spiders) {
			for (Spider spider : mLevel.spiders) {
				if (!spider.isFrozen()) {
					Node bestNode = GamePlayUtil.findBestNode(mLevel, spider);
					if (bestNode != null) {
						moveSpiderToNode(spider, bestNode);
					}
				} else {
					// Frozen spiders stay put and only count down their freeze.
					spider.checkShiftsFreezing();
				}
			}
		}

		// Add the points of the ActionType used
		ActionType selAction = mGamePlayHUD.getSelectedAction();
		// Points come from the action selected in the HUD when the move happens, which is the
		// action whose up callback started it.
		mCurrentActionPoints += selAction.points;

		mGamePlayHUD.useAction();
		HelpUtil.nextHelpTrigger();
		// Each action advances the hint sequence by one.
		showNextHint();

		// Check egg actions
		checkSpiderNests();

		// Check tesla towers disposal
		checkShiftsTeslaTowers();

		// Check for a posible win
		checkIfWin();
	}

	private void changeNodeMidas(final Spider spider, final Node bestNode) {
		// This is captured before the spider moves, so the arrival callback knows whether the
		// target node held a spring trap; if it did, the next edge is not gilded.
		final boolean trapOnNode = bestNode.isTaken() && bestNode.taker instanceof SpringTrap;
		// The edge being walked is gilded immediately, so a MIDAS spider turns every edge it uses
		// unbreakable.
		Edge edge = mLevel.graph.getEdge(spider.node, bestNode);

		// if edge is breakable transform it into Golden Web String
		if (!edge.isUnbreakable) {
			edge.isUnbreakable = true;
			makeGoldenEdge(edge);
		}

		// Register a function to check spider status upon arrival to new node
		spider.changeNode(bestNode, new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				// Find a new best node to rotate towards
				Node bestNode = GamePlayUtil.findBestNode(mLevel, spider);

				// If the spider has a further target, it turns to face it, and that edge is gilded
				// ahead of time unless the node it arrived on held a spring trap.
				if (bestNode != null) {
					spider.rotateToNode(bestNode);

					// if edge is breakable transform it into Golden Web String
					Edge edge = mLevel.graph.getEdge(spider.node, bestNode);

					if (!edge.isUnbreakable && !trapOnNode) {
						edge.isUnbreakable = true;
						makeGoldenEdge(edge);
					}
				}
			}
		});
	}

	private void makeGoldenEdge(Edge pEdge) {
		ITextureRegion texRegEdge = mTexPackManager.getLibrary("gp_commons").get("edge_gold.png");
		Sprite sGoldenEdge = new Sprite(0, 0, texRegEdge, getSmgr().getVertexBufferObjectManager());
		sGoldenEdge.setAlpha(0);
		sGoldenEdge.registerEntityModifier(new FadeInModifier(0.5f));
		// The golden sprite matches the edge's width and becomes a child of the edge sprite. That
		// is where mMarkEdgeDown, cancelMarkedEdge and dismissSpiderWeb look, via getChild(0), for
		// unbreakable edges.
		sGoldenEdge.setWidth(pEdge.sprite.getWidth());
		// zIndex 1 plus sortChildren keeps the golden sprite below a tesla lightning on the edge
		// (zIndex 2).
		sGoldenEdge.setZIndex(1);
		pEdge.sprite.attachChild(sGoldenEdge);
		// The plain edge fades out over 1 s while the golden child fades in over 0.5 s.
		pEdge.sprite.registerEntityModifier(new FadeOutModifier(1.0f));

		pEdge.sprite.sortChildren();
	}

	private void checkSpiderNests() {
		synchronized (mLevel.spiderNests) {
			// Emptied nests are collected and removed after the loop, so the list being iterated
			// is never changed inside it.
			final ArrayList<SpiderNest> nestsToRemove = new ArrayList<SpiderNest>();
			for (SpiderNest nest : mLevel.spiderNests) {
				// A nest with a spider standing on it does not advance this turn.
				boolean freeNest = true;
				synchronized (mLevel.spiders) {
					for (Spider spider : mLevel.spiders) {
						if (nest.node == spider.node) {
							freeNest = false;
							break;
						}
					}
				}
				if (freeNest) {
					checkEggHatching(nest, nestsToRemove);
				}
			}
			mLevel.spiderNests.removeAll(nestsToRemove);
		}
	}

	private void checkEggHatching(final SpiderNest pNest, final ArrayList<SpiderNest> pNestsToRemove) {
		// makeShift returns the hatched egg or null. The new EGGY spider joins mLevel.spiders at
		// once, so it moves and counts for reachability from the next action on. Its sprite is
		// attached only after 1.15 s, flipped and at half scale, when the egg sprite is removed.
		final SpiderEgg hatchedEgg = pNest.makeShift();
		if (hatchedEgg != null) {
			final Spider eggySpider = new Spider(pNest.node, SpiderType.EGGY, getSmgr()
					.getVertexBufferObjectManager());
			eggySpider.createSprite();

			synchronized (mLevel.spiders) {
				mLevel.spiders.add(eggySpider);
			}

			if (pNest.isEmpty()) {
				pNestsToRemove.add(pNest);
			}

			registerUpdateHandler(new TimerHandler(1.15f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					eggySpider.rectContainer.setRotation(180);
					eggySpider.rectContainer.setScale(0.5f);
					getChild(LAYER_SPIDERS).attachChild(eggySpider.rectContainer);
					getSmgr().detachEntity(hatchedEgg.eggContainer);

					if (pNest.isEmpty()) {
						pNest.fadeOutNest(1.0f);
					}
				}
			}));

			executeAchievement(AchievementType.SPIDER_EGGS_BORN);
		}
	}

	private void checkShiftsTeslaTowers() {
		// A tower whose checkShifts returns true frees its node. Once getTeslaTowers reports none
		// left, the looping tower sound stops.
		for (TeslaTower teslaTower : mLevel.getTeslaTowers()) {
			if (teslaTower.checkShifts(getSmgr())) {
				teslaTower.node.taker = null;

				if (mLevel.getTeslaTowers().isEmpty()) {
					SoundsPlayer.getInstance().stopSound("action_tesla_tower");
				}
			}
		}
	}

	private boolean hasWin() {
		synchronized (mLevel.bugs) {
			// The level is won as soon as the bug list is empty. onSceneTouchEvent also uses this
			// check to block taps after a win.
			return mLevel.bugs.isEmpty();
		}
	}

	private void checkIfWin() {
		// Freeing cut-off bugs removes them from the list, so this must run before hasWin.
		checkBugsFreedom();
		if (hasWin()) {
			winLevel();
		}
	}

	// Collects every node and edge connected to the target node
	private void getConnectedNodesRecursive(List<Node> nodesToRemove, List<Edge> edgesToRemove, Node targetNode) {
		// A depth-first walk in which nodesToRemove doubles as the visited set. Edges are added
		// only if not already listed, and null lookups are ignored.
		nodesToRemove.add(targetNode);
		List<Node> neighborNodes = targetNode.getNeighbors();

		for (Node neighborNode : neighborNodes) {
			if (!nodesToRemove.contains(neighborNode)) {
				getConnectedNodesRecursive(nodesToRemove, edgesToRemove, neighborNode);
			}

			Edge edgeToRemove = mLevel.graph.getEdge(targetNode, neighborNode);
			if (!edgesToRemove.contains(edgeToRemove) && edgeToRemove != null) {
				edgesToRemove.add(edgeToRemove);
			}
		}
	}

	private void dismissSpiderWeb(List<Node> nodesToRemove, List<Edge> edgesToRemove) {
		for (Node nodeToRemove : nodesToRemove) {
			// Sprites fade from alpha 1 to 0 over 1.2 s and are detached when the fade ends, while
			// the graph drops the nodes and edges right away below.
			nodeToRemove.sprite.registerEntityModifier(new AlphaModifier(1.2f, 1.0f, 0, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					// Nothing to do here...
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					getSmgr().detachEntity(pItem);
				}
			}));
		}

		for (Edge edgeToRemove : edgesToRemove) {
			Sprite spriteToRemove = edgeToRemove.sprite;

			// For unbreakable edges the fade is applied to child 0, the golden sprite, rather than
			// to the edge sprite itself.
			if (edgeToRemove.isUnbreakable) {
				spriteToRemove = (Sprite) edgeToRemove.sprite.getChild(0);
			}

			spriteToRemove.registerEntityModifier(new AlphaModifier(1.2f, 1.0f, 0, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					// Nothing to do here...
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					getSmgr().detachEntity(pItem);
				}
			}));
		}

		// Graph removal happens now rather than after the fade, so reachability checks stop seeing
		// the dismissed web at once.
		mLevel.graph.removeNodes(nodesToRemove);
		mLevel.graph.removeEdges(edgesToRemove);
	}

	private void removeIsolatedNode(Node node) {
		// When the node has no neighbours, only its sprite is detached; the node stays in the
		// graph.
		if (mLevel.graph.getNodeList().contains(node)) {
			List<Node> nodes = node.getNeighbors();

			if (nodes.size() == 0) {
				getSmgr().detachEntity(node.sprite);
			}
		}
	}

	private void checkIfCatchesBugOrTrap(final Spider spider, final NodeTaker pTaker) {
		if (pTaker != null) {
			// Reaching a bug loses the level after 0.85 s. The timer unregisters itself, and a
			// reload's clearUpdateHandlers cancels it if the player restarts first.
			if (pTaker instanceof Bug) {
				registerUpdateHandler(new TimerHandler(0.85f, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						unregisterUpdateHandler(pTimerHandler);
						loseLevel(); // YOU ARE DEAD!!
					}
				}));
			} else if (pTaker instanceof SpringTrap) {
				catchSpringTrap(spider, pTaker);
			}
		}
	}

	private void catchSpringTrap(final Spider spider, final NodeTaker pTaker) {
		// First move the spider to the layer above the bugs
		postRunnable(new Runnable() {
			@Override
			public void run() {
				getChild(LAYER_SPIDERS).detachChild(spider.rectContainer);
				getChild(LAYER_OVERBUGS).attachChild(spider.rectContainer);
			}
		});

		// Wait 'til the spider is in position to send it inside the spring
		registerUpdateHandler(new TimerHandler(1.25f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// After 1.25 s the trap fires, the spider is thrown out and removed from the list,
				// and the node is freed. checkIfWin then re-tests the bugs, which may now be out
				// of every remaining spider's reach.
				unregisterUpdateHandler(pTimerHandler);
				SpringTrap springTrap = (SpringTrap) pTaker;
				springTrap.runTrap();
				spider.makeFlyingOutAnimation();
				springTrap.node.taker = null;

				synchronized (mLevel.spiders) {
					mLevel.spiders.remove(spider);
				}

				checkIfWin();

				// Locate nearest bug and play a cool animation
				Bug nearestBug = getNearestBug(springTrap.node);
				// The nearest bug celebrates. getNearestBug may return null, which
				// makeBugCelebration ignores.
				makeBugCelebration(nearestBug);
				executeAchievement(AchievementType.SPIDERS_EJECTED);
			}
		}));
	}

	private void makeBugCelebration(final Bug pBug) {
		if (pBug != null) {
			// The result of makePartyAnimation chooses between a five-second party with particles
			// and a laugh after one second.
			if (pBug.makePartyAnimation()) {

				final PartyFX partyFX = new PartyFX(pBug.node.x, pBug.node.y, getSmgr()
						.getVertexBufferObjectManager());
				final SpriteParticleSystem partyParticles = partyFX.createParticleSystem();
				getChild(LAYER_BUGS).attachChild(partyParticles);
				// After the particles are added, sortChildren re-orders the bug layer by z-index.
				getChild(LAYER_BUGS).sortChildren();

				registerUpdateHandler(new TimerHandler(5.0f, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						unregisterUpdateHandler(pTimerHandler);
						getSmgr().detachEntity(partyParticles);
					}
				}));
			} else {
				registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						pBug.makeLaughingAnimation();
					}
				}));
			}
		}
	}

	private void adjacentBugsPanic(Spider spider) {
		List<Node> neighborNodes = spider.node.getNeighbors();
		for (Node node : neighborNodes) {
			if (node.taker != null && node.taker instanceof Bug) {
				Bug bug = (Bug) node.taker;
				// PANIC_COUNTER is static and counts every adjacent bug seen across moves. Only
				// when it is a multiple of 6 does a bug panic, so most encounters stay quiet.
				if (Bug.PANIC_COUNTER % 6 == 0) {
					BugAction bugAction = bug.makePanicAnimation();
					if (bugAction == BugAction.CRYING) {
						// Two tear emitters are attached to the bug sprite, at x offsets of 0.5
						// dip and 23 dip, and one crying sound is picked from two.
						CryFX cryFX = new CryFX(Tools.dipToPixel(0.5f), Tools.dipToPixel(12), false, getSmgr()
								.getVertexBufferObjectManager());
						SpriteParticleSystem cryParticlesLeft = cryFX.createParticleSystem();
						bug.sprite.attachChild(cryParticlesLeft);

						CryFX cryFX2 = new CryFX(Tools.dipToPixel(23), Tools.dipToPixel(12), true, getSmgr()
								.getVertexBufferObjectManager());
						SpriteParticleSystem cryParticlesRight = cryFX2.createParticleSystem();
						bug.sprite.attachChild(cryParticlesRight);

						SoundsPlayer.getInstance().playSound(new String[] { "bug_crying_1", "bug_crying_2" });
					} else if (bugAction == BugAction.FLAPPING) {
						SoundsPlayer.getInstance().playSound(new String[] { "bug_help_1", "bug_help_2" });
					} else if (bugAction == BugAction.SADDENING) {
						SoundsPlayer.getInstance().playSound(new String[] { "bug_sad_1", "bug_sad_2" });
					}
				}
				Bug.PANIC_COUNTER++;
			}
		}
	}

	private void resetAllTeslaNodes() {
		for (TeslaTower tower : mLevel.getTeslaTowers()) {
			tower.wasDiscovered = false;
		}
	}

	private boolean isBugAccessible(Bug pBug) {
		synchronized (mLevel.spiders) {
			for (Spider spider : mLevel.spiders) {
				// A bug stays reachable while some spider or nest shares its node or has a
				// non-empty path to it. Nests count because they can still hatch spiders.
				if (spider.node == pBug.node || !mLevel.graph.getPath(spider.node, pBug.node).isEmpty()) {
					return true;
				}
			}
		}

		synchronized (mLevel.spiderNests) {
			for (SpiderNest spiderNest : mLevel.spiderNests) {
				if (spiderNest.node == pBug.node || !mLevel.graph.getPath(spiderNest.node, pBug.node).isEmpty()) {
					return true;
				}
			}
		}

		return false;
	}

	private void checkBugsFreedom() {
		final List<Node> nodesToRemove = new ArrayList<Node>();
		final List<Edge> edgesToRemove = new ArrayList<Edge>();
		List<Bug> bugsToRemove = new ArrayList<Bug>();

		synchronized (mLevel.bugs) {
			// iBug counts only the bugs freed so far in this pass, so lastBug is true when that
			// count reaches size − 1. With three bugs all cut off, the third gets iBug 2 and is
			// last; with only one of three cut off, no bug is last.
			int iBug = 0;
			for (final Bug bug : mLevel.bugs) {
				if (!isBugAccessible(bug)) {
					final boolean lastBug = iBug == mLevel.bugs.size() - 1;
					// The last bug leaves after exactly 1 s, and the others at random times within
					// that second.
					float delay = lastBug ? 1.0f : MathUtils.random(0f, 1.0f);
					registerUpdateHandler(new TimerHandler(delay, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							unregisterUpdateHandler(pTimerHandler);
							makeBugFlyAnimation(bug, lastBug);
						}
					}));
					// The cut-off bug's whole connected piece of web is collected for dismissal.
					getConnectedNodesRecursive(nodesToRemove, edgesToRemove, bug.node);
					bugsToRemove.add(bug);
					iBug++;
				}

				// Remove sticky costumes
				bug.checkShiftsCostume();
			}
			// Freed bugs are removed after the loop, so the list is not changed while it is being
			// iterated.
			mLevel.bugs.removeAll(bugsToRemove);
		}

		// The web fades 1.3 s from now, 0.3 s after the longest flight delay (1 s).
		registerUpdateHandler(new TimerHandler(1.3f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				unregisterUpdateHandler(pTimerHandler);
				dismissSpiderWeb(nodesToRemove, edgesToRemove);
			}
		}));
	}

	private void onShowModal() {
		// Opening a modal shows the banner and hides the HUD panel; onHideModal undoes both and
		// drops the child scene.
		showAds();
		mGamePlayHUD.hidePanel();
	}

	private void onHideModal() {
		clearChildScene();
		hideAds();
		mGamePlayHUD.restorePanel();
	}

	private void pauseLevel() {
		// Only one modal is open at a time; a pause request while another modal is up is ignored.
		if (!hasChildScene()) {
			SoundsPlayer.getInstance().pauseAll();
			mGameModalUtil.createPauseModal(this);

			// Execute pause common actions
			onShowModal();
		}
	}

	private void loseLevel() {
		SoundsPlayer.getInstance().pauseAllMusic();
		SoundsPlayer.getInstance().stopAllSounds();
		mGameModalUtil.createLoseModal(this);
		onShowModal();
		SoundsPlayer.getInstance().playSound("game_over");
	}

	private void winLevel() {
		// Using fewer points than the level's minimum, when AchievementUtil reports a better
		// solution, grants 10 coins and shows a notice.
		if (mCurrentActionPoints < mLevel.getMinActionPoints() && AchievementUtil.hasBetterSolution(getSmgr(), mLevel)) {
			SoundsPlayer.getInstance().playSound("achivement");
			SimplePreferences.incrementAccessCount(getSmgr(), "COINS", 10);
			String strBetterSolution = getSmgr().getString(R.string.achievement_body_better_solution);
			mGameModalUtil.showAchievementNotiBar(mGamePlayHUD, strBetterSolution, 10);
		}

		String lScenKey = LevelsHandler.getLastScenarioKey();
		// The game counts as finished when the level belongs to the last scenario and has no next
		// level.
		if (lScenKey.equals(mLevel.scenarioKey) && !LevelsHandler.hasNextLevel()) {
			executeAchievement(AchievementType.GAME_FINISHED);
		}

		// Stars depend on the points used compared with the level minimum. They are saved only for
		// levels that belong to a scenario.
		final int stars = GamePlayUtil.getStarsInLevel(mCurrentActionPoints, mLevel.getMinActionPoints());

		if (mLevel.scenarioKey != null) {
			StarsUtil.getInstance(getSmgr()).saveStar(mLevel.scenarioKey, mLevel.number, stars);

			if (StarsUtil.getInstance(getSmgr()).hasScenarioCompleted(mLevel.scenarioKey)) {
				executeScenarioAchievement();
			}
		}

		// The win modal waits 3 s so the fly-away and web fade animations can finish. The
		// attempt's hint log is written to the log at that point.
		registerUpdateHandler(new TimerHandler(3.0f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				unregisterUpdateHandler(pTimerHandler);
				SoundsPlayer.getInstance().pauseAllMusic();
				SoundsPlayer.getInstance().stopAllSounds();
				mGameModalUtil.createWinModal(GameScene.this, stars);
				onShowModal();
				
				LogUtil.i(mHintLog);
				mHintLog = "";
			}
		}));
	}

	private void executeScenarioAchievement() {
		// Scenario keys map to their completion achievements; any other key grants nothing.
		if ("aztec".equals(mLevel.scenarioKey)) {
			executeAchievement(AchievementType.AZTEC_COMPLETED);
		} else if ("cave".equals(mLevel.scenarioKey)) {
			executeAchievement(AchievementType.CAVE_COMPLETED);
		} else if ("forest".equals(mLevel.scenarioKey)) {
			executeAchievement(AchievementType.FOREST_COMPLETED);
		} else if ("sworld".equals(mLevel.scenarioKey)) {
			executeAchievement(AchievementType.SWORLD_COMPLETED);
		}
	}

	private Sprite getHintSprite(Hint pHint, TextureRegion pTexRegHint, float pX, float pY, float pDelay) {
		// Each loop cycle lasts pDelay + 1.5 s, for example 2.5 s with the 1 s delay most hints
		// use. The sprite starts transparent, so nothing shows during the first delay.
		LoopEntityModifier loopModifier = new LoopEntityModifier(new SequenceEntityModifier(new DelayModifier(pDelay),
				new FadeInModifier(0.375f), new DelayModifier(0.75f), new FadeOutModifier(0.375f)));
		Sprite hintSprite = new Sprite(pX, pY, pTexRegHint, getSmgr().getVertexBufferObjectManager());
		hintSprite.setAlpha(0);
		hintSprite.registerEntityModifier(loopModifier);

		return hintSprite;
	}

	private void showNextHint() {
		// The previous hint is removed first. For a cut hint the sprite is the edge itself, so
		// only its modifiers and tint are reset rather than detaching the edge.
		if (mPrevHint != null && mPrevHint.sprite != null) {
			mPrevHint.sprite.clearEntityModifiers();

			if (mPrevHint.actionType == ActionType.CUT_EDGE) {
				mPrevHint.sprite.setColor(1f, 1f, 1f);
			} else {
				getSmgr().detachEntity(mPrevHint.sprite);
			}
		}

		// Nothing new is shown when hints are off or the level has none.
		if (mLevel.hasHints() && mHintIndex != null) {
			Hint hint = mLevel.hints.get(mHintIndex);
			if (hint.actionType == ActionType.CUT_EDGE) {
				// Cut hints pulse the edge's colour toward 1, 0.3, 1 and back, the same tint given
				// to the other hint sprites, with the same 0.375 s, 0.75 s, 0.375 s timing but no
				// lead delay.
				LoopEntityModifier loopModifier = new LoopEntityModifier(new SequenceEntityModifier(
						new ColorModifier(0.375f, 1f, 1f, 1f, 0.3f, 1f, 1f), new DelayModifier(0.75f),
						new ColorModifier(0.375f, 1f, 1f, 0.3f, 1f, 1f, 1f)));

				hint.inEdge.sprite.registerEntityModifier(loopModifier);
				hint.sprite = hint.inEdge.sprite;
			} else if (hint.actionType == ActionType.FREEZE_SPIDER) {
				TexturePackerTextureRegion texRegHint = mTexPackManager.getTextureRegion("gp_actions_croped",
						"ice_cube.png");
				// Trimmed regions are shifted by their source position, so the image sits where it
				// would within a 128 dip frame centred on the node.
				float rectSize = Tools.dipToPixel(128f);
				float x = hint.inNode.x - rectSize / 2 + texRegHint.getSourceX();
				float y = hint.inNode.y - rectSize / 2 + texRegHint.getSourceY();
				Sprite hintSprite = getHintSprite(hint, texRegHint, x, y, 1.0f);
				hintSprite.setScale(0.8f);
				hintSprite.setColor(1f, 0.3f, 1f);

				getChild(LAYER_ABOVEALL).attachChild(hintSprite);
				hint.sprite = hintSprite;
			} else if (hint.actionType == ActionType.TESLA_TOWER) {
				TextureRegion texRegHint = mTexPackManager.getTextureRegion("gp_commons", "hint_tesla_tower.png");
				float x = hint.inNode.x - texRegHint.getWidth() / 2;
				float y = hint.inNode.y - texRegHint.getHeight() / 2;
				Sprite hintSprite = getHintSprite(hint, texRegHint, x, y, 1.0f);

				getChild(LAYER_ABOVEALL).attachChild(hintSprite);
				hint.sprite = hintSprite;
			} else if (hint.actionType == ActionType.SPRING_TRAP) {
				TextureRegion texRegHint = mTexPackManager.getTextureRegion("gp_commons", "hint_spring_trap.png");
				float x = hint.inNode.x - texRegHint.getWidth() / 2;
				float y = hint.inNode.y - texRegHint.getHeight() / 2;
				Sprite hintSprite = getHintSprite(hint, texRegHint, x, y, 1.0f);

				getChild(LAYER_ABOVEALL).attachChild(hintSprite);
				hint.sprite = hintSprite;
			} else if (hint.actionType == ActionType.COSTUME_BUG && hint.inNode != null && hint.inNode.taker != null
					&& hint.inNode.taker instanceof Bug) {
				// Costume hints show only when the hinted node still holds a bug. The costume
				// image is chosen from the bug type's lower-case name followed by _costume.png.
				Bug bug = (Bug) hint.inNode.taker;

				String sCostumeName = bug.type.name().toLowerCase(Locale.ENGLISH) + "_costume.png";
				TexturePackerTextureRegion texRegCostume = mTexPackManager.getTextureRegion("bug_costumes",
						sCostumeName);

				float rectSize = Tools.dipToPixel(128f);
				float x = hint.inNode.x - rectSize / 2 + texRegCostume.getSourceX();
				float y = hint.inNode.y - rectSize / 2 + texRegCostume.getSourceY();
				Sprite hintSprite = getHintSprite(hint, texRegCostume, x, y, 0);
				hintSprite.setColor(1f, 0.3f, 1f);

				getChild(LAYER_ABOVEALL).attachChild(hintSprite);
				hint.sprite = hintSprite;
			}

			mPrevHint = hint;

			// Increment index and clear it if no more hints left
			mHintIndex++;
			// With 3 hints, indexes 0, 1 and 2 are shown on successive calls, and then the index
			// becomes null, ending the sequence.
			if (mHintIndex >= mLevel.hints.size()) {
				mHintIndex = null;
			}
		}
	}

	private void executeAchievement(AchievementType pAchievementType) {
		// Only when execute returns true does a sound play and a notice appear. The retry notice
		// formats its text with 10, the retry count that triggers it.
		if (AchievementUtil.execute(getSmgr(), pAchievementType)) {
			SoundsPlayer.getInstance().playSound("achivement");

			if (pAchievementType == AchievementType.RETRY_LEVEL) {
				String notiText = getSmgr().getString(pAchievementType.resBodyString, 10);
				mGameModalUtil.showAchievementNotiBar(mGamePlayHUD, notiText, pAchievementType.qCoins);
			} else {
				mGameModalUtil.showAchievementNotiBar(mGamePlayHUD, pAchievementType);
			}
		}
	}

	// ----- Gestures handling methods -----

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
		// The gesture detector receives every event, even when taps are blocked below.
		mGameGestureDetector.onTouchEvent(pTouchEvent);

		// Just allow to tap on the screen if there
		// are no spiders moving and the level is playing
		if ((Spider.MOVING_COUNTER <= 0) && !hasWin()) {
			// Scene touch coordinates share the same space as node and edge positions, so they can
			// be passed straight to the marking callbacks.
			PointF pointF = new PointF(pTouchEvent.getX(), pTouchEvent.getY());

			if (pTouchEvent.isActionDown()) {
				onTapUp = false;
				if (mGamePlayHUD.getSelectedAction() == ActionType.CUT_EDGE) {
					mMarkEdgeDown.onCallback(pointF);
				} else {
					mMarkNodeDown.onCallback(pointF);
				}

				// Test double tapping
				if (mTapHandler.getTimerSecondsElapsed() > 0 && !mTapHandler.isTimerCallbackTriggered()) {
					// A tap timer that is still counting means a second touch down within 0.2 s.
					// That is treated as a double tap: the timer stops, and the first tap's
					// pending action is dropped. Otherwise the timer restarts for this tap.
					unregisterUpdateHandler(mTapHandler);
					mTapHandler.reset();

					mGameGestureDetector.onDoubleTap(pTouchEvent);
				} else {
					mTapHandler.reset();
					registerUpdateHandler(mTapHandler);
				}
			} else if (pTouchEvent.isActionMove()) {
				if (mGamePlayHUD.getSelectedAction() == ActionType.CUT_EDGE) {
					mMarkEdgeMove.onCallback(pointF);
				} else {
					mMarkNodeMove.onCallback(pointF);
				}
			} else if (pTouchEvent.isActionUp()) {
				onTapUp = true;

				// If the finger lifts after 0.2 s, the timer has already fired while onTapUp was
				// false, so the action runs here instead. A quicker lift leaves the action to the
				// timer.
				if (mTapHandler.isTimerCallbackTriggered()) {
					makeActionUp();
				}
			}
		}

		// Every touch is reported as handled.
		return true;
	}

	private void makeActionUp() {
		// The selected HUD action decides which up callback runs, and each callback acts on the
		// current mark.
		if (onTapUp) {
			if (mGamePlayHUD.getSelectedAction() == ActionType.CUT_EDGE) {
				mCutEdgeUp.onCallback(null);
			} else if (mGamePlayHUD.getSelectedAction() == ActionType.FREEZE_SPIDER) {
				mFreezeSpiderUp.onCallback(null);
			} else if (mGamePlayHUD.getSelectedAction() == ActionType.TESLA_TOWER) {
				mLocateTeslaTowerUp.onCallback(null);
			} else if (mGamePlayHUD.getSelectedAction() == ActionType.SPRING_TRAP) {
				mLocateSpringTrapUp.onCallback(null);
			} else if (mGamePlayHUD.getSelectedAction() == ActionType.COSTUME_BUG) {
				mPutBugCostumeUp.onCallback(null);
			}
		}
	}

	// /***************/
	// /*************** INTERSTIAL ADS ****************/
	// /***************/

	private boolean mustShowAds() {
		// Ads run in the free version, or when forced by the forceAds preference or by the two
		// store providers checked in Configuration.
		final boolean forceAds = SimplePreferences.getInstance(getSmgr()).getBoolean("forceAds", false)
				|| Configuration.provider == Provider.SAMSUNG_APPS || Configuration.provider == Provider.TYPHOON;
		return !Configuration.isFullVersion || forceAds;
	}
	
	private void putAds() {		
		getSmgr().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SimplePreferences.getInstance(getSmgr());

				// The banner is laid out at the bottom left of gameLayout, and Cache.SHOW_ADS is
				// set once the banner and interstitial are set up.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_LEFT);
				
				RelativeLayout layout = (RelativeLayout) getSmgr().findViewById(R.id.gameLayout);

				setupAdmobInterstitial();
				loadInterstitial();
								
				setupAdMob(layout, params);

				Cache.SHOW_ADS = true;
			}
		});
	}
	
	private void setupAdmobInterstitial(){
		//Create an interstitial.
		interstitial = new InterstitialAd(getSmgr());
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
		
		interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				// interAdReceived is cleared on close or failure, so showInterAds reports nothing
				// until loadInterstitial brings in another ad.
				interAdReceived = false;
				super.onAdClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				interAdReceived = false;
				super.onAdFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				LogUtil.i("onReceiveAd insterstitial..");
				interAdReceived = true;
			}
		});		
	}

	public boolean showInterAds() {
		// Returns true as soon as a loaded ad exists; the show itself is posted to the UI thread
		// and happens afterwards.
		boolean shown = false;
		if (interstitial != null && interAdReceived){
			getSmgr().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LogUtil.i("showInterAds");
					interstitial.show();
				}
			});
			shown = true;
		}

		return shown;
	}

	public void loadInterstitial() {
		getSmgr().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.i("Loading interstitial ad request!");
				// Requests are skipped until setupAdmobInterstitial has created the ad object.
				if (interstitial != null) {
				    AdRequest adRequest = new AdRequest.Builder().build();
				    interstitial.loadAd(adRequest);
				}
			}
		});

	}
	
	private void showAds() {
		getSmgr().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// showAds and hideAds set Cache.SHOW_ADS and the banner's visibility together on
				// the UI thread.
				Cache.SHOW_ADS = true;				
				if (adView != null) {
					adView.setVisibility(Cache.SHOW_ADS ? View.VISIBLE : View.GONE);					
				}
			}
		});
	}

	private void hideAds() {
		getSmgr().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Cache.SHOW_ADS = false;
				if (adView != null) {
					adView.setVisibility(Cache.SHOW_ADS ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
	
	protected void setupAdMob(RelativeLayout layout, RelativeLayout.LayoutParams params) {
		LogUtil.i("ADS: Setting up Admob.");

		String admobId = SimplePreferences.getInstance(getSmgr()).getString("admob_id", "YOUR_ADMOB_BANNER_ID");
		LogUtil.i("Admob id: " + admobId);
		AdView admobAd = new AdView(getSmgr());
		// FOCUS_BLOCK_DESCENDANTS keeps the banner's child views from taking focus, so D-pad focus
		// stays out of them.
		admobAd.setAdSize(AdSize.SMART_BANNER);
		admobAd.setAdUnitId("YOUR_ADMOB_BANNER_ID");
		admobAd.setLayoutParams(params);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		admobAd.loadAd(adRequest);
		admobAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// A banner from an earlier setup is removed from the layout before the new one replaces it
		// in adView.
		if (adView != null) {
			layout.removeView(adView);
		}
		layout.addView(admobAd);
		adView = admobAd;

		adView.setVisibility(Cache.SHOW_ADS ? View.VISIBLE : View.GONE);
		LogUtil.i("ADS in admob visible: " + Cache.SHOW_ADS);
	}
	
	private void removeAds() {
		// This does anything only when a banner exists; the banner is hidden and removed from the
		// layout on the UI thread.
		if (adView != null) {
			getSmgr().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Cache.SHOW_ADS = false;
					LogUtil.i("Removing ads...");
					adView.setVisibility(View.INVISIBLE);
					RelativeLayout layout = (RelativeLayout) getSmgr().findViewById(R.id.gameLayout);
					layout.removeView(adView);
				}
			});
		}
	}

	// ----- Controller support -----

	private void createFingerDPad() {
		// The pointer is attached directly to the scene, after the seven layers, so it draws above
		// them and survives the layer clears in reloadLevel and nextLevel.
		DPadZone.mActivated = true;
		ZoomCamera zCamera = getSmgr().getZoomCamera();
		ITextureRegion texRegFinger = TexturePackManager.getInstance().getTextureRegion("gp_commons", "finger.png");
		// The pointer starts at the camera centre.
		mSpriteFinger = new Sprite(zCamera.getCenterX(), zCamera.getCenterY(), texRegFinger, getSmgr()
				.getVertexBufferObjectManager());
		attachChild(mSpriteFinger);
	}

	private void onKeyDownInGame(int keyCode) {
		float xoffset = 0, yoffset = 0;
		ZoomCamera zCamera = getSmgr().getZoomCamera();

		mKeyPressedSet.add(keyCode);

		if (mSpriteFinger == null && DPadZone.isUsingDPad(keyCode)) {
			createFingerDPad();
		}

		// Increase DPad acceleration on every key down
		if (mKeyPressedSet.contains(keyCode)) {
			// Repeated key-down events while a key is held compound the multiplier, giving steps
			// of 11, 12.1, 13.3 dip and so on until onKeyUpInGame resets it.
			dPadAcceleration *= 1.1f;
		}

		// Check simultaneos keys pressed
		if (mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_LEFT)) {
			// Held keys give a base offset, checked in the order left, right, up, down. The
			// pressed key, handled below, may then set the other axis, so holding LEFT and
			// pressing UP moves diagonally.
			xoffset = -Tools.dipToPixel(dPadAcceleration * 10);
		} else if (mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_RIGHT)) {
			xoffset = Tools.dipToPixel(dPadAcceleration * 10);
		} else if (mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_UP)) {
			yoffset = -Tools.dipToPixel(dPadAcceleration * 10);
		} else if (mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_DOWN)) {
			yoffset = Tools.dipToPixel(dPadAcceleration * 10);
		}

		// Zoom keys change the zoom factor in steps of 0.1 through the gesture detector rather
		// than setting the camera directly.
		if (keyCode == KeyEvent.KEYCODE_ZOOM_IN || keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
			mGameGestureDetector.setZoomFactor(zCamera.getZoomFactor() + 0.1f);
		} else if (keyCode == KeyEvent.KEYCODE_ZOOM_OUT || keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
			mGameGestureDetector.setZoomFactor(zCamera.getZoomFactor() - 0.1f);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			xoffset = -Tools.dipToPixel(dPadAcceleration * 10);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			xoffset = Tools.dipToPixel(dPadAcceleration * 10);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			yoffset = -Tools.dipToPixel(dPadAcceleration * 10);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			yoffset = Tools.dipToPixel(dPadAcceleration * 10);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Confirm acts like a touch down at the pointer, under the same rule as taps: no
			// spider moving and bugs still left.
			if (Spider.MOVING_COUNTER == 0 && !hasWin()) {
				getSelectedActionDown().onCallback(new PointF(mSpriteFinger.getX(), mSpriteFinger.getY()));
			}
		} else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
			// Button Y cycles the HUD's selected action.
			mGamePlayHUD.goToNextAction();
		}

		if (DPadZone.isUsingDPad(keyCode)) {
			// The pointer stays inside the level with its whole sprite visible; x runs from 0 to
			// boundMaxX minus the sprite width.
			float fingerX = MathUtils.bringToBounds(0, mLevel.boundMaxX - mSpriteFinger.getWidth(),
					mSpriteFinger.getX() + xoffset);
			float fingerY = MathUtils.bringToBounds(0, mLevel.boundMaxY - mSpriteFinger.getHeight(),
					mSpriteFinger.getY() + yoffset);

			mSpriteFinger.setPosition(fingerX, fingerY);

			// Validate camera position
			// Center the screen over the finger
			if (mSpriteFinger.getY() < zCamera.getYMin()
					|| mSpriteFinger.getY() + mSpriteFinger.getHeight() > zCamera.getYMax()) {
				// When the pointer leaves the visible area, the camera moves by the same offset,
				// so the view follows it.
				zCamera.offsetCenter(0, yoffset);
			}
			if (mSpriteFinger.getX() < zCamera.getXMin()
					|| mSpriteFinger.getX() + mSpriteFinger.getWidth() > zCamera.getXMax()) {
				zCamera.offsetCenter(xoffset, 0);
			}

			// Move marked node or edge
			if (mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_CENTER)
					|| mKeyPressedSet.contains(KeyEvent.KEYCODE_ENTER)) {
				// Holding confirm while moving works like dragging: moving off the marked item
				// cancels the mark.
				getSelectedActionMove().onCallback(new PointF(mSpriteFinger.getX(), mSpriteFinger.getY()));
			}
		}
	}

	private void onKeyUpInGame(int keyCode) {
		mKeyPressedSet.remove(keyCode);
		// The acceleration resets only once all four direction keys are released.
		if (!mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_DOWN)
				&& !mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_UP)
				&& !mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_LEFT)
				&& !mKeyPressedSet.contains(KeyEvent.KEYCODE_DPAD_RIGHT)) {
			dPadAcceleration = 1f;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pauseLevel();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mGamePlayHUD.slidePanel();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Releasing confirm performs the selected action on whatever is marked.
			if (mMarkedEdge != null || mMarkedNode != null) {
				getSelectedActionUp().onCallback(null);
			}
		}
	}

	private Callback<PointF> getSelectedActionDown() {
		// These three helpers pick the down, move and up callbacks for the HUD's selected action,
		// the same choice the touch handlers make.
		return mGamePlayHUD.getSelectedAction() == ActionType.CUT_EDGE ? mMarkEdgeDown : mMarkNodeDown;
	}

	private Callback<PointF> getSelectedActionMove() {
		return mGamePlayHUD.getSelectedAction() == ActionType.CUT_EDGE ? mMarkEdgeMove : mMarkNodeMove;
	}

	private Callback<Void> getSelectedActionUp() {
		return mGamePlayHUD.getSelectedAction() == ActionType.CUT_EDGE ? mCutEdgeUp
				: mGamePlayHUD.getSelectedAction() == ActionType.FREEZE_SPIDER ? mFreezeSpiderUp : mGamePlayHUD
						.getSelectedAction() == ActionType.TESLA_TOWER ? mLocateTeslaTowerUp : mGamePlayHUD
						.getSelectedAction() == ActionType.SPRING_TRAP ? mLocateSpringTrapUp : mGamePlayHUD
						.getSelectedAction() == ActionType.COSTUME_BUG ? mPutBugCostumeUp : null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a modal is open, keys go to the modal instead of the level.
		if (!hasChildScene()) {
			onKeyDownInGame(keyCode);
		} else {
			mGameModalUtil.onKeyDown(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!hasChildScene()) {
			onKeyUpInGame(keyCode);
		} else {
			// BACK on the pause, win or lose modal leaves for the level list, and the event is
			// reported as not consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mGameModalUtil.getModalType() == ModalType.PAUSE || mGameModalUtil.getModalType() == ModalType.WIN
						|| mGameModalUtil.getModalType() == ModalType.LOSE) {
					exitGameplay(SceneManager.RESULT_CODE_DEFAULT);
				}
				return false;
			} else if (hasChildScene()) {
				mGameModalUtil.onKeyUp(keyCode);
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPauseGame() {
		// While an interstitial covers the game, showInterstitial is true, so the pause modal is
		// not opened.
		Cache.SHOW_ADS = false;
		if (!showInterstitial) {
            pauseLevel();
        }
	}
	@Override
	public void onResumeGame() {
		Cache.SHOW_ADS = true;
		// A pending exit takes priority. The flag is cleared before the second check, so the level
		// change below does not also run.
		if (mExiting && showInterstitial) {
			showInterstitial = false;
			getSmgr().popState(mCode);
		}
		// Otherwise a pending level change resumes: nextLevel runs again and, with the flag now
		// clear, goes ahead without an ad.
		if (showInterstitial) {
			showInterstitial = false;
			nextLevel();
        }
	}
	

	// ----- Finalizers -----
	private void unloadResources() {
		final ZoomCamera zCamera = getSmgr().getZoomCamera();
		// The HUD is detached from the shared camera before the resources it uses are released.
		zCamera.setHUD(null);

		// Mirrors onCreateResources, using the same pack keys and background file name.
		mTexPackManager.unloadTexturePacks(mTexPackKeys);
		mTexPackManager.unloadTexturePacks(mLevel.background.fileName);

		SpiderType.unloadAllTextures();
		BugType.unloadAllTextures();

		mFontHelp.unloadTextures();

		mGameModalUtil.unloadResources();
		mGamePlayHUD.unloadResources();

		SoundsPlayer.getInstance().unloadMusic(mLevel.musicAsset);
	}

	@Override
	public void onDestroy() {
		Cache.SHOW_ADS = false;
		removeAds();
		unloadResources();

		// The static callback refers to this scene, so it is cleared when the scene is destroyed.
		DPadZone.mDeactivateCallback = null;
		AnalyticsTracker.getInstance(getSmgr()).decrementActivityCount();
	}
}
