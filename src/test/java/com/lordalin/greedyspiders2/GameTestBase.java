package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.extras.SceneManager.StateAction;
import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.Hint;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.scenes.GameScene;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.model.Bug;
import com.lordalin.greedyspiders2.model.Spider;
import com.lordalin.greedyspiders2.scenes.MenuScene;
import com.lordalin.greedyspiders2.utils.AnalyticsTracker;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.DPadZone;
import com.lordalin.greedyspiders2.utils.DifficultyUtil;
import com.lordalin.greedyspiders2.enums.Difficulty;
import com.lordalin.greedyspiders2.utils.StarsUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.audio.music.Music;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.preferences.SimplePreferences;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts the game under Robolectric and plays it as a player would: time, taps and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public abstract class GameTestBase {

	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void resetGame() throws Exception {
		// The game keeps singletons and counters in statics, which outlive one test's activity.
		for (final Class<?> type : new Class<?>[] { SoundsPlayer.class, TexturePackManager.class,
				StarsUtil.class, AnalyticsTracker.class }) {
			for (final Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Spider.MOVING_COUNTER = 0;
		DPadZone.mActivated = false;
		// Drops the D-pad zones of earlier tests so they get no keys.
		final Field zones = DPadZone.class.getDeclaredField("mInstances");
		zones.setAccessible(true);
		((List<?>) zones.get(null)).clear();
		Bug.PANIC_COUNTER = 0;
		MenuScene.mState = MenuState.MAIN;
		Configuration.isFullVersion = false;
		Configuration.testMode = false;
	}

	protected void startGame() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// Focus is given by hand; setup does not give the window focus.
		controller.windowFocusChanged(true);
		run(0.1f);
	}

	/** Lets the game run for the given seconds of its own time. */
	protected void run(final float pSeconds) {
		// Advances the main looper's clock and runs what falls due; parts below one millisecond
		// are dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** Runs until the condition holds, giving background loads real time too. */
	protected void runUntil(final String pWhat, final java.util.function.BooleanSupplier pCondition) {
		// At most 400 rounds of 50 ms of game time plus 5 ms of real sleep: up to 20 seconds of
		// game time and about 2 of wall time.
		for (int i = 0; i < 400 && !pCondition.getAsBoolean(); i++) {
			run(0.05f);
			try {
				Thread.sleep(5);
			} catch (final InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checks once more, so the failure is reported only if the condition still does not hold.
		assertTrue("Timed out waiting for " + pWhat, pCondition.getAsBoolean());
	}

	protected Scene scene() {
		return activity.getEngine().getScene();
	}

	/** The scene on top of all: the modal shown over the current scene, else the scene. */
	protected Scene topScene() {
		Scene scene = scene();
		// Follows child scenes down to the last one.
		while (scene.hasChildScene()) {
			scene = scene.getChildScene();
		}
		return scene;
	}

	protected void key(final int pKeyCode) {
		// A full press, down then up, then 50 ms for the game to react.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, pKeyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, pKeyCode));
		run(0.05f);
	}

	/** Taps the centre of a shape where the player sees it. */
	protected void tap(final RectangularShape pShape) {
		final float[] p = pShape.convertLocalToSceneCoordinates(pShape.getWidth() / 2, pShape.getHeight() / 2);
		// Passes the shape itself so toView picks the coordinate space of the scene holding it.
		tapAt(pShape, p[0], p[1], 0);
	}

	/** Holds a finger on the centre of a shape for the given seconds of game time. */
	protected void hold(final RectangularShape pShape, final float pSeconds) {
		final float[] p = pShape.convertLocalToSceneCoordinates(pShape.getWidth() / 2, pShape.getHeight() / 2);
		tapAt(pShape, p[0], p[1], pSeconds);
	}

	/** Taps a point given in the coordinates of the scene that holds pEntity. */
	protected void tapAt(final IEntity pEntity, final float pX, final float pY, final float pHoldSeconds) {
		final float[] view = toView(pEntity, pX, pY);
		touch(MotionEvent.ACTION_DOWN, view[0], view[1]);
		run(pHoldSeconds);
		touch(MotionEvent.ACTION_UP, view[0], view[1]);
		run(0.05f);
	}

	protected void touch(final int pAction, final float pViewX, final float pViewY) {
		final long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time equals its event time.
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pViewX, pViewY, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Screen position of a point of the scene (world, or screen for a HUD or a modal) holding pEntity. */
	protected float[] toView(final IEntity pEntity, final float pX, final float pY) {
		IEntity root = pEntity;
		// The root decides which coordinates pX and pY are in.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		final Camera camera = activity.getEngine().getCamera();
		final RenderSurfaceView surface = surface();
		float x = pX, y = pY;
		// A CameraScene (a HUD or a modal) already uses camera pixels; any other scene uses world
		// coordinates, which go through the camera first.
		if (!(root instanceof CameraScene)) {
			x = camera.convertSceneToSurfaceX(pX);
			y = camera.convertSceneToSurfaceY(pY);
		}
		// Scales camera pixels to the surface: with a camera 800 wide on a surface 400 wide, x =
		// 200 becomes 100.
		return new float[] { x * surface.getWidth() / camera.getWidth(), y * surface.getHeight() / camera.getHeight() };
	}

	protected RenderSurfaceView surface() {
		return (RenderSurfaceView) activity.findViewById(R.id.renderSurface);
	}

	/** Every entity under pRoot (itself included) of the given type. */
	protected static <T> List<T> findAll(final IEntity pRoot, final Class<T> pType) {
		final List<T> found = new ArrayList<T>();
		// Depth first, each parent before its children.
		if (pType.isInstance(pRoot)) {
			found.add(pType.cast(pRoot));
		}
		for (int i = 0; i < pRoot.getChildCount(); i++) {
			found.addAll(findAll(pRoot.getChild(i), pType));
		}
		return found;
	}

	/** Starts a level the way the menu does, without the menu's screens. */
	protected GameScene startLevel(final String pScenarioKey, final int pNumber) {
		LevelsHandler.setCurrentScenario(pScenarioKey);
		final Level level = LevelsHandler.getLevelByNumber(activity, pNumber);
		activity.setScene(StateAction.PUSH, new GameScene(activity, level), false);
		// Lets the level finish starting before the test acts.
		run(1.5f);
		return (GameScene) scene();
	}

	/** Opens a level of the first scenario from the menu's level list. */
	protected GameScene openLevelFromMenu(final int pNumber) {
		// Sets the difficulty before the level list opens.
		DifficultyUtil.saveDifficulty(activity, Difficulty.EASY);
		tapButton("btn_play.png");
		tapButton("icon_aztec.png");
		// The level's button is found by its number label and tapped through the label's parent.
		tap((RectangularShape) findText(scene(), String.valueOf(pNumber)).getParent());
		runUntil("the level", () -> scene() instanceof GameScene);
		run(1.5f);
		return (GameScene) scene();
	}

	/** The level being played. */
	protected Level level() {
		try {
			final Field field = GameScene.class.getDeclaredField("mLevel");
			field.setAccessible(true);
			return (Level) field.get(scene());
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Selects the action in the HUD's panel. */
	protected void select(final ActionType pActionType) {
		// Any other action maps to the costume button.
		final String name = pActionType == ActionType.CUT_EDGE ? "menu_cut_edge"
				: pActionType == ActionType.FREEZE_SPIDER ? "menu_freeze"
				: pActionType == ActionType.TESLA_TOWER ? "menu_tesla_tower"
				: pActionType == ActionType.SPRING_TRAP ? "menu_spring_trap" : "menu_costume";
		tap(sprite(activity.getEngine().getCamera().getHUD(), name + "_off.png"));
	}

	/** Taps a point of the level and lets the turn play out. */
	protected void tapLevel(final float pX, final float pY) {
		tapAt(scene(), pX, pY, 0);
		// 0.3 seconds for the move to begin, then waits until no spider moves or a modal opens,
		// then 1.5 seconds more.
		run(0.3f);
		runUntil("the spiders to stop", () -> Spider.MOVING_COUNTER <= 0 || scene().hasChildScene());
		run(1.5f);
	}

	protected void cut(final int pFromNode, final int pToNode) {
		final Edge edge = level().graph.getEdge(level().graph.getNode(pFromNode), level().graph.getNode(pToNode));
		select(ActionType.CUT_EDGE);
		tapLevel(edge.centerPoint.x, edge.centerPoint.y);
	}

	protected void act(final ActionType pActionType, final int pNode) {
		final Node node = level().graph.getNode(pNode);
		select(pActionType);
		tapLevel(node.x, node.y);
	}

	/** Plays the level's own hints, in order. */
	protected void playHints() {
		// Iterates over a copy, so changes to the level's hint list while the moves play out do
		// not break the loop.
		for (final Hint hint : new ArrayList<Hint>(level().hints)) {
			// A hint with an edge is a cut; any other acts on its node.
			if (hint.inEdge != null) {
				cut(hint.inEdge.getSource().id, hint.inEdge.getTarget().id);
			} else {
				act(hint.actionType, hint.inNode.id);
			}
		}
	}

	/** The first sprite under pRoot showing the pack region of that name (first tile if tiled), or null. */
	protected static Sprite sprite(final IEntity pRoot, final String pRegion) {
		for (final Sprite sprite : findAll(pRoot, Sprite.class)) {
			// A tiled sprite is matched by its first tile's region.
			final ITextureRegion region = sprite instanceof TiledSprite
					? ((TiledSprite) sprite).getTiledTextureRegion().getTextureRegion(0) : sprite.getTextureRegion();
			// Only TexturePacker regions carry a source name; sprites with other regions never
			// match.
			if (region instanceof TexturePackerTextureRegion
					&& ((TexturePackerTextureRegion) region).getSource().equals(pRegion)) {
				return sprite;
			}
		}
		return null;
	}

	/** Taps the sprite showing the region of that name, or the icon on a button, over the HUD's. */
	protected void tapButton(final String pRegion) {
		// The top scene is searched before the HUD, so a modal's button wins over a HUD button of
		// the same name.
		Sprite sprite = sprite(topScene(), pRegion);
		if (sprite == null && activity.getEngine().getCamera().getHUD() != null) {
			sprite = sprite(activity.getEngine().getCamera().getHUD(), pRegion);
		}
		assertNotNull("No " + pRegion + " on screen", sprite);
		tap(sprite);
	}

	/** Taps the button labelled with the text of that string resource. */
	protected void tapLabel(final int pStringId) {
		final Text text = findText(topScene(), activity.getString(pStringId));
		assertNotNull("No " + activity.getString(pStringId) + " on screen", text);
		// The text sits on its button, so the tap goes to the text's parent.
		tap((RectangularShape) text.getParent());
	}

	protected int count(final String pKey) {
		return SimplePreferences.getAccessCount(activity, pKey);
	}

	@SuppressWarnings("unchecked")
	protected static Music music(final String pKey) throws Exception {
		final Field field = SoundsPlayer.class.getDeclaredField("mMusicMap");
		field.setAccessible(true);
		// Null when no music is loaded under that key.
		return ((java.util.Map<String, Music>) field.get(SoundsPlayer.getInstance())).get(pKey);
	}

	/** The Text under pRoot showing exactly pText, or null. */
	protected static Text findText(final IEntity pRoot, final String pText) {
		for (final Text text : findAll(pRoot, Text.class)) {
			// Only an exact match counts; text that merely contains pText is skipped.
			if (text.getText().toString().equals(pText)) {
				return text;
			}
		}
		return null;
	}
}
