/*
 * Checks the start of the game. It opens on the main menu with no modal, back there opens the exit
 * modal, and a menu pushed alone after all states are cleared still reaches the top.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.extras.SceneManager.StateAction;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.scenes.MenuScene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;

public class StartTest extends GameTestBase {

	/** The start: the game comes up on the main menu. Also what the README's start command prints. */
	@Test
	public void startsOnTheMainMenu() {
		startGame();
		run(3);
		// Prints the top scene's class and the menu state to standard output for whoever runs this
		// test.
		System.out.println("Scene on top: " + scene().getClass().getSimpleName() + ", menu state: " + MenuScene.mState);

		assertTrue(scene() instanceof MenuScene);
		assertEquals(MenuState.MAIN, MenuScene.mState);
		assertFalse(scene().hasChildScene());
		// Toby is the animated sprite of the main screen.
		assertEquals(1, findAll(scene(), AnimatedSprite.class).size());
	}

	@Test
	public void aFirstSceneLoadedInTheBackgroundNeedsNoSceneUnderIt() {
		startGame();
		// clearStates empties the scene stack, so the menu, pushed with its last argument true,
		// has no scene under it.
		activity.clearStates();
		activity.setScene(StateAction.PUSH, new MenuScene(activity), true);
		runUntil("the menu", () -> scene() instanceof MenuScene);
	}

	@Test
	public void backOnTheMainMenuOpensTheExitModal() {
		startGame();
		// Back on the main menu opens the exit modal as a child scene.
		key(KeyEvent.KEYCODE_BACK);

		assertTrue(scene().hasChildScene());
		assertNotNull(findText(topScene(), activity.getString(R.string.exit_message)));
	}
}
