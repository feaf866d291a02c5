/*
 * Plays running levels through GameTestBase, checking the pause, lose, win and hint modals,
 * per-level help, camera gestures and hardware keys. Each test first starts the game, then opens a
 * level directly or from the menu. It then acts through taps, keys or synthesized touch events,
 * and checks the scene stack, the HUD, saved preferences or the camera. camera and hud reach the
 * engine's ZoomCamera and its GamePlayHUD. pinch and multiTouch build multi-pointer MotionEvents
 * that the base class's single-pointer touch cannot produce.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.enums.HelpKey;
import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.Scenario;
import com.lordalin.greedyspiders2.scenes.GamePlayHUD;
import com.lordalin.greedyspiders2.scenes.MenuScene;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.DPadZone;
import com.lordalin.greedyspiders2.utils.StarsUtil;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.preferences.SimplePreferences;
import org.junit.Test;

/** The controls of a running level: modals, hints, help, camera and keys. */
public class GamePlayTest extends GameTestBase {

	/**
	 * Aztec level 1 is won by cutting edge 1–2; the 4 s run lets the win modal appear.
	 */
	private void winLevel1() {
		cut(1, 2);
		run(4);
	}

	private ZoomCamera camera() {
		// The engine's camera is cast to ZoomCamera, and its HUD to GamePlayHUD in hud().
		return (ZoomCamera) activity.getEngine().getCamera();
	}

	private GamePlayHUD hud() {
		return (GamePlayHUD) camera().getHUD();
	}

	// ----- Pause modal -----

	@Test
	public void thePauseButtonOpensThePauseModalAndCloseResumes() {
		startGame();
		startLevel("aztec", 1);
		tapButton("btn_pause.png");
		// The pause modal is found by the level title it shows, "Aztec - 1".
		assertNotNull(findText(topScene(), "Aztec - 1"));
		tapButton("btn_close.png");
		// Closing the modal takes a moment, so the check that no child scene is left waits 1 s.
		run(1);
		assertFalse(scene().hasChildScene());
	}

	@Test
	public void backAndTheAppPausingOpenThePauseModal() {
		startGame();
		startLevel("aztec", 1);
		key(KeyEvent.KEYCODE_BACK);
		assertNotNull(sprite(topScene(), "btn_close.png"));
		// Removes the modal opened by Back. The next check then proves that pausing the app opens
		// a new one.
		scene().clearChildScene();

		controller.pause();
		assertNotNull(sprite(topScene(), "btn_close.png"));
		controller.resume();
	}

	@Test
	public void levelsInThePauseModalGoesBackToTheMenusLevelList() {
		startGame();
		// Gives level 1 three stars before level 2 is opened from the menu's level list.
		StarsUtil.getInstance(activity).saveStar("aztec", 1, 3);
		openLevelFromMenu(2);
		tapButton("btn_pause.png");
		tapButton("btn_levels.png");
		assertTrue(scene() instanceof MenuScene);
		assertEquals(MenuState.LEVELS, MenuScene.mState);
	}

	@Test
	public void backInTheLoseModalLeavesTheLevel() {
		startGame();
		startLevel("aztec", 4);
		// On aztec level 4, cutting 1–6 and 2–6 loses, and 2 s brings up the lose modal that Back
		// then leaves.
		cut(1, 6);
		cut(2, 6);
		run(2);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void soundsInThePauseModalCyclesAndSavesTheState() {
		startGame();
		startLevel("aztec", 1);
		tapButton("btn_pause.png");
		tapButton("btn_sound_on.png");
		// One tap on the sound button moves its state on to FX and stores that under SOUNDS_STATE.
		assertEquals("FX", SimplePreferences.getInstance(activity).getString("SOUNDS_STATE", null));
	}

	@Test
	public void restartPlaysTheLevelFromScratch() {
		startGame();
		startLevel("aztec", 2);
		cut(3, 4);
		tapButton("btn_pause.png");
		tapButton("btn_restart.png");
		run(1);
		assertFalse(scene().hasChildScene());
		// After the restart the cut edge 3–4 is back and the first spider is at node 0 again.
		assertNotNull(level().graph.getEdge(level().graph.getNode(3), level().graph.getNode(4)));
		assertEquals(0, level().spiders.get(0).node.id);
	}

	@Test
	public void coinsInThePauseModalExplainsThem() {
		startGame();
		startLevel("aztec", 1);
		tapButton("btn_pause.png");
		tapButton("btn_coins.png");
		assertNotNull(findText(topScene(), activity.getString(R.string.hint_coins_use)));
	}

	@Test
	public void theTenthRestartCountsItsAchievementAndShowsItsBar() {
		startGame();
		startLevel("aztec", 1);
		// Ten pause-and-restart rounds; the achievement counts once and pays its qCoins into
		// COINS.
		for (int i = 0; i < 10; i++) {
			tapButton("btn_pause.png");
			tapButton("btn_restart.png");
			run(0.5f);
		}
		assertEquals(1, count(AchievementType.RETRY_LEVEL.name()));
		assertEquals(AchievementType.RETRY_LEVEL.qCoins, count("COINS"));
		assertNotNull(findText(hud(), activity.getString(R.string.achievement_body_retry_level, 10)));
	}

	// ----- Next -----

	@Test
	public void nextPlaysTheNextLevelAndLaterPausesStillWork() {
		startGame();
		startLevel("aztec", 1);
		winLevel1();
		// The ff icon in the win modal plays the next level.
		tapButton("btn_icon_ff.png");
		run(1);
		assertEquals(2, level().number);
		assertFalse(scene().hasChildScene());

		// No interstitial was shown: the app pausing opens the pause modal and resuming stays.
		controller.pause();
		assertNotNull(sprite(topScene(), "btn_close.png"));
		controller.resume();
		run(1);
		assertEquals(2, level().number);
	}

	@Test
	public void nextAfterAScenariosLastLevelGoesBackToTheScenarios() {
		startGame();
		startLevel("cave", 4);
		// Cave level 4 is won by replaying its hints, and the 4 s run brings up the win modal.
		playHints();
		run(4);
		tapButton("btn_icon_ff.png");
		assertTrue(scene() instanceof MenuScene);
		assertEquals(MenuState.SCENARIOS, MenuScene.mState);
	}

	@Test
	public void nextAtTheFreeLimitGoesBackToTheMenu() {
		startGame();
		final Scenario aztec = LevelsHandler.getScenario("aztec");
		// The level just below aztec's freeLimit is won, so next would pass the free limit.
		startLevel("aztec", aztec.freeLimit - 1);
		playHints();
		run(4);
		tapButton("btn_icon_ff.png");
		assertTrue(scene() instanceof MenuScene);
	}

	// ----- Hints -----

	@Test
	public void aHintCostsTenCoinsOnceAndShowsTheMovesOnePerTurn() {
		startGame();
		// Exactly the hint's price of 10, so the balance drops to 0 after paying.
		SimplePreferences.incrementAccessCount(activity, "COINS", 10);
		startLevel("aztec", 2);
		tapButton("btn_pause.png");
		tapLabel(R.string.hint);
		assertNotNull(findText(topScene(), activity.getString(R.string.hint_trade_question, 10, 10)));
		tapButton("btn_icon_yes.png");
		// Once bought, the hint tints the first hint's edge; a green below 1 shows the tint.
		run(1.2f);
		assertEquals(0, count("COINS"));
		final Edge first = level().hints.get(0).inEdge;
		assertTrue(first.sprite.getGreen() < 1);

		// Playing the first hinted move makes the next hint appear.
		cut(3, 4);
		run(0.3f);
		assertTrue(level().hints.get(1).inEdge.sprite.getGreen() < 1);

		tapButton("btn_pause.png");
		// Asking again for a hint already bought closes the modal at once and costs nothing more.
		tapLabel(R.string.hint);
		run(0.5f);
		assertFalse(scene().hasChildScene());
		assertEquals(0, count("COINS"));
	}

	@Test
	public void aHintWithoutEnoughCoinsShowsTheNotEnoughBar() {
		startGame();
		startLevel("aztec", 2);
		tapButton("btn_pause.png");
		tapLabel(R.string.hint);
		// The raw string is formatted here with the price 10, as the game shows it.
		assertNotNull(findText(topScene(), String.format(activity.getString(R.string.hint_not_enough), 10)));
	}

	// ----- Help -----

	@Test
	public void everyShippedHelpShowsItsOverlay() {
		// The full version is switched on before start, so every scenario's levels can be played.
		Configuration.isFullVersion = true;
		startGame();
		// Maps each help key to the first text its overlay shows. Each key is removed when found,
		// so whatever is left at the end was never shown by any level.
		final java.util.Map<HelpKey, Integer> firstText = new java.util.HashMap<HelpKey, Integer>();
		firstText.put(HelpKey.CUT_EDGE, R.string.help_tap_string);
		firstText.put(HelpKey.ZOOM, R.string.help_zoom);
		firstText.put(HelpKey.STARS, R.string.help_stars);
		firstText.put(HelpKey.FREEZE_SPIDER, R.string.help_freeze);
		firstText.put(HelpKey.ACTIONS, R.string.help_actions);
		firstText.put(HelpKey.TESLA_TOWER, R.string.help_tesla);
		firstText.put(HelpKey.SPRING_TRAP, R.string.help_spring_trap);
		firstText.put(HelpKey.COINS, R.string.help_coins);
		firstText.put(HelpKey.MIDAS_SPIDER, R.string.help_midas);
		firstText.put(HelpKey.COSTUME_BUG, R.string.help_disguise);
		firstText.put(HelpKey.EGGY_SPIDER, R.string.help_eggy);
		firstText.put(HelpKey.SMARTY_SPIDER, R.string.help_smarty);
		firstText.put(HelpKey.CHECK_NODE, R.string.help_check_node);
		for (final Scenario scenario : LevelsHandler.getScenarios()) {
			for (final Level level : scenario.levels) {
				startLevel(scenario.key, level.number);
				if (level.helpKey != null) {
					assertNotNull(level.helpKey.name(),
							findText(scene(), activity.getString(firstText.remove(level.helpKey))));
				}
				// popState leaves the level before the next one is pushed.
				activity.popState();
			}
		}
		assertTrue("Not shipped: " + firstText.keySet(), firstText.isEmpty());
	}

	// ----- Camera -----

	private void pinch(final float pFrom, final float pTo) {
		// Two fingers sit centred at 200,160 in view pixels. Their gap goes from pFrom to pTo in
		// five moves 10 ms apart; for pinch(100, 160) the first move makes it 100 + 60 × 1/5 =
		// 112.
		final long t = SystemClock.uptimeMillis();
		final float cx = 200, cy = 160;
		multiTouch(t, MotionEvent.ACTION_DOWN, cx - pFrom / 2, cy, -1, 0);
		// The second finger goes down with pointer index 1 packed into the action bits, as Android
		// encodes it.
		multiTouch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - pFrom / 2, cy, cx + pFrom / 2, cy);
		for (int i = 1; i <= 5; i++) {
			final float d = pFrom + (pTo - pFrom) * i / 5;
			multiTouch(t + 10 * i, MotionEvent.ACTION_MOVE, cx - d / 2, cy, cx + d / 2, cy);
		}
		multiTouch(t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - pTo / 2, cy, cx + pTo / 2, cy);
		multiTouch(t + 70, MotionEvent.ACTION_UP, cx - pTo / 2, cy, -1, 0);
	}

	/**
	 * A negative pX1 means a single finger; otherwise two pointers, with ids 0 and 1, are sent in
	 * one event.
	 */
	private void multiTouch(final long pTime, final int pAction, final float pX0, final float pY0, final float pX1, final float pY1) {
		final int count = pX1 < 0 ? 1 : 2;
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? pX0 : pX1;
			coords[i].y = i == 0 ? pY0 : pY1;
		}
		// The event is built with no meta state or buttons and a precision of 1, then dispatched
		// to the render surface and recycled.
		final MotionEvent event = MotionEvent.obtain(pTime, pTime, pAction, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pinchingZoomsTheCamera() {
		startGame();
		startLevel("aztec", 2);
		final float fit = camera().getZoomFactor();
		pinch(100, 160);
		assertTrue(camera().getZoomFactor() > fit);
	}

	@Test
	public void draggingPansAndAFastDragFlingsTheCamera() {
		startGame();
		startLevel("aztec", 2);
		// A fixed zoom of 1, so the level is larger than the screen and can be panned.
		camera().setZoomFactor(1);
		run(0.1f);
		final float x = camera().getCenterX();
		final long t = SystemClock.uptimeMillis();
		multiTouch(t, MotionEvent.ACTION_DOWN, 300, 160, -1, 0);
		// Drags left 25 px every 10 ms, which pans the camera right. The speed at release then
		// carries it further in the next 0.5 s.
		for (int i = 1; i <= 4; i++) {
			multiTouch(t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 25 * i, 160, -1, 0);
		}
		final float panned = camera().getCenterX();
		assertTrue(panned > x);
		multiTouch(t + 50, MotionEvent.ACTION_UP, 200, 160, -1, 0);
		run(0.5f);
		assertTrue(camera().getCenterX() > panned);
	}

	@Test
	public void aDoubleTapZoomsInAndTheZoomKeysStepTheZoom() {
		startGame();
		startLevel("aztec", 2);
		final float fit = camera().getZoomFactor();
		// Two taps 0.05 s apart on scene point 400,250 form a double tap, which after 1 s has
		// zoomed to the activity's scale.
		final float[] p = toView(scene(), 400, 250);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		run(0.05f);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		run(1);
		assertEquals(activity.getScale(), camera().getZoomFactor(), 0.01f);

		// The zoom-out key steps the zoom down by 0.1, which still leaves it above the
		// fit-to-level zoom.
		key(KeyEvent.KEYCODE_ZOOM_OUT);
		assertEquals(activity.getScale() - 0.1f, camera().getZoomFactor(), 0.01f);
		assertTrue(camera().getZoomFactor() > fit);
	}

	// ----- Keys -----

	@Test
	public void theDPadMovesTheFingerAndEnterActsUnderIt() {
		startGame();
		startLevel("aztec", 1);
		// The first D-pad key shows the finger, so its start position is read only after it.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		final Sprite finger = sprite(scene(), "finger.png");
		final float x = finger.getX();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(finger.getX() > x);

		// Enter acts under the finger, and the string there is edge 1–2, which wins level 1.
		key(KeyEvent.KEYCODE_ENTER);
		run(4);
		assertNotNull("won by cutting the string under the finger", sprite(topScene(), "star.png"));
	}

	@Test
	public void buttonYSelectsTheNextActionAndMenuSlidesThePanel() {
		startGame();
		startLevel("aztec", 4);
		// Aztec level 4 starts on the cut action, and Y moves on to freeze.
		assertSame(ActionType.CUT_EDGE, hud().getSelectedAction());
		key(KeyEvent.KEYCODE_BUTTON_Y);
		assertSame(ActionType.FREEZE_SPIDER, hud().getSelectedAction());

		final Sprite cutButton = sprite(hud(), "menu_cut_edge_off.png");
		// The cut button's scene x grows once Menu has slid the panel for 0.5 s.
		final float x = cutButton.convertLocalToSceneCoordinates(0, 0)[0];
		key(KeyEvent.KEYCODE_MENU);
		run(0.5f);
		assertTrue(cutButton.convertLocalToSceneCoordinates(0, 0)[0] > x);
	}

	@Test
	public void theDPadSelectsAndPressesAModalsButtons() {
		startGame();
		startLevel("aztec", 1);
		key(KeyEvent.KEYCODE_BACK);
		// The first D-pad key only switches the D-pad on; the pause modal starts on Close.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Down and Right from Close reach the sound button, and Enter presses it.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals("FX", SimplePreferences.getInstance(activity).getString("SOUNDS_STATE", null));
	}

	@Test
	public void theDPadStaysPutWhenOnlyEmptyCellsLieAhead() throws Exception {
		// The second row holds only an empty cell, so moving down from (0, 1) must return the same
		// position.
		final Object[][] cells = { { "close", "buy" }, { null } };
		final Object[] moved = new Object[1];
		final Thread move = new Thread(() -> moved[0] = DPadZone.moveIntoMatrix(KeyEvent.KEYCODE_DPAD_DOWN, cells, 0, 1));
		// Runs on a daemon thread with a 2 s join, so a search that never ends leaves moved[0]
		// null and fails the check instead of hanging the run.
		move.setDaemon(true);
		move.start();
		move.join(2000);
		assertEquals(Pair.create(0, 1), moved[0]);
	}
}
