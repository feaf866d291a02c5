/*
 * Builds and shows the game's overlay dialogs (pause, win, lose, hint purchase, yes/no
 * confirmations, difficulty, achievement, promo, loading) and two kinds of sliding notification
 * bar, drawing mostly from one texture pack and two bitmap fonts that loadResources must load
 * first. Each create method that shows a dialog builds a CameraScene with a dimming rectangle and
 * a background sprite, adds TiledButton children, sets it as the child scene of the given scene
 * and records its ModalType in mModalType. Every dialog except the loading panel also stores a
 * DPadZone of its buttons under that type. Most button handlers play a sound and then run a
 * Callback field set by setCallbacks, a per-call Callback, or back() on the dialog. onKeyDown and
 * onKeyUp forward keys to the DPadZone of the current mModalType, and mNotiBarVisible lets only
 * one notification bar slide at a time.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.Intent;
import android.net.Uri;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.enums.Difficulty;
import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.extras.TiledButton;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.Scenario;
import com.lordalin.greedyspiders2.scenes.MenuScene;

import java.util.HashMap;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.preferences.SimplePreferences;

/**
 * One instance serves one SceneManager, and its mutable state is shared by every modal it creates,
 * so mModalType and mNotiBarVisible describe the most recent modal and bar rather than each scene
 * separately.
 */
public class GameModalUtil {

	/**
	 * Used for dialog body text and for both notification bars; null until loadResources runs.
	 */
	private BitmapFont mFontSansBold42;
	/**
	 * Used for titles, the coin count and the word labels drawn on buttons; null until
	 * loadResources runs.
	 */
	private BitmapFont mFontOogieBoogie65;
	/**
	 * Holds every modal graphic except the promo banner; its texture is loaded in loadResources
	 * and released in unloadResources.
	 */
	private TexturePack mTexPackModal;
	/**
	 * Looks up regions by image file name. Tiled buttons are built on the texture of this
	 * library's entry 0, so all button frames must sit on that same texture.
	 */
	private TexturePackTextureRegionLibrary mTexRegLib;

	/**
	 * Run with null by the win modal's Next button.
	 */
	private Callback<Void> mNextCallback;
	/**
	 * Run by the Restart button of the pause, win and lose modals.
	 */
	private Callback<Void> mRestartCallback;
	/**
	 * Run by the pause modal's close button, but only after makeHideEffect has finished sliding
	 * the modal out.
	 */
	private Callback<Void> mCloseCallback;
	/**
	 * Run by the Levels button of the pause, win and lose modals.
	 */
	private Callback<Void> mLevelsCallback;
	/**
	 * Run by the Sounds button. The button's frame is read from SoundsState only when the modal is
	 * built, so a change made here does not redraw the icon of a modal that is already open.
	 */
	private Callback<Void> mSoundsCallback;
	/**
	 * Run by the hint dialog's Yes button, or straight away by createHintModal when it shows no
	 * dialog.
	 */
	private Callback<Void> mUseHintCallback;

	/**
	 * Set when a bar starts and cleared when its final slide ends. createPauseModal,
	 * createWinModal and createLoseModal also force it to false. While it is true, showNotiBar and
	 * showAchievementNotiBar drop their text instead of queueing it.
	 */
	private boolean mNotiBarVisible = false;

	/**
	 * Supplies the camera, screen size, scale, vertex buffer manager, assets, strings and
	 * preferences for everything built here.
	 */
	private SceneManager mSceneManager;

	/**
	 * Keys for mModalType and mDPadZones. LOADING is set by createLoadingModal, but no zone is
	 * ever stored under it.
	 */
	public enum ModalType { PAUSE, WIN, LOSE, HINT, FACEBOOK, RATE, DIFFICULTY, 
								RESET, EXIT, ACHIEVEMENT, PROMO, LOADING }

	/**
	 * Holds the most recently created modal. Every create method overwrites it, except
	 * createHintModal when it shows no dialog, and only the hint dialog's "no" button restores the
	 * previous value. Closing any other modal with back() leaves it unchanged.
	 */
	private ModalType mModalType;
	/**
	 * Holds one DPadZone per modal type, made of the rows of buttons the keys move between.
	 * Building a modal of the same type again replaces its entry. No entry is removed when a modal
	 * closes, so key events keep reaching the last zone stored for mModalType.
	 */
	private HashMap<ModalType, DPadZone> mDPadZones;

	/**
	 * Only stores the manager and an empty zone map. Fonts, texture pack and callbacks stay null
	 * until loadResources and setCallbacks run.
	 */
	public GameModalUtil(SceneManager pSceneManager) {
		mSceneManager = pSceneManager;
		mDPadZones = new HashMap<ModalType, DPadZone>();
	}

	/**
	 * Loads both fonts and the modal texture pack from folders under fonts/ and gfx/ whose names
	 * end with Tools.getDefFolder.
	 */
	public void loadResources() {
		// Plain concatenation, so getDefFolder must end with a path separator for the file names
		// below to land inside that folder.
		final String strFontSrc = "fonts/" + Tools.getDefFolder();
		mFontOogieBoogie65 = new BitmapFont(mSceneManager.getTextureManager(), 
				mSceneManager.getAssets(), strFontSrc + "oogieBoogie_65.fnt", 
				TextureOptions.BILINEAR);
		// Each font must be loaded before any Text built on it is drawn.
		mFontOogieBoogie65.load();

		mFontSansBold42 = new BitmapFont(mSceneManager.getTextureManager(), 
				mSceneManager.getAssets(), strFontSrc + "gillSansBold_42.fnt", 
				TextureOptions.BILINEAR);
		mFontSansBold42.load();

		TexturePackLoader texPackLoader = new TexturePackLoader(
				mSceneManager.getTextureManager(), "gfx/" + Tools.getDefFolder());
		try {
			mTexPackModal = texPackLoader.loadFromAsset(mSceneManager.getAssets(), "gp_modal.xml");
			mTexPackModal.loadTexture();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Cached so every later lookup by file name goes straight to the library instead of
		// through the pack.
		mTexRegLib = mTexPackModal.getTexturePackTextureRegionLibrary();
	}

	/**
	 * Releases the textures of both fonts and the pack. After this, no modal or bar should be
	 * built until loadResources runs again.
	 */
	public void unloadResources() {
		mFontOogieBoogie65.unload();
		mFontSansBold42.unload();
		mTexPackModal.unloadTexture();
	}

	/**
	 * Stores the handlers used by the pause, win, lose and hint modals. The button handlers call
	 * these fields without a null check, so this must run before any of those buttons can be
	 * pressed.
	 */
	public void setCallbacks(Callback<Void> pCloseCallback, 
			Callback<Void> pLevelsCallback, Callback<Void> pSoundsCallback,
			Callback<Void> pRestartCallback, Callback<Void> pNextCallback, 
			Callback<Void> pUseHintCallback) {
		mCloseCallback = pCloseCallback;
		mLevelsCallback = pLevelsCallback;
		mSoundsCallback = pSoundsCallback;
		mRestartCallback = pRestartCallback;
		mNextCallback = pNextCallback;
		mUseHintCallback = pUseHintCallback;
	}

	/**
	 * Picks the sound button's frame from the global SoundsState. The region array lists on,
	 * on-over, fx, fx-over, off, off-over, so the normal frames sit at even indices 0, 2 and 4,
	 * and each pressed frame is the next odd index. Any other state leaves the frame unchanged.
	 */
	private void setBtnSoundState(TiledSprite pBtnSounds) {
		final SoundsState soundsState = SoundsPlayer.getInstance().getSoundsState();
		if (soundsState == SoundsState.ON) {
			pBtnSounds.setCurrentTileIndex(0);
		} else if (soundsState == SoundsState.FX) {
			pBtnSounds.setCurrentTileIndex(2);
		} else if (soundsState == SoundsState.OFF) {
			pBtnSounds.setCurrentTileIndex(4);
		}
	}

	/**
	 * Fades the dimming rectangle from alpha 0 to 0.5 and slides the modal from its initial X to
	 * the horizontal centre, both in 0.3 s. For example, an 800 px screen and a 400 px modal give
	 * toX = 400 - 200 = 200. The Y position is left as built.
	 */
	private void makeShowEffect(final Sprite pSpriteModal, final Rectangle pRectAlpha) {
		pRectAlpha.registerEntityModifier(new AlphaModifier(0.3f, 0.0f, 0.5f));
		// Uses the unscaled width. The result still centres because the sprite's scale is applied
		// about its own centre.
		final float toX = mSceneManager.getScreenWidth() / 2 - pSpriteModal.getWidth() / 2; 
		pSpriteModal.registerEntityModifier(new MoveXModifier(0.3f, 
				pSpriteModal.getInitialX(), toX, EaseQuadOut.getInstance()));
	}

	/**
	 * Reverses makeShowEffect over the same 0.3 s: alpha goes from 0.5 to 0, and the modal slides
	 * from its current X back to its off-screen initial X. pCallback runs only when the slide
	 * finishes, so its effects happen after the modal is out of view. It is called without a null
	 * check.
	 */
	private void makeHideEffect(final Sprite pSpriteModal, final Rectangle pRectAlpha,
			final Callback<Void> pCallback) {
		pRectAlpha.registerEntityModifier(new AlphaModifier(0.3f, 0.5f, 0.0f));
		pSpriteModal.registerEntityModifier(new MoveXModifier(0.3f, 
				pSpriteModal.getX(), pSpriteModal.getInitialX(), new IEntityModifierListener() {

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						pCallback.onCallback(null);
					}

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				}, EaseQuadOut.getInstance()));
	}

	/**
	 * Draws three star outlines at fixed spots on the modal, each holding a filled star scaled to
	 * zero, and animates only the first pQuantity fills. Values above 3 act like 3, and 0 or less
	 * leave three empty outlines. Each fill waits its delay (0.1, 0.85 or 1.6 s), then grows from
	 * 0 to 1.1 over 1 s with an elastic ease, playing its sound as the grow begins.
	 */
	private void addStarsToModal(final Sprite pSModal, final int pQuantity) {
		// Add star one.
		final TexturePackerTextureRegion trStarStroke = mTexRegLib.get("star_stroke.png");
		final TexturePackerTextureRegion trStar = mTexRegLib.get("star.png");

		// Subtracting half the source size centres each outline on its dip point. The outlines get
		// larger from left to right, at scales 0.61, 0.78 and 1.0.
		final Sprite sStarOneStroke = new Sprite(Tools.dipToPixel(130.4f) - trStarStroke.getSourceWidth() / 2, 
				Tools.dipToPixel(44.0f) - trStarStroke.getSourceHeight() / 2, 
				trStarStroke, mSceneManager.getVertexBufferObjectManager());
		sStarOneStroke.setScale(0.61f);
		pSModal.attachChild(sStarOneStroke);

		// As a child of the outline, the fill inherits the outline's position and scale, so the
		// three fills reach different final sizes.
		final Sprite sStarOne = new Sprite(trStar.getSourceX(), trStar.getSourceY(), 
				trStar, mSceneManager.getVertexBufferObjectManager());
		sStarOneStroke.attachChild(sStarOne);
		// Scale 0 keeps an unearned star invisible; only the branch below ever grows it.
		sStarOne.setScale(0.0f);
		if (pQuantity >= 1) {
			// The delay runs first inside the sequence, so the sound hook fires when the visible
			// grow starts, not when the modal opens.
			sStarOne.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.1f), new ScaleModifier(1.0f, 0.0f, 1.1f, new IEntityModifierListener() {

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {}

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							SoundsPlayer.getInstance().playSound("win_1star");						
						}
					}, EaseElasticOut.getInstance())));
		}

		// Add star two.
		final Sprite sStarTwoStroke = new Sprite(Tools.dipToPixel(168.4f) - trStarStroke.getSourceWidth() / 2, 
				Tools.dipToPixel(41.8f) - trStarStroke.getSourceHeight() / 2, 
				trStarStroke, mSceneManager.getVertexBufferObjectManager());
		sStarTwoStroke.setScale(0.78f);
		pSModal.attachChild(sStarTwoStroke);

		final Sprite sStarTwo = new Sprite(trStar.getSourceX(), trStar.getSourceY(), 
				trStar, mSceneManager.getVertexBufferObjectManager());
		sStarTwoStroke.attachChild(sStarTwo);
		sStarTwo.setScale(0.0f);
		// Starts at 0.85 s while the first star is still growing until 1.1 s, so the two
		// animations overlap by 0.25 s.
		if (pQuantity >= 2) {
			sStarTwo.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.85f), new ScaleModifier(1.0f, 0.0f, 1.1f, new IEntityModifierListener() {

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {}

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							SoundsPlayer.getInstance().playSound("win_2stars");						
						}
					}, EaseElasticOut.getInstance())));
		}

		// Add star three.
		final Sprite sStarThreeStroke = new Sprite(Tools.dipToPixel(214.0f) - trStarStroke.getSourceWidth() / 2, 
				Tools.dipToPixel(39.6f) - trStarStroke.getSourceHeight() / 2, 
				trStarStroke, mSceneManager.getVertexBufferObjectManager());
		sStarThreeStroke.setScale(1.0f);
		pSModal.attachChild(sStarThreeStroke);

		final Sprite sStarThree = new Sprite(trStar.getSourceX(), trStar.getSourceY(), 
				trStar, mSceneManager.getVertexBufferObjectManager());
		sStarThreeStroke.attachChild(sStarThree);
		sStarThree.setScale(0.0f);
		// Starts at 1.6 s, overlapping the second star's grow, which runs until 1.85 s.
		if (pQuantity >= 3) {
			sStarThree.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(1.6f), new ScaleModifier(1.0f, 0.0f, 1.1f, new IEntityModifierListener() {

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {}

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							SoundsPlayer.getInstance().playSound("win_3stars");						
						}
					}, EaseElasticOut.getInstance())));
		}
	}

	/**
	 * Builds the pause dialog over pScene: a title with scenario and level, then close, levels,
	 * sounds, restart, coin counter and hint buttons, and finally slides it in. It stops pScene's
	 * updates while still drawing it underneath.
	 */
	public void createPauseModal(final Scene pScene) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		// Clearing the guard lets a bar show on this modal even if an earlier bar has not finished
		// sliding out.
		mNotiBarVisible = false;
		mModalType = ModalType.PAUSE;

		final CameraScene pauseScene = new CameraScene(zCamera);
		pauseScene.setBackgroundEnabled(false);

		// Full-screen black rectangle that starts fully transparent; makeShowEffect fades it to
		// half alpha so the game dims behind the dialog.
		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		pauseScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		// Centred vertically and raised 10 dip outside the full version. An X of minus the region
		// width puts the modal just past the left edge; makeShowEffect slides from there and
		// makeHideEffect returns to it.
		float posY = mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2;
		if (!Configuration.isFullVersion) {
			posY -= Tools.dipToPixel(10.0f);
		}
		final Sprite sModal = new Sprite(
				-texRegModal.getWidth(), posY, 
				texRegModal, mSceneManager.getVertexBufferObjectManager());
		// Scaling does not change getWidth, which the title wrap width and makeShowEffect read.
		sModal.setScale(mSceneManager.getScale());
		pauseScene.attachChild(sModal);

		// Needs a loaded level whose scenarioKey is known to LevelsHandler. For example, a
		// scenario named X with level number 3 gives the title "X - 3".
		final Level level = LevelsHandler.getLoadedLevel();
		final Scenario scenario = LevelsHandler.getScenario(level.scenarioKey);
		final String sTitle = scenario.name + " - " + level.number;
		// The title wraps by words to the modal's unscaled width and is centred, then tilted -2.6
		// degrees and scaled to 0.8.
		final TextOptions tOptsLevel = new TextOptions(AutoWrap.WORDS, sModal.getWidth(), 0, HorizontalAlign.CENTER);
		final Text tLevel = new Text(0, Tools.dipToPixel(16.0f), mFontOogieBoogie65, sTitle, tOptsLevel, 
				mSceneManager.getVertexBufferObjectManager());
		tLevel.setRotation(-2.6f);
		tLevel.setScale(0.8f);
		sModal.attachChild(tLevel);

		// Frames are normal then pressed, both taken from the pack's first texture.
		final TiledTextureRegion texRegBtnClose = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_close.png"), 
						mTexRegLib.get("btn_close_over.png")});
		// The negative Y places the close button partly above the modal's top edge.
		final TiledSprite sBtnClose = new TiledButton(Tools.dipToPixel(300.0f), Tools.dipToPixel(-15.0f), 
				texRegBtnClose, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Close only starts the hide slide; mCloseCallback runs when that slide ends.
				makeHideEffect(sModal, rectAlpha, mCloseCallback);
			}
		};
		pauseScene.registerTouchArea(sBtnClose);
		sModal.attachChild(sBtnClose);

		final TiledTextureRegion texRegBtnLevels = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_levels.png"), 
						mTexRegLib.get("btn_levels_over.png")});
		final TiledSprite sBtnLevels = new TiledButton(Tools.dipToPixel(36.8f), Tools.dipToPixel(68.8f), 
				texRegBtnLevels, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Levels and Restart run their callbacks at once, with no hide animation.
				mLevelsCallback.onCallback(null);
			}
		};
		pauseScene.registerTouchArea(sBtnLevels);
		sModal.attachChild(sBtnLevels);

		final TiledTextureRegion texRegBtnSounds = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_sound_on.png"), 
						mTexRegLib.get("btn_sound_on_over.png"),
						mTexRegLib.get("btn_sound_fx.png"), 
						mTexRegLib.get("btn_sound_fx_over.png"),
						mTexRegLib.get("btn_sound_off.png"), 
						mTexRegLib.get("btn_sound_off_over.png")});
		final TiledSprite sBtnSounds = new TiledButton(Tools.dipToPixel(126.4f), 
				Tools.dipToPixel(70.8f), texRegBtnSounds, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// This handler does not refresh the button's frame; setBtnSoundState runs only
				// once, just below.
				mSoundsCallback.onCallback(null);
			}
		};
		pauseScene.registerTouchArea(sBtnSounds);
		sModal.attachChild(sBtnSounds);
		// Sets the starting frame from the current SoundsState.
		setBtnSoundState(sBtnSounds);

		final TiledTextureRegion texRegBtnRestart = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_restart.png"), 
						mTexRegLib.get("btn_restart_over.png")});
		final TiledSprite sBtnRestart = new TiledButton(Tools.dipToPixel(220.0f), 
				Tools.dipToPixel(71.6f), texRegBtnRestart, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mRestartCallback.onCallback(null);
			}
		};
		pauseScene.registerTouchArea(sBtnRestart);
		sModal.attachChild(sBtnRestart);

		// The coin balance is read once from the COINS preference count, so the label does not
		// change while the modal stays open.
		final String sCredits = String.valueOf(
				SimplePreferences.getAccessCount(mSceneManager, "COINS"));
		// Both frames use the same image, so the coin button shows no pressed state.
		final TiledTextureRegion texRegBtnCoins = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_coins.png"), 
						mTexRegLib.get("btn_coins.png")});
		final Sprite sBtnCoins = new TiledButton(Tools.dipToPixel(29.0f), Tools.dipToPixel(141.0f), 
				texRegBtnCoins, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				// Tapping the coins only shows a usage note in a bar on this modal's scene. It
				// plays no sound, and the button is left out of the DPad zone below.
				final String strCoinsUse = mSceneManager.getString(R.string.hint_coins_use);
				showNotiBar(pauseScene, strCoinsUse);
			}
		};
		pauseScene.registerTouchArea(sBtnCoins);
		sModal.attachChild(sBtnCoins);

		// The count wraps by letters at 75 dip and is centred, then tilted 6 degrees and scaled to
		// 0.95 on top of the button.
		final TextOptions tOptsCoins = new TextOptions(AutoWrap.LETTERS, Tools.dipToPixel(75.0f), 
				0.0f, HorizontalAlign.CENTER);
		final Text tCoins = new Text(0, Tools.dipToPixel(-4.0f), mFontOogieBoogie65, sCredits, 
				tOptsCoins, mSceneManager.getVertexBufferObjectManager());
		tCoins.setRotation(6.0f);
		tCoins.setScale(0.95f);
		sBtnCoins.attachChild(tCoins);

		final TiledTextureRegion texRegBtnHint = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnHint = new TiledButton(Tools.dipToPixel(164.4f), Tools.dipToPixel(150.8f), 
				texRegBtnHint, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Passes the game scene, whose child at this moment is this pause scene.
				// createHintModal saves that child as prevScene, so its No button comes back here.
				createHintModal(pScene);		
			}
		};
		pauseScene.registerTouchArea(sBtnHint);
		sModal.attachChild(sBtnHint);

		final TextOptions tOptsHint = new TextOptions(AutoWrap.LETTERS, sBtnHint.getWidth(), 
				0.0f, HorizontalAlign.CENTER);
		final Text tHint = new Text(0, Tools.dipToPixel(3.0f), mFontOogieBoogie65, 
				mSceneManager.getString(R.string.hint), tOptsHint, mSceneManager.getVertexBufferObjectManager());
		tHint.setRotation(5.5f);
		sBtnHint.attachChild(tHint);

		// Last three flags of setChildScene: pScene is still drawn underneath (draw false), stops
		// updating, and receives no touches while the dialog is up. Touch-down binding keeps a
		// gesture on the button where it began.
		makeShowEffect(sModal, rectAlpha);
		pauseScene.setTouchAreaBindingOnActionDownEnabled(true);
		pScene.setChildScene(pauseScene, false, true, true);

		// Three rows: Close alone, then Levels, Sounds and Restart, then Hint.
		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnClose},
				{sBtnLevels, sBtnSounds, sBtnRestart},
				{sBtnHint}
		}, 
		0, 0));
	}

	/**
	 * Same layout as the pause modal, but with no title, no close button and no free-version
	 * shift, a Next button in place of Hint, and pStars stars animated in.
	 */
	public void createWinModal(final Scene pScene, final int pStars) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mNotiBarVisible = false;
		mModalType = ModalType.WIN;

		final CameraScene winScene = new CameraScene(zCamera);
		winScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		winScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		// Centred vertically with no 10 dip raise, unlike the pause modal.
		final Sprite sModal = new Sprite(-texRegModal.getWidth(), mSceneManager.getScreenHeight() / 2 - 
				texRegModal.getHeight() / 2, texRegModal, mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		winScene.attachChild(sModal);

		final TiledTextureRegion texRegBtnLevels = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_levels.png"), 
						mTexRegLib.get("btn_levels_over.png")});
		final TiledSprite sBtnLevels = new TiledButton(Tools.dipToPixel(36.8f), Tools.dipToPixel(68.8f), 
				texRegBtnLevels, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mLevelsCallback.onCallback(null);
			}
		};
		winScene.registerTouchArea(sBtnLevels);
		sModal.attachChild(sBtnLevels);

		final TiledTextureRegion texRegBtnSounds = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_sound_on.png"), 
						mTexRegLib.get("btn_sound_on_over.png"),
						mTexRegLib.get("btn_sound_fx.png"), 
						mTexRegLib.get("btn_sound_fx_over.png"),
						mTexRegLib.get("btn_sound_off.png"), 
						mTexRegLib.get("btn_sound_off_over.png")});
		final TiledSprite sBtnSounds = new TiledButton(Tools.dipToPixel(126.4f), 
				Tools.dipToPixel(70.8f), texRegBtnSounds, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mSoundsCallback.onCallback(null);
			}
		};
		winScene.registerTouchArea(sBtnSounds);
		sModal.attachChild(sBtnSounds);
		setBtnSoundState(sBtnSounds);

		final TiledTextureRegion texRegBtnRestart = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_restart.png"), 
						mTexRegLib.get("btn_restart_over.png")});
		final TiledSprite sBtnRestart = new TiledButton(Tools.dipToPixel(220.0f), 
				Tools.dipToPixel(71.6f), texRegBtnRestart, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mRestartCallback.onCallback(null);
			}
		};
		winScene.registerTouchArea(sBtnRestart);
		sModal.attachChild(sBtnRestart);

		final String sCredits = String.valueOf(
				SimplePreferences.getAccessCount(mSceneManager, "COINS"));
		final TiledTextureRegion texRegBtnCoins = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_coins.png"), 
						mTexRegLib.get("btn_coins.png")});
		final Sprite sBtnCoins = new TiledButton(Tools.dipToPixel(29.0f), Tools.dipToPixel(141.0f), 
				texRegBtnCoins, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				final String strCoinsUse = mSceneManager.getString(R.string.hint_coins_use);
				showNotiBar(winScene, strCoinsUse);
			}
		};
		winScene.registerTouchArea(sBtnCoins);
		sModal.attachChild(sBtnCoins);

		final TextOptions tOptsCoins = new TextOptions(AutoWrap.LETTERS, Tools.dipToPixel(75.0f), 
				0.0f, HorizontalAlign.CENTER);
		final Text tCoins = new Text(0, Tools.dipToPixel(-4.0f), mFontOogieBoogie65, sCredits, 
				tOptsCoins, mSceneManager.getVertexBufferObjectManager());
		tCoins.setRotation(6.0f);
		tCoins.setScale(0.95f);
		sBtnCoins.attachChild(tCoins);

		final TiledTextureRegion texRegBtnNext = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnNext = new TiledButton(Tools.dipToPixel(164.4f), Tools.dipToPixel(150.8f), 
				texRegBtnNext, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Next runs mNextCallback at once; the win modal has no close path of its own.
				mNextCallback.onCallback(null);
			}
		};
		winScene.registerTouchArea(sBtnNext);
		sModal.attachChild(sBtnNext);

		final TextureRegion texRegIconNext = mTexRegLib.get("btn_icon_ff.png");
		// Centres the fast-forward icon on the button using both unscaled sizes.
		final Sprite sIconNext = new Sprite(sBtnNext.getWidth() / 2 - texRegIconNext.getWidth() / 2, 
				sBtnNext.getHeight() / 2 - texRegIconNext.getHeight() / 2, texRegIconNext, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnNext.attachChild(sIconNext);

		// Stars are added before the slide-in starts, and their delays count from now, so the
		// first star begins growing at 0.1 s while the 0.3 s slide is still running.
		addStarsToModal(sModal, pStars);
		makeShowEffect(sModal, rectAlpha);
		winScene.setTouchAreaBindingOnActionDownEnabled(true);
		// Modal update is false here, so pScene keeps updating under the win dialog; drawing and
		// touch behave as for pause.
		pScene.setChildScene(winScene, false, false, true);

		// Two rows: Levels, Sounds and Restart, then Next.
		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnLevels, sBtnSounds, sBtnRestart},
				{sBtnNext}
		}, 
		1, 0));
	}

	/**
	 * Same as the pause modal except that the title is the you_lose string, there is no close
	 * button and no free-version shift. It stops pScene's updates as pause does.
	 */
	public void createLoseModal(final Scene pScene) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mNotiBarVisible = false;
		mModalType = ModalType.LOSE;

		final CameraScene loseScene = new CameraScene(zCamera);
		loseScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		loseScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(
				-texRegModal.getWidth(), mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, 
				texRegModal, mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		loseScene.attachChild(sModal);

		final TextOptions tOptsLose = new TextOptions(AutoWrap.WORDS, sModal.getWidth(),
				0, HorizontalAlign.CENTER);
		final Text tLose = new Text(0, Tools.dipToPixel(16.0f), 
				mFontOogieBoogie65, mSceneManager.getString(R.string.you_lose), tOptsLose,
				mSceneManager.getVertexBufferObjectManager());
		tLose.setRotation(-2.6f);
		tLose.setScale(0.8f);
		sModal.attachChild(tLose);

		final TiledTextureRegion texRegBtnLevels = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_levels.png"), 
						mTexRegLib.get("btn_levels_over.png")});
		final TiledSprite sBtnLevels = new TiledButton(Tools.dipToPixel(36.8f), Tools.dipToPixel(68.8f), 
				texRegBtnLevels, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mLevelsCallback.onCallback(null);
			}
		};
		loseScene.registerTouchArea(sBtnLevels);
		sModal.attachChild(sBtnLevels);

		final TiledTextureRegion texRegBtnSounds = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_sound_on.png"), 
						mTexRegLib.get("btn_sound_on_over.png"),
						mTexRegLib.get("btn_sound_fx.png"), 
						mTexRegLib.get("btn_sound_fx_over.png"),
						mTexRegLib.get("btn_sound_off.png"), 
						mTexRegLib.get("btn_sound_off_over.png")});
		final TiledSprite sBtnSounds = new TiledButton(Tools.dipToPixel(126.4f), 
				Tools.dipToPixel(70.8f), texRegBtnSounds, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mSoundsCallback.onCallback(null);
			}
		};
		loseScene.registerTouchArea(sBtnSounds);
		sModal.attachChild(sBtnSounds);
		setBtnSoundState(sBtnSounds);

		final TiledTextureRegion texRegBtnRestart = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_restart.png"), 
						mTexRegLib.get("btn_restart_over.png")});
		final TiledSprite sBtnRestart = new TiledButton(Tools.dipToPixel(220.0f), 
				Tools.dipToPixel(71.6f), texRegBtnRestart, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				mRestartCallback.onCallback(null);
			}
		};
		loseScene.registerTouchArea(sBtnRestart);
		sModal.attachChild(sBtnRestart);

		final String sCredits = String.valueOf(
				SimplePreferences.getAccessCount(mSceneManager, "COINS"));
		final TiledTextureRegion texRegBtnCoins = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_coins.png"), 
						mTexRegLib.get("btn_coins.png")});
		final Sprite sBtnCoins = new TiledButton(Tools.dipToPixel(29.0f), Tools.dipToPixel(141.0f), 
				texRegBtnCoins, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				final String strCoinsUse = mSceneManager.getString(R.string.hint_coins_use);
				showNotiBar(loseScene, strCoinsUse);
			}
		};
		loseScene.registerTouchArea(sBtnCoins);
		sModal.attachChild(sBtnCoins);

		final TextOptions tOptsCoins = new TextOptions(AutoWrap.LETTERS, Tools.dipToPixel(75.0f), 
				0.0f, HorizontalAlign.CENTER);
		final Text tCoins = new Text(0, Tools.dipToPixel(-4.0f), mFontOogieBoogie65, sCredits, 
				tOptsCoins, mSceneManager.getVertexBufferObjectManager());
		tCoins.setRotation(6.0f);
		tCoins.setScale(0.95f);
		sBtnCoins.attachChild(tCoins);

		final TiledTextureRegion texRegBtnHint = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnHint = new TiledButton(Tools.dipToPixel(164.4f), Tools.dipToPixel(150.8f), 
				texRegBtnHint, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// As in pause, the hint dialog replaces this lose scene as pScene's child, and No
				// brings it back.
				createHintModal(pScene);		
			}
		};
		loseScene.registerTouchArea(sBtnHint);
		sModal.attachChild(sBtnHint);

		final TextOptions tOptsHint = new TextOptions(AutoWrap.LETTERS, sBtnHint.getWidth(), 
				0.0f, HorizontalAlign.CENTER);
		final Text tHint = new Text(0, Tools.dipToPixel(3.0f), mFontOogieBoogie65, 
				mSceneManager.getString(R.string.hint), tOptsHint, mSceneManager.getVertexBufferObjectManager());
		tHint.setRotation(5.5f);
		sBtnHint.attachChild(tHint);

		makeShowEffect(sModal, rectAlpha);
		loseScene.setTouchAreaBindingOnActionDownEnabled(true);
		pScene.setChildScene(loseScene, false, true, true);

		// Levels, Sounds and Restart on one row, with Hint below.
		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnLevels, sBtnSounds, sBtnRestart},
				{sBtnHint}
		}, 
		0, 2));
	}

	/**
	 * Has three outcomes. If the hint was already used in this level, or test mode is on, it runs
	 * mUseHintCallback at once and shows nothing. Otherwise, with fewer than 10 coins it shows a
	 * bar on the current child scene; with 10 or more it shows a yes/no dialog that replaces that
	 * child. For example, 7 coins gives the not-enough bar and 10 coins gives the dialog.
	 */
	public void createHintModal(final Scene pScene) {	
		// Captured before anything changes, so No can put the calling modal back. It is also the
		// scene that receives the not-enough bar.
		final Scene prevScene = pScene.getChildScene();
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		// The balance is read once, so the question shows this value even if the balance changes
		// while the dialog is open.
		final int qCoins = SimplePreferences.getAccessCount(mSceneManager, "COINS");
		final Level level = LevelsHandler.getLoadedLevel();		

		if (!HintUtil.hasUsedHintInLevel(mSceneManager, level) && !Configuration.testMode) {
			if (qCoins < 10) {
				// The cost 10 appears here, in the threshold above and in the trade question
				// below, so all three must change together.
				final String strNotEnough = String.format(
						mSceneManager.getString(R.string.hint_not_enough), 10);
				showNotiBar(prevScene, strNotEnough);
			} else {
				// Saved so that No can restore the calling modal's type, and with it the DPad zone
				// that onKeyDown uses.
				final ModalType prevModalType = mModalType;
				mModalType = ModalType.HINT;

				final CameraScene hintScene = new CameraScene(zCamera);
				hintScene.setBackgroundEnabled(false);

				final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
						mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
				// Unlike pause, this dialog appears at once, already half-dimmed and centred, with
				// no slide.
				rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
				hintScene.attachChild(rectAlpha);

				final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
				// Centred using the unscaled region size; the scale set next works about the
				// sprite's centre, so it stays centred.
				final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
						mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
						mSceneManager.getVertexBufferObjectManager());
				sModal.setScale(mSceneManager.getScale());
				hintScene.attachChild(sModal);

				final float tScale = 1.0f;
				// Fills the question with the cost of 10 and the current balance.
				final String strHint = String.format(
						mSceneManager.getString(R.string.hint_trade_question), 10, qCoins);
				// Leaves 30 dip on each side: the text starts at x = 30 dip and wraps at the modal
				// width minus 60 dip. Dividing by tScale keeps the scaled text within that width;
				// at 1.0 the width is unchanged.
				final TextOptions tOptsHint = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
						Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
				final Text tHint = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(35.0f), 
						mFontSansBold42, strHint, tOptsHint, mSceneManager.getVertexBufferObjectManager());
				// Scaling about the top-left keeps the text's left and top edges where they were
				// placed.
				tHint.setScaleCenter(0.0f, 0.0f);
				tHint.setScale(tScale);
				sModal.attachChild(tHint);

				// Every two-choice dialog uses these two slots: btn_bl at 30.67, 137.54 dip for
				// the left choice and btn_br at 164.4, 150.8 dip for the right.
				final TiledTextureRegion texRegBtnYes = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
						new ITextureRegion[] {
								mTexRegLib.get("btn_bl.png"), 
								mTexRegLib.get("btn_bl_over.png")});
				final TiledSprite sBtnYes = new TiledButton(Tools.dipToPixel(30.67f), Tools.dipToPixel(137.54f), 
						texRegBtnYes, mSceneManager.getVertexBufferObjectManager()) {
					@Override
					public void onTouchCompleted() {
						SoundsPlayer.getInstance().playSound("btn_glup");
						// Yes only runs mUseHintCallback; this handler does not remove the dialog
						// or restore mModalType.
						mUseHintCallback.onCallback(null);
					}
				};
				hintScene.registerTouchArea(sBtnYes);
				sModal.attachChild(sBtnYes);

				final TextureRegion texRegIconYes = mTexRegLib.get("btn_icon_yes.png");
				final Sprite sIconYes = new Sprite(sBtnYes.getWidth() / 2 - texRegIconYes.getWidth() / 2, 
						sBtnYes.getHeight() / 2 - texRegIconYes.getHeight() / 2, texRegIconYes, 
						mSceneManager.getVertexBufferObjectManager());
				sBtnYes.attachChild(sIconYes);

				final TiledTextureRegion texRegBtnNo = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
						new ITextureRegion[] {
								mTexRegLib.get("btn_br.png"), 
								mTexRegLib.get("btn_br_over.png")});
				final TiledSprite sBtnNo = new TiledButton(Tools.dipToPixel(164.4f), Tools.dipToPixel(150.8f), 
						texRegBtnNo, mSceneManager.getVertexBufferObjectManager()) {
					@Override
					public void onTouchCompleted() {	
						SoundsPlayer.getInstance().playSound("btn_glup");
						// Restores the type first so keys reach the calling modal's zone again.
						// The saved scene is reattached as it was, with its buttons and coin count
						// unchanged.
						mModalType = prevModalType;
						pScene.setChildScene(prevScene, false, true, true);
					}
				};
				hintScene.registerTouchArea(sBtnNo);
				sModal.attachChild(sBtnNo);

				final TextureRegion texRegIconNo = mTexRegLib.get("btn_icon_no.png");
				final Sprite sIconNo = new Sprite(sBtnNo.getWidth() / 2 - texRegIconNo.getWidth() / 2, 
						sBtnNo.getHeight() / 2 - texRegIconNo.getHeight() / 2, texRegIconNo, 
						mSceneManager.getVertexBufferObjectManager());
				sBtnNo.attachChild(sIconNo);

				hintScene.setTouchAreaBindingOnActionDownEnabled(true);	
				// Replaces the calling modal as pScene's child rather than nesting inside it.
				pScene.setChildScene(hintScene, false, true, true);

				mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
						{sBtnYes, sBtnNo}
				}, 
				0, 0));
			}
		} else {
			// No coin check and no dialog on this path, and mModalType keeps the calling modal's
			// type.
			mUseHintCallback.onCallback(null);
		}
	}

	/**
	 * Yes/no dialog whose message includes the coin reward of the FACEBOOK_LIKED achievement. Yes
	 * closes the dialog and then runs pCallback if one was given; No only closes it. It does not
	 * touch mNotiBarVisible.
	 */
	public void createFacebookModal(final MenuScene pScene, final Callback<Void> pCallback) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.FACEBOOK;

		final CameraScene facebookScene = new CameraScene(zCamera);
		facebookScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		facebookScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		facebookScene.attachChild(sModal);

		final float tScale = 1.0f;
		// getString with a format argument places the reward count into the string resource.
		final String strFacebook = mSceneManager.getString(R.string.facebook_message, 
				AchievementType.FACEBOOK_LIKED.qCoins);
		final TextOptions tOptsFacebook = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
				Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
		final Text tFacebook = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(35.0f), 
				mFontSansBold42, strFacebook, tOptsFacebook, mSceneManager.getVertexBufferObjectManager());
		tFacebook.setScaleCenter(0.0f, 0.0f);
		tFacebook.setScale(tScale);
		sModal.attachChild(tFacebook);

		final TiledTextureRegion texRegBtnYes = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_bl.png"), 
						mTexRegLib.get("btn_bl_over.png")});
		final TiledSprite sBtnYes = new TiledButton(Tools.dipToPixel(30.67f), 
				Tools.dipToPixel(137.54f), texRegBtnYes, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// back() detaches this dialog from the scene it was set on before pCallback runs;
				// a null pCallback is allowed.
				facebookScene.back();
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		};
		facebookScene.registerTouchArea(sBtnYes);
		sModal.attachChild(sBtnYes);

		final TextureRegion texRegIconYes = mTexRegLib.get("btn_icon_yes.png");
		final Sprite sIconYes = new Sprite(sBtnYes.getWidth() / 2 - texRegIconYes.getWidth() / 2, 
				sBtnYes.getHeight() / 2 - texRegIconYes.getHeight() / 2, texRegIconYes, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnYes.attachChild(sIconYes);

		final TiledTextureRegion texRegBtnNo = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnNo = new TiledButton(Tools.dipToPixel(164.4f), 
				Tools.dipToPixel(150.8f), texRegBtnNo, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				SoundsPlayer.getInstance().playSound("btn_glup");
				// No only closes; pCallback is not called.
				facebookScene.back();	
			}
		};
		facebookScene.registerTouchArea(sBtnNo);
		sModal.attachChild(sBtnNo);

		final TextureRegion texRegIconNo = mTexRegLib.get("btn_icon_no.png");
		final Sprite sIconNo = new Sprite(sBtnNo.getWidth() / 2 - texRegIconNo.getWidth() / 2, 
				sBtnNo.getHeight() / 2 - texRegIconNo.getHeight() / 2, texRegIconNo, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnNo.attachChild(sIconNo);

		facebookScene.setTouchAreaBindingOnActionDownEnabled(true);		
		pScene.setChildScene(facebookScene, false, true, true);

		// One row: Yes, then No.
		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnYes, sBtnNo}
		}, 
		0, 0));
	}

	/**
	 * Same yes/no flow as the Facebook dialog, with a message that names the configured provider.
	 */
	public void createRateModal(final Scene pScene, final Callback<Void> pCallback) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.RATE;

		final CameraScene rateScene = new CameraScene(zCamera);
		rateScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		rateScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		rateScene.attachChild(sModal);

		final float tScale = 1.0f;
		// The provider name comes from Configuration.provider, the same object whose name and
		// uriFull the promo modal uses.
		final String strRate = mSceneManager.getString(R.string.rate_message, 
				Configuration.provider.name);
		final TextOptions tOptsRate = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
				Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
		final Text tRate = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(35.0f), 
				mFontSansBold42, strRate, tOptsRate, mSceneManager.getVertexBufferObjectManager());
		tRate.setScaleCenter(0.0f, 0.0f);
		tRate.setScale(tScale);
		sModal.attachChild(tRate);

		final TiledTextureRegion texRegBtnYes = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_bl.png"), 
						mTexRegLib.get("btn_bl_over.png")});
		final TiledSprite sBtnYes = new TiledButton(Tools.dipToPixel(30.67f), 
				Tools.dipToPixel(137.54f), texRegBtnYes, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				rateScene.back();
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		};
		rateScene.registerTouchArea(sBtnYes);
		sModal.attachChild(sBtnYes);

		final TextureRegion texRegIconYes = mTexRegLib.get("btn_icon_yes.png");
		final Sprite sIconYes = new Sprite(sBtnYes.getWidth() / 2 - texRegIconYes.getWidth() / 2, 
				sBtnYes.getHeight() / 2 - texRegIconYes.getHeight() / 2, texRegIconYes, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnYes.attachChild(sIconYes);

		final TiledTextureRegion texRegBtnNo = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnNo = new TiledButton(Tools.dipToPixel(164.4f), 
				Tools.dipToPixel(150.8f), texRegBtnNo, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				SoundsPlayer.getInstance().playSound("btn_glup");
				rateScene.back();
			}
		};
		rateScene.registerTouchArea(sBtnNo);
		sModal.attachChild(sBtnNo);

		final TextureRegion texRegIconNo = mTexRegLib.get("btn_icon_no.png");
		final Sprite sIconNo = new Sprite(sBtnNo.getWidth() / 2 - texRegIconNo.getWidth() / 2, 
				sBtnNo.getHeight() / 2 - texRegIconNo.getHeight() / 2, texRegIconNo, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnNo.attachChild(sIconNo);

		rateScene.setTouchAreaBindingOnActionDownEnabled(true);	
		pScene.setChildScene(rateScene, false, true, true);

		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnYes, sBtnNo}
		}, 
		0, 0));
	}

	/**
	 * Lets the player pick Easy or Hard. The message depends on whether a difficulty is already
	 * saved. Each button logs the choice, saves it, closes the dialog and then runs pCallback if
	 * one was given.
	 */
	public void createDifficultyModal(final Scene pScene, final Callback<Void> pCallback) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.DIFFICULTY;

		final CameraScene difficultyScene = new CameraScene(zCamera);
		difficultyScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		difficultyScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		difficultyScene.attachChild(sModal);

		final float tScale = 1.0f;
		String strMessage;
		final Difficulty diff = DifficultyUtil.getSavedDifficulty(mSceneManager);
		// A null saved difficulty means the choice is being asked for the first time, so the plain
		// message is used.
		if (diff == null) {
			strMessage = mSceneManager.getString(R.string.difficulty_message);
		} else {
			// Looks up the saved difficulty's own string resource and puts it in upper case inside
			// the change message.
			strMessage = mSceneManager.getString(R.string.change_difficulty_message, 
					mSceneManager.getString(diff.resource).toUpperCase());
		}
		final TextOptions tOptsMessage = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
				Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
		final Text tMessage = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(35.0f), 
				mFontSansBold42, strMessage, tOptsMessage, mSceneManager.getVertexBufferObjectManager());
		tMessage.setScaleCenter(0.0f, 0.0f);
		tMessage.setScale(tScale);
		sModal.attachChild(tMessage);

		final TiledTextureRegion texRegBtnEasy = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_bl.png"), 
						mTexRegLib.get("btn_bl_over.png")});
		final TiledSprite sBtnEasy = new TiledButton(Tools.dipToPixel(30.67f), 
				Tools.dipToPixel(137.54f), texRegBtnEasy, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {		
				// The event label is the enum's string form followed by " selected".
				AnalyticsTracker.getInstance(mSceneManager).trackEvent("Menu", "Difficulty", 
						Difficulty.EASY + " selected");
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Saved before closing and before pCallback runs, so the callback reads the new
				// value.
				DifficultyUtil.saveDifficulty(mSceneManager, Difficulty.EASY);
				difficultyScene.back();
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		};
		difficultyScene.registerTouchArea(sBtnEasy);
		sModal.attachChild(sBtnEasy);

		// Easy and Hard are word labels wrapped by letters to the button width. Easy sits 2 dip up
		// and tilts 6 degrees; Hard sits 3 dip down and tilts 5.5 degrees.
		final TextOptions tOptsEasy = new TextOptions(AutoWrap.LETTERS, sBtnEasy.getWidth(), 
				0.0f, HorizontalAlign.CENTER);
		final Text tEasy = new Text(0, Tools.dipToPixel(-2.0f), mFontOogieBoogie65, 
				mSceneManager.getString(R.string.easy), tOptsEasy, mSceneManager.getVertexBufferObjectManager());
		tEasy.setRotation(6.0f);
		sBtnEasy.attachChild(tEasy);

		final TiledTextureRegion texRegBtnHard = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnHard = new TiledButton(Tools.dipToPixel(164.4f), 
				Tools.dipToPixel(150.8f), texRegBtnHard, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				AnalyticsTracker.getInstance(mSceneManager).trackEvent("Menu", "Difficulty", 
						Difficulty.HARD + " selected");
				SoundsPlayer.getInstance().playSound("btn_glup");
				DifficultyUtil.saveDifficulty(mSceneManager, Difficulty.HARD);
				difficultyScene.back();
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		};
		difficultyScene.registerTouchArea(sBtnHard);
		sModal.attachChild(sBtnHard);

		final TextOptions tOptsHard = new TextOptions(AutoWrap.LETTERS, sBtnHard.getWidth(), 
				0.0f, HorizontalAlign.CENTER);
		final Text tHard = new Text(0, Tools.dipToPixel(3.0f), mFontOogieBoogie65, 
				mSceneManager.getString(R.string.hard), tOptsHard, mSceneManager.getVertexBufferObjectManager());
		tHard.setRotation(5.5f);
		sBtnHard.attachChild(tHard);

		difficultyScene.setTouchAreaBindingOnActionDownEnabled(true);	
		pScene.setChildScene(difficultyScene, false, true, true);

		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnEasy, sBtnHard}
		}, 
		0, 0));
	}

	/**
	 * Confirmation for a game reset. Yes closes and then runs pCallback if one was given; No only
	 * closes. The reset itself is left to pCallback.
	 */
	public void createResetModal(final Scene pScene, final Callback<Void> pCallback) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.RESET;

		final CameraScene resetScene = new CameraScene(zCamera);
		resetScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		resetScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		resetScene.attachChild(sModal);

		final float tScale = 1.0f;
		final String strReset =  mSceneManager.getString(R.string.confirm_reset_game);
		final TextOptions tOptsMessage = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
				Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
		final Text tReset = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(35.0f), 
				mFontSansBold42, strReset, tOptsMessage, mSceneManager.getVertexBufferObjectManager());
		tReset.setScaleCenter(0.0f, 0.0f);
		tReset.setScale(tScale);
		sModal.attachChild(tReset);

		final TiledTextureRegion texRegBtnYes = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_bl.png"), 
						mTexRegLib.get("btn_bl_over.png")});
		final TiledSprite sBtnYes = new TiledButton(Tools.dipToPixel(30.67f), 
				Tools.dipToPixel(137.54f), texRegBtnYes, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Closes first, then runs pCallback; with a null pCallback, Yes acts just like No.
				resetScene.back();
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		};
		resetScene.registerTouchArea(sBtnYes);
		sModal.attachChild(sBtnYes);

		final TextureRegion texRegIconYes = mTexRegLib.get("btn_icon_yes.png");
		final Sprite sIconYes = new Sprite(sBtnYes.getWidth() / 2 - texRegIconYes.getWidth() / 2, 
				sBtnYes.getHeight() / 2 - texRegIconYes.getHeight() / 2, texRegIconYes, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnYes.attachChild(sIconYes);

		final TiledTextureRegion texRegBtnNo = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnNo = new TiledButton(Tools.dipToPixel(164.4f), 
				Tools.dipToPixel(150.8f), texRegBtnNo, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				SoundsPlayer.getInstance().playSound("btn_glup");
				resetScene.back();	
			}
		};
		resetScene.registerTouchArea(sBtnNo);
		sModal.attachChild(sBtnNo);

		final TextureRegion texRegIconNo = mTexRegLib.get("btn_icon_no.png");
		final Sprite sIconNo = new Sprite(sBtnNo.getWidth() / 2 - texRegIconNo.getWidth() / 2, 
				sBtnNo.getHeight() / 2 - texRegIconNo.getHeight() / 2, texRegIconNo, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnNo.attachChild(sIconNo);

		resetScene.setTouchAreaBindingOnActionDownEnabled(true);		
		pScene.setChildScene(resetScene, false, true, true);

		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnYes, sBtnNo}
		}, 
		0, 0));
	}

	/**
	 * Exit confirmation. Yes calls Tools.finishGame; No closes the dialog with back().
	 */
	public void createExitModal(final Scene pScene) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.EXIT;

		final CameraScene exitScene = new CameraScene(zCamera);
		exitScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		exitScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		exitScene.attachChild(sModal);

		final float tScale = 1.0f;
		final String strExit =  mSceneManager.getString(R.string.exit_message);
		final TextOptions tOptsExit = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
				Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
		final Text tExit = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(35.0f), 
				mFontSansBold42, strExit, tOptsExit, mSceneManager.getVertexBufferObjectManager());
		tExit.setScaleCenter(0.0f, 0.0f);
		tExit.setScale(tScale);
		sModal.attachChild(tExit);

		final TiledTextureRegion texRegBtnYes = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_bl.png"), 
						mTexRegLib.get("btn_bl_over.png")});
		final TiledSprite sBtnYes = new TiledButton(Tools.dipToPixel(30.67f), 
				Tools.dipToPixel(137.54f), texRegBtnYes, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// The dialog stays attached while finishGame runs.
				Tools.finishGame(mSceneManager);	
			}
		};
		exitScene.registerTouchArea(sBtnYes);
		sModal.attachChild(sBtnYes);

		final TextureRegion texRegIconYes = mTexRegLib.get("btn_icon_yes.png");
		final Sprite sIconYes = new Sprite(sBtnYes.getWidth() / 2 - texRegIconYes.getWidth() / 2, 
				sBtnYes.getHeight() / 2 - texRegIconYes.getHeight() / 2, texRegIconYes, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnYes.attachChild(sIconYes);

		final TiledTextureRegion texRegBtnNo = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_br.png"), 
						mTexRegLib.get("btn_br_over.png")});
		final TiledSprite sBtnNo = new TiledButton(Tools.dipToPixel(164.4f), 
				Tools.dipToPixel(150.8f), texRegBtnNo, 
				mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {						
				SoundsPlayer.getInstance().playSound("btn_glup");
				exitScene.back();	
			}
		};
		exitScene.registerTouchArea(sBtnNo);
		sModal.attachChild(sBtnNo);

		final TextureRegion texRegIconNo = mTexRegLib.get("btn_icon_no.png");
		final Sprite sIconNo = new Sprite(sBtnNo.getWidth() / 2 - texRegIconNo.getWidth() / 2, 
				sBtnNo.getHeight() / 2 - texRegIconNo.getHeight() / 2, texRegIconNo, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnNo.attachChild(sIconNo);

		exitScene.setTouchAreaBindingOnActionDownEnabled(true);		
		pScene.setChildScene(exitScene, false, true, true);

		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnYes, sBtnNo}
		}, 
		0, 0));
	}

	/**
	 * Shows a caller-supplied body and a "+N" coin line above a single OK button that closes the
	 * dialog. The body starts at 45 dip instead of the 35 dip used by the other message dialogs.
	 */
	public void createAchievementModal(final Scene pScene, final String pBody, final int pQCoins) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.ACHIEVEMENT;

		final CameraScene achievementScene = new CameraScene(zCamera);
		achievementScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		achievementScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		achievementScene.attachChild(sModal);

		final float tScale = 1.0f;
		final TextOptions tOptsBody = new TextOptions(AutoWrap.WORDS, (sModal.getWidth() - 
				Tools.dipToPixel(60.0f)) * (1 / tScale), 0, HorizontalAlign.CENTER);
		final Text tBody = new Text(Tools.dipToPixel(30.0f), Tools.dipToPixel(45.0f), 
				mFontSansBold42, pBody, tOptsBody,  mSceneManager.getVertexBufferObjectManager());
		tBody.setScaleCenter(0.0f, 0.0f);
		tBody.setScale(tScale);
		sModal.attachChild(tBody);

		// For example, pQCoins 5 gives "+5". Only the plus sign is added, so a negative value
		// would read "+-5".
		final String strCoins = "+" + pQCoins;
		// This Text has no TextOptions, so it does not wrap. It and the coin icon are both scaled
		// to 1.4 about their own centres.
		final Text tCoins = new Text(Tools.dipToPixel(123.0f), Tools.dipToPixel(112.0f), 
				mFontSansBold42, strCoins, mSceneManager.getVertexBufferObjectManager());
		tCoins.setScale(1.4f);
		final Sprite sCoins = new Sprite(Tools.dipToPixel(187.0f), Tools.dipToPixel(115.0f),
				mTexRegLib.get("coins.png"), mSceneManager.getVertexBufferObjectManager());
		sCoins.setScale(1.4f);
		sModal.attachChild(tCoins);
		sModal.attachChild(sCoins);

		final TiledTextureRegion texRegBtnOk = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_blr.png"), 
						mTexRegLib.get("btn_blr_over.png")});
		// OK uses the btn_blr frames, the same as the promo Buy button.
		final TiledSprite sBtnOk = new TiledButton(Tools.dipToPixel(30), Tools.dipToPixel(137.1f),
				texRegBtnOk, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// OK only closes the dialog; the coin figure is for display, and no coins are
				// added here.
				achievementScene.back();	
			}
		};
		sModal.attachChild(sBtnOk);

		final TextureRegion texRegIconYes = mTexRegLib.get("btn_icon_yes.png");
		final Sprite sIconYes = new Sprite(sBtnOk.getWidth() / 2 - texRegIconYes.getWidth() / 2, 
				sBtnOk.getHeight() / 2 - texRegIconYes.getHeight() / 2, texRegIconYes, 
				mSceneManager.getVertexBufferObjectManager());
		sBtnOk.attachChild(sIconYes);
		achievementScene.registerTouchArea(sBtnOk);

		achievementScene.setTouchAreaBindingOnActionDownEnabled(true);		
		pScene.setChildScene(achievementScene, false, true, true);

		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnOk}
		}, 
		0, 0));
	}

	/**
	 * Promotes the full version. It logs that the modal was shown, then offers a close button and
	 * a Buy button that opens the provider's full-version URI and closes the dialog. The banner
	 * comes from a separate pack that TexturePackManager holds under menu_promo.
	 */
	public void createPromoModal(final Scene pScene) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.PROMO;

		final CameraScene promoScene = new CameraScene(zCamera);
		promoScene.setBackgroundEnabled(false);

		// Logged as soon as the dialog is built, before any button is pressed.
		AnalyticsTracker.getInstance(mSceneManager).trackEvent("Menu", "Full", "Modal displayed in: " + 
				Configuration.provider.name);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		promoScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		promoScene.attachChild(sModal);

		final TiledTextureRegion texRegBtnClose = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_close.png"), 
						mTexRegLib.get("btn_close_over.png")});
		final TiledSprite sBtnClose = new TiledButton(Tools.dipToPixel(300.0f), Tools.dipToPixel(-15.0f), 
				texRegBtnClose, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {
				SoundsPlayer.getInstance().playSound("btn_glup");
				// Close only detaches the promo dialog and sends no analytics event.
				promoScene.back();	
			}
		};
		promoScene.registerTouchArea(sBtnClose);
		sModal.attachChild(sBtnClose);

		// Taken from the menu_promo pack, not from mTexRegLib, so that pack must already be
		// loaded.
		final TexturePackerTextureRegion texRegBanner = TexturePackManager.getInstance()
				.getTextureRegion("menu_promo", "promo_modal_banner.png");
		final Sprite sBanner = new Sprite(Tools.dipToPixel(22.5f), Tools.dipToPixel(20.0f), 
				texRegBanner, mSceneManager.getVertexBufferObjectManager());
		sModal.attachChild(sBanner);

		// The body is scaled to 0.6, so its wrap width is divided by 0.6. For example, a 300 px
		// banner with a 20 px margin wraps at 280 / 0.6 ≈ 466.7 px and displays 280 px wide. Scale
		// and rotation both pivot at the top-left.
		final float tScale = 0.6f;
		final String sBody = mSceneManager.getString(R.string.promo_text);
		final TextOptions tOptsBody = new TextOptions(AutoWrap.WORDS, (sBanner.getWidth() - 
				Tools.dipToPixel(20.0f)) * (1 / tScale), 0.0f, HorizontalAlign.CENTER);
		final Text tBody = new Text(Tools.dipToPixel(10.0f), Tools.dipToPixel(75.0f), mFontSansBold42, 
				sBody, tOptsBody, mSceneManager.getVertexBufferObjectManager());
		tBody.setScaleCenter(0.0f, 0.0f);
		tBody.setScale(tScale);
		tBody.setRotationCenter(0.0f, 0.0f);
		tBody.setRotation(4.0f);
		sBanner.attachChild(tBody);

		final TiledTextureRegion texRegBtnBuy = new TiledTextureRegion(mTexRegLib.get(0).getTexture(), 
				new ITextureRegion[] {
						mTexRegLib.get("btn_blr.png"), 
						mTexRegLib.get("btn_blr_over.png")});
		final TiledSprite sBtnBuy = new TiledButton(Tools.dipToPixel(30.0f), Tools.dipToPixel(140.0f), 
				texRegBtnBuy, mSceneManager.getVertexBufferObjectManager()) {
			@Override
			public void onTouchCompleted() {		
				AnalyticsTracker.getInstance(mSceneManager).trackEvent("Menu", "Buy", 
						"Buy in: " + Configuration.provider.name);
				final String uriFull = Configuration.provider.uriFull;
				// Opens the URI with ACTION_VIEW through the activity, then closes the dialog. If
				// startActivity throws because no app handles the intent, back() is not reached.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriFull));
				mSceneManager.startActivity(intent);
				promoScene.back();	
			}
		};
		promoScene.registerTouchArea(sBtnBuy);
		sModal.attachChild(sBtnBuy);

		final TextOptions tOptsBuy = new TextOptions(AutoWrap.LETTERS, sBtnBuy.getWidth(), 
				0.0f, HorizontalAlign.CENTER);
		final Text tBuy = new Text(0, Tools.dipToPixel(3.0f), mFontOogieBoogie65, 
				mSceneManager.getString(R.string.buy), tOptsBuy, mSceneManager.getVertexBufferObjectManager());
		tBuy.setRotation(5.5f);
		sBtnBuy.attachChild(tBuy);

		promoScene.setTouchAreaBindingOnActionDownEnabled(true);	
		pScene.setChildScene(promoScene, false, true, true);

		// Close on the first row and Buy on the second.
		mDPadZones.put(mModalType, new DPadZone(new Sprite[][] {
				{sBtnClose},
				{sBtnBuy}
		}, 
		1, 0));
	}

	/**
	 * Shows a loading panel from bkg_load.png that cannot be touched: half-dimmed, centred, with a
	 * tilted label near its bottom. It registers no touch areas and no DPadZone, so keys are
	 * ignored while mModalType is LOADING. Nothing in this class removes it.
	 */
	public void createLoadingModal(final Scene pScene) {
		final ZoomCamera zCamera = mSceneManager.getZoomCamera();
		mModalType = ModalType.LOADING;

		final CameraScene loadingScene = new CameraScene(zCamera);
		loadingScene.setBackgroundEnabled(false);

		final Rectangle rectAlpha = new Rectangle(0, 0, mSceneManager.getScreenWidth(), 
				mSceneManager.getScreenHeight(), mSceneManager.getVertexBufferObjectManager());
		rectAlpha.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		loadingScene.attachChild(rectAlpha);

		final TextureRegion texRegModal = mTexRegLib.get("bkg_load.png");
		final Sprite sModal = new Sprite(mSceneManager.getScreenWidth() / 2 - texRegModal.getWidth() / 2, 
				mSceneManager.getScreenHeight() / 2 - texRegModal.getHeight() / 2, texRegModal, 
				mSceneManager.getVertexBufferObjectManager());
		sModal.setScale(mSceneManager.getScale());
		loadingScene.attachChild(sModal);

		// The label's top sits 62 dip above the panel's bottom edge. It wraps at the panel width
		// minus 10 dip before the 0.6 scale is applied.
		final Text loadingText = new Text(0, sModal.getHeight() - Tools.dipToPixel(62.0f),
				mFontOogieBoogie65,	mSceneManager.getString(R.string.loading),
                new TextOptions(AutoWrap.WORDS, sModal.getWidth() - Tools.dipToPixel(10.0f), 
                        0.0f, HorizontalAlign.CENTER), mSceneManager.getVertexBufferObjectManager());
        loadingText.setRotation(4.5f);
        loadingText.setScale(0.6f);
        sModal.attachChild(loadingText);

		// pScene stays drawn but stops updating and receives no touches until the panel is
		// cleared.
		pScene.setChildScene(loadingScene, false, true, true);
	}

	/**
	 * Slides a half-transparent black bar with centred text down from above the top of pScene,
	 * holds it for 5 s, slides it back up and detaches it, 6 s in all. Calls made while another
	 * bar is showing are dropped.
	 */
	public void showNotiBar(final Scene pScene, final String pText) {
		if (!mNotiBarVisible) {
			mNotiBarVisible = true;

			// The bar height follows the scene scale. For example, if dipToPixel(27) is 54 and the
			// scale is 1, the bar starts at y = -54, moves to 0 (initial Y plus its height) so its
			// top meets the screen top, and then returns to -54.
			final float barHeight = Tools.dipToPixel(27) * mSceneManager.getScale();
			final Rectangle notiBar = new Rectangle(0, -barHeight, mSceneManager.getScreenWidth(),
					barHeight, mSceneManager.getVertexBufferObjectManager());
			notiBar.setColor(0, 0, 0);
			notiBar.setAlpha(0.5f);

			final float tScale = 0.8f * mSceneManager.getScale();
			// The wrap width is the bar width divided by the text scale, so the scaled text fits
			// the bar: an 800 px bar at tScale 0.8 wraps at 1000 px and shows 800 px wide.
			// Wrapping is by letters, so long words break mid-word.
			final TextOptions textOpts = new TextOptions(AutoWrap.LETTERS, notiBar.getWidth() * 
					(1 / tScale), 0, HorizontalAlign.CENTER);
			// Placed 1.5 dip below the bar's top; x stays 0 because centring happens within the
			// wrap width.
			final Text notiText = new Text(0, Tools.dipToPixel(1.5f), mFontSansBold42, 
					pText, textOpts, mSceneManager.getVertexBufferObjectManager());
			notiText.setScaleCenter(0.0f, 0.0f);
			notiText.setScale(tScale);
			notiBar.attachChild(notiText);

			// The first slide starts from getY, which still equals the initial Y because nothing
			// has moved the bar yet.
			notiBar.registerEntityModifier(new SequenceEntityModifier(
					new MoveYModifier(0.5f, notiBar.getY(), notiBar.getInitialY() + barHeight),
					new DelayModifier(5.0f),
					new MoveYModifier(0.5f, notiBar.getInitialY() + barHeight, notiBar.getInitialY(), new IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							// The bar detaches itself before the guard reopens, so the next bar
							// can start only after this one is gone. If a create method already
							// cleared the guard, this sets it false again.
							mSceneManager.detachEntity(pItem);
							mNotiBarVisible = false;
						}
					})));
			// Attached straight to pScene, drawn on top of its existing children.
			pScene.attachChild(notiBar);
		}
	}

	/**
	 * Builds the text from the type's body string, formatted with its nTimes count, and logs the
	 * achievement before delegating. The analytics event is sent even if the bar is dropped
	 * because another bar is showing.
	 */
	public void showAchievementNotiBar(final Scene pScene, final AchievementType pAchievementType) {
		final String notiText = mSceneManager.getString(pAchievementType.resBodyString, pAchievementType.nTimes);
		AnalyticsTracker.getInstance(mSceneManager).trackEvent("Achievements", "Achievement", 
				pAchievementType.toString());
		showAchievementNotiBar(pScene, notiText, pAchievementType.qCoins);
	}

	/**
	 * Achievement version of showNotiBar that shares its guard and its timing of 0.5 s in, 5 s
	 * hold and 0.5 s out. It uses the notibar.png background with a medal, left-aligned text and a
	 * "+N" coin amount near the right end.
	 */
	public void showAchievementNotiBar(final Scene pScene, final String pNotiText, final int pQCoins) {
		if (!mNotiBarVisible) {
			mNotiBarVisible = true;

			final TextureRegion texRegNotiBar = mTexRegLib.get("notibar.png");
			// Centred against the scaled screen width, whereas showNotiBar spans the raw screen
			// width.
			final float xOffset = (mSceneManager.getScaledScreenWidth() - texRegNotiBar.getWidth()) / 2;
			// The drop distance is the bar height plus 5 dip, so the bar ends 5 dip below the top.
			// For example, a 40 px bar with 5 dip equal to 5 px starts at -40 and stops at 5.
			final float yFinal = texRegNotiBar.getHeight() + Tools.dipToPixel(5);
			final Sprite notiBar = new Sprite(xOffset, -texRegNotiBar.getHeight(), texRegNotiBar, 
					mSceneManager.getVertexBufferObjectManager());
			final Sprite sMedal = new Sprite(Tools.dipToPixel(15.0f), Tools.dipToPixel(2.5f), 
					mTexRegLib.get("medal.png"), mSceneManager.getVertexBufferObjectManager());
			notiBar.attachChild(sMedal);

			final float tScale = 0.8f;
			// Follows the same width-over-scale rule as showNotiBar, but left-aligned so the text
			// starts beside the medal at 45 dip.
			final TextOptions textOpts = new TextOptions(AutoWrap.LETTERS, notiBar.getWidth() * 
					(1 / tScale), 0, HorizontalAlign.LEFT);
			final Text notiText = new Text(Tools.dipToPixel(45.0f), Tools.dipToPixel(4.5f), 
					mFontSansBold42, pNotiText, textOpts, mSceneManager.getVertexBufferObjectManager());
			notiText.setScaleCenter(0.0f, 0.0f);
			notiText.setScale(tScale);
			notiBar.attachChild(notiText);

			final Sprite sCoins = new Sprite(notiBar.getWidth() - Tools.dipToPixel(40.0f), 
					Tools.dipToPixel(4.0f), mTexRegLib.get("coins.png"), 
					mSceneManager.getVertexBufferObjectManager());
			notiBar.attachChild(sCoins);

			final Text coinsText = new Text(notiBar.getWidth() - Tools.dipToPixel(78.0f), 
					Tools.dipToPixel(4.5f), mFontSansBold42, "+" + pQCoins, 
					mSceneManager.getVertexBufferObjectManager());
			coinsText.setScaleCenter(0.0f, 0.0f);
			coinsText.setScale(tScale);
			notiBar.attachChild(coinsText);

			notiBar.registerEntityModifier(new SequenceEntityModifier(
					new MoveYModifier(0.5f, notiBar.getY(), notiBar.getInitialY() + yFinal),
					new DelayModifier(5.0f),
					new MoveYModifier(0.5f, notiBar.getInitialY() + yFinal, notiBar.getInitialY(), new IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mSceneManager.detachEntity(pItem);
							mNotiBarVisible = false;
						}
					})));
			pScene.attachChild(notiBar);
		}
	}

	/**
	 * The value does not show whether that modal is still on screen.
	 */
	public ModalType getModalType() { return mModalType; }

	/**
	 * Forwards the key to the zone of the current mModalType. With no zone stored (LOADING, or
	 * before any modal), the key is ignored. Keys reach the zone whether or not its modal is still
	 * displayed.
	 */
	public void onKeyDown(final int keyCode) {
		final DPadZone dPadZone = mDPadZones.get(mModalType);
		if (dPadZone != null) {
			dPadZone.onKeyDown(keyCode);
		}
	}

	/**
	 * Uses the same lookup as onKeyDown, so both halves of a key press reach the same zone as long
	 * as mModalType does not change in between.
	 */
	public void onKeyUp(final int keyCode) {
		final DPadZone dPadZone = mDPadZones.get(mModalType);
		if (dPadZone != null) {
			dPadZone.onKeyUp(keyCode);
		}
	}
}
