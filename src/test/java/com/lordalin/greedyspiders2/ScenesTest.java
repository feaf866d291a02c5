/*
 * Checks the achievements scene, the story before aztec's first level, and the ending after the
 * full build's last level. Shelf tests count book sprites by the image they use, and check that a
 * book opens its modal. The story and ending tests wait on scene changes with runUntil and fixed
 * game-time waits, then check scene type, menu state and achievement counters.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.scenes.AchievementsScene;
import com.lordalin.greedyspiders2.scenes.GameScene;
import com.lordalin.greedyspiders2.scenes.MenuScene;
import com.lordalin.greedyspiders2.scenes.StoryEndScene;
import com.lordalin.greedyspiders2.scenes.StoryScene;
import com.lordalin.greedyspiders2.utils.Configuration;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/** The achievements screen, the story before the first level and the ending after the last. */
public class ScenesTest extends GameTestBase {

	/**
	 * Counts the scene's sprites for which the lookup by region name returns the sprite itself,
	 * that is, the sprites drawn with that image.
	 */
	private int books(final String pRegion) {
		int count = 0;
		for (final Sprite sprite : findAll(scene(), Sprite.class)) {
			count += sprite == sprite(sprite, pRegion) ? 1 : 0;
		}
		return count;
	}

	private void openAchievements() {
		tapButton("btn_achievements.png");
		runUntil("the achievements", () -> scene() instanceof AchievementsScene);
	}

	@Test
	public void theAchievementsShelvesShowWhatIsCountedAndABookOpensItsModal() {
		startGame();
		tapButton("lamp_off.png");
		openAchievements();
		// Only the lamp was turned on, so exactly one book is unlocked, and unlocked plus locked
		// books make up every achievement in list().
		assertEquals(1, books("book_unlocked.png"));
		assertEquals(AchievementType.list().length, books("book_unlocked.png") + books("book_locked.png"));
		// list() has fewer entries than values(), so some achievement types get no book on the
		// shelves.
		assertTrue(AchievementType.list().length < AchievementType.values().length);

		tapButton("book_unlocked.png");
		assertNotNull(findText(topScene(), activity.getString(R.string.achievement_body_lamp_turned_on)));
		// The first back closes the book's modal; the second leaves the achievements for the menu.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(scene().hasChildScene());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void draggingScrollsTheShelves() {
		startGame();
		openAchievements();
		final IEntity shelves = sprite(scene(), "shelf.png").getParent();
		final float y = shelves.getY();
		// The drag goes from y 250 up to 100 in five steps of 30, and the shelves follow it, so
		// their y gets smaller.
		touch(MotionEvent.ACTION_DOWN, 240, 250);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, 240, 250 - 30 * i);
		}
		touch(MotionEvent.ACTION_UP, 240, 100);
		assertTrue(shelves.getY() < y);
	}

	@Test
	public void theStoryEndsByItselfAndStartsTheFirstLevel() {
		startGame();
		tapButton("btn_play.png");
		tapLabel(R.string.easy);
		tapButton("icon_aztec.png");
		tapButton("level_box.png");
		runUntil("the story", () -> scene() instanceof StoryScene);
		// 17.5 s with no tap is long enough for the story to end by itself; runUntil then waits
		// for the level to come up.
		run(17.5f);
		runUntil("the level", () -> scene() instanceof GameScene);
		run(0.5f);
		assertEquals(1, level().number);
		assertEquals(1, count(AchievementType.STORY_WATCHED.name()));
	}

	/** Only the full build has the last scenario. */
	@Test
	public void winningTheLastLevelPlaysTheEndingThenTheMenuComesBack() {
		Configuration.isFullVersion = true;
		startGame();
		// Sworld level 2 is the last level, so winning it counts the game as finished.
		startLevel("sworld", 2);
		playHints();
		run(4);
		assertEquals(1, count(AchievementType.GAME_FINISHED.name()));
		tapButton("btn_icon_ff.png");
		runUntil("the ending", () -> scene() instanceof StoryEndScene);
		// After the ending's 6.5 s the menu comes back, showing the scenario list.
		run(6.5f);
		assertTrue(scene() instanceof MenuScene);
		assertEquals(MenuState.SCENARIOS, MenuScene.mState);
	}
}
