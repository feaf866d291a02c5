/*
 * Checks each interactive part of the main menu: Toby, the lamp, the radio and its notes, the
 * fire, and music across pause and resume. It also works through the difficulty, rate, Facebook,
 * reset, full-version and exit modals. Each test taps, holds, touches or presses a key, then reads
 * achievement counters, saved preferences, music state or the intent started. The @Before method
 * calls startGame, so each test begins on the main menu with one game start already counted.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.enums.Provider;
import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.utils.DifficultyUtil;
import com.lordalin.greedyspiders2.utils.StarsUtil;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.preferences.SimplePreferences;
import org.junit.Before;
import org.junit.Test;

/** The main menu's parts, each worked by taps and keys. */
public class MenuTest extends GameTestBase {

	@Before
	public void start() {
		startGame();
	}

	@Test
	public void tappingTobyPlaysATrickAndLongPressSmokesNonStop() {
		// The main screen has exactly one animated sprite, so the first one found is Toby.
		final AnimatedSprite toby = findAll(scene(), AnimatedSprite.class).get(0);
		tap(toby);
		assertTrue(toby.isAnimationRunning());
		assertEquals(1, count(AchievementType.TOBY_ACTIONS_SEEN.name()));

		run(3);
		// A half-second hold, three seconds after the first tap, counts the constant smoke once.
		hold(toby, 0.5f);
		assertEquals(1, count(AchievementType.TOBY_CONSTANT_SMOKE.name()));
		// A tap while the pipe closes is no second long press.
		tap(toby);
		assertEquals(1, count(AchievementType.TOBY_CONSTANT_SMOKE.name()));
	}

	@Test
	public void theLampTurnsOnWithItsAchievementBarAndOff() {
		// The lit lamp is found up front and shown or hidden by taps on the unlit one. The
		// achievement counts once, so the second tap leaves it at 1.
		final Sprite lampOn = sprite(scene(), "lamp_on.png");
		tapButton("lamp_off.png");
		assertTrue(lampOn.isVisible());
		assertEquals(1, count(AchievementType.LAMP_TURNED_ON.name()));
		// Coins start at zero here, so COINS equals exactly this achievement's qCoins.
		assertEquals(AchievementType.LAMP_TURNED_ON.qCoins, count("COINS"));
		assertNotNull(findText(scene(), activity.getString(R.string.achievement_body_lamp_turned_on)));

		tapButton("lamp_off.png");
		assertFalse(lampOn.isVisible());
		assertEquals(1, count(AchievementType.LAMP_TURNED_ON.name()));
	}

	@Test
	public void theRadioCyclesTheSavedSoundsStateAndTheMusicFollows() throws Exception {
		assertTrue(music("music_menu").isPlaying());

		// Each radio tap moves the sound state one step: ON to FX, FX to OFF, then OFF back to ON.
		// The state is saved by name under SOUNDS_STATE, and the menu music stops in FX and plays
		// again in ON.
		tapButton("radio.png");
		assertEquals("FX", SimplePreferences.getInstance(activity).getString("SOUNDS_STATE", null));
		assertFalse(music("music_menu").isPlaying());

		tapButton("radio.png");
		assertEquals(SoundsState.OFF, SoundsPlayer.getInstance().getSoundsState());

		tapButton("radio.png");
		assertEquals("ON", SimplePreferences.getInstance(activity).getString("SOUNDS_STATE", null));
		assertTrue(music("music_menu").isPlaying());
	}

	@Test
	public void theRadiosNotesShowUntilTheLastQuarterSecondOfTheirLife() {
		// The newest note the radio's particle system adds is followed. It is fully opaque at 1.45
		// s and fading by 1.85 s, so its fade starts between those times.
		final SpriteParticleSystem notes = findAll(sprite(scene(), "radio.png"), SpriteParticleSystem.class).get(0);
		final int before = notes.getChildCount();
		runUntil("a note", () -> notes.getChildCount() > before);
		final IEntity note = notes.getChild(notes.getChildCount() - 1);
		run(1.45f);
		assertEquals(1, note.getAlpha(), 0.01f);
		run(0.4f);
		assertTrue(note.getAlpha() < 1);
	}

	@Test
	public void aStoppedTrackStaysSilentWhenTheGameResumes() throws Exception {
		// A track stopped by hand must stay stopped across pause and resume, while the menu music,
		// which was playing, starts again.
		SoundsPlayer.getInstance().stopMusic("sfx_fireplace");
		controller.pause();
		controller.resume();
		assertTrue(music("music_menu").isPlaying());
		assertFalse(music("sfx_fireplace").isPlaying());
	}

	@Test
	public void holdingATouchOnTheFirePutsItOut() throws Exception {
		final Sprite fireplace = sprite(scene(), "fireplace.png");
		// The fire's centre is turned from scene to view coordinates before the raw touch events
		// are sent.
		final float[] view = toView(fireplace, fireplace.getX() + fireplace.getWidth() / 2,
				fireplace.getY() + fireplace.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, view[0], view[1]);
		// Just over a second passes on both the real clock and the game clock before the touch is
		// lifted.
		Thread.sleep(1100);
		run(1.1f);
		touch(MotionEvent.ACTION_UP, view[0], view[1]);
		assertEquals(1, count(AchievementType.FIRE_EXTINGUISHED.name()));
	}

	@Test
	public void aShortTouchOnTheFireLeavesItBurning() {
		// A tap is too short a touch to put the fire out.
		tapButton("fireplace.png");
		assertEquals(0, count(AchievementType.FIRE_EXTINGUISHED.name()));
	}

	@Test
	public void theDifficultyChosenIsSavedAndShownNextTime() {
		tapButton("btn_difficulty.png");
		assertNotNull(findText(topScene(), activity.getString(R.string.difficulty_message)));
		tapLabel(R.string.hard);
		assertFalse(scene().hasChildScene());
		assertEquals("HARD", DifficultyUtil.getSavedDifficulty(activity).name());

		tapButton("btn_difficulty.png");
		// The saved difficulty comes back in the message, in upper case under the default locale.
		assertNotNull(findText(topScene(), activity.getString(R.string.change_difficulty_message,
				activity.getString(R.string.hard).toUpperCase())));
	}

	@Test
	public void rateYesOpensTheStorePage() {
		tapButton("btn_rate.png");
		tapButton("btn_icon_yes.png");
		// Yes on the rate modal starts a view intent on the free build's store address.
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Provider.GOOGLE_PLAY.uriFree, intent.getDataString());
	}

	@Test
	public void facebookYesCountsTheLike() {
		tapButton("btn_facebook.png");
		tapButton("btn_icon_yes.png");
		assertEquals(1, count(AchievementType.FACEBOOK_LIKED.name()));
	}

	@Test
	public void resetYesClearsTheSavedStars() {
		StarsUtil.getInstance(activity).saveStar("aztec", 1, 3);
		// Yes on the reset modal brings the saved star total from 3 down to 0.
		tapButton("btn_reset.png");
		tapButton("btn_icon_yes.png");
		assertEquals(0, StarsUtil.getInstance(activity).getTotalStars());
	}

	@Test
	public void aModalsNoClosesItAndDoesNothing() {
		StarsUtil.getInstance(activity).saveStar("aztec", 1, 3);
		tapButton("btn_reset.png");
		tapButton("btn_icon_no.png");
		assertFalse(scene().hasChildScene());
		assertEquals(3, StarsUtil.getInstance(activity).getTotalStars());
	}

	@Test
	public void fullVersionBuyOpensTheFullVersionsStorePage() {
		tapButton("btn_full.png");
		assertNotNull(sprite(topScene(), "promo_modal_banner.png"));
		// Buy on the promo modal opens the full build's store address, not the free one.
		tapLabel(R.string.buy);
		assertEquals(Provider.GOOGLE_PLAY.uriFull, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitYesEndsTheGame() {
		key(KeyEvent.KEYCODE_BACK);
		// Yes on the exit modal removes the scene, so scene() gives null.
		tapButton("btn_icon_yes.png");
		assertNull(scene());
	}

	@Test
	public void eachStartOfTheGameCountsAsPlayed() {
		assertEquals(1, count(AchievementType.GAME_PLAYED.name()));
		// Destroying the activity and starting again makes the count 2, so the counter is kept
		// across starts.
		controller.pause().stop().destroy();
		startGame();
		assertEquals(2, count(AchievementType.GAME_PLAYED.name()));
	}
}
