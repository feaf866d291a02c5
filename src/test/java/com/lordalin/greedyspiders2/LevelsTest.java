/*
 * Drives the game through its menus and levels and checks the results. It covers which scenarios
 * and levels open for given saved stars, and winning or losing a level by cutting web edges. It
 * also covers how golden edges, freezing, Tesla towers, spring traps, costumes and nests change
 * what the spiders do. Most tests start the game, then tap through the menu or jump into a level,
 * and read saved stars back through StarsUtil. Tests that need full-build scenarios set
 * Configuration.isFullVersion before startGame. The path-finding test alone builds a Graph by
 * hand, without starting the game.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.graph.Graph;
import com.lordalin.greedyspiders2.model.Bug;
import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.model.Scenario;
import com.lordalin.greedyspiders2.model.Spider;
import com.lordalin.greedyspiders2.model.TeslaTower;
import com.lordalin.greedyspiders2.scenes.GameScene;
import com.lordalin.greedyspiders2.scenes.MenuScene;
import com.lordalin.greedyspiders2.scenes.StoryScene;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.StarsUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

/** The scenarios and levels, their locks, and playing a level to a win or a loss. */
public class LevelsTest extends GameTestBase {

	/**
	 * Looks the level up in the map of all stars, keyed by scenario key and then level number. A
	 * scenario with no entry and a level with no saved value both give 0, so an unplayed or lost
	 * level reads as 0. For example, after saving three stars on aztec 1, stars("aztec", 1) is 3
	 * and stars("aztec", 2) is 0.
	 */
	private int stars(final String pScenarioKey, final int pNumber) {
		final HashMap<Integer, Integer> stars = StarsUtil.getInstance(activity).fetchAllStars().get(pScenarioKey);
		return stars == null || !stars.containsKey(pNumber) ? 0 : stars.get(pNumber);
	}

	@Test
	public void aLevelChosenInTheMenuIsWonByTapsAndSavesItsStars() {
		startGame();
		tapButton("btn_play.png");
		tapLabel(R.string.easy);
		// Choosing a difficulty leads to the scenario list, and an open scenario's icon leads to
		// its level list.
		assertEquals(MenuState.SCENARIOS, MenuScene.mState);
		tapButton("icon_aztec.png");
		assertEquals(MenuState.LEVELS, MenuScene.mState);

		tapButton("level_box.png");
		// The first aztec level shows the story first, and the test taps once to move on to the
		// level.
		runUntil("the story", () -> scene() instanceof StoryScene);
		tapAt(scene(), 10, 10, 0);
		runUntil("the level", () -> scene() instanceof GameScene);
		run(1.5f);

		// In aztec level 1 this single cut is enough for a three-star win; the wait that follows
		// lets the win modal with its star sprites appear.
		cut(1, 2);
		run(4);
		assertNotNull("win modal", sprite(topScene(), "star.png"));
		assertEquals(3, stars("aztec", 1));
	}

	@Test
	public void aSpiderReachingABugLosesTheLevel() {
		startGame();
		startLevel("aztec", 4);
		// In aztec level 4 these two cuts let a spider reach a bug, so the lose text shows and no
		// stars are saved.
		cut(1, 6);
		cut(2, 6);
		run(2);
		assertNotNull(findText(topScene(), activity.getString(R.string.you_lose)));
		assertEquals(0, stars("aztec", 4));
	}

	/** The full build ships every level; each is won with three stars by its own hints. */
	@Test
	public void everyShippedLevelIsWonByItsHints() {
		Configuration.isFullVersion = true;
		startGame();
		for (final Scenario scenario : LevelsHandler.getScenarios()) {
			// Levels are numbered from 1 to levels.size(), both ends included.
			for (int n = 1; n <= scenario.levels.size(); n++) {
				startLevel(scenario.key, n);
				playHints();
				run(4);
				// The message names the scenario and level, so a failure points at the one level
				// that fell short of three stars.
				assertEquals(scenario.key + " " + n, 3, stars(scenario.key, n));
				// popState leaves the level before the next one starts; the short wait lets that
				// take effect.
				activity.popState();
				run(0.5f);
			}
		}
	}

	@Test
	public void aScenarioOpensOnceEnoughStarsAreSaved() {
		startGame();
		final int needed = LevelsHandler.getScenario("cave").starsToUnlock;
		// This saves one star fewer than the cave needs, so tapping its icon leaves the menu on
		// the scenario list. For example, if starsToUnlock were 5, aztec 1 would hold 4.
		StarsUtil.getInstance(activity).saveStar("aztec", 1, needed - 1);
		tapButton("btn_play.png");
		tapLabel(R.string.easy);
		tapButton("icon_cave.png");
		assertEquals(MenuState.SCENARIOS, MenuScene.mState);

		// One more star on aztec 2 brings the total to exactly starsToUnlock, which is enough to
		// open the cave.
		StarsUtil.getInstance(activity).saveStar("aztec", 2, 1);
		// Back returns to the main menu so the scenario list is built again with the new total; no
		// difficulty is tapped this second time.
		key(android.view.KeyEvent.KEYCODE_BACK);
		tapButton("btn_play.png");
		tapButton("icon_cave.png");
		assertEquals(MenuState.LEVELS, MenuScene.mState);
	}

	@Test
	public void theFreeBuildKeepsFullScenariosAndLevelsFromItsFreeLimitLocked() {
		startGame();
		tapButton("btn_play.png");
		tapLabel(R.string.easy);
		// In the free build the forest icon keeps the menu on the scenario list and shows the
		// promo modal, which is cleared before going on.
		tapButton("icon_forest.png");
		assertEquals(MenuState.SCENARIOS, MenuScene.mState);
		assertNotNull(sprite(topScene(), "promo_modal_banner.png"));
		scene().clearChildScene();

		// Starring every aztec level below freeLimit (levels 1 to 3 if freeLimit were 4) leaves no
		// box drawn locked. The level at the limit is drawn as a full-version box, and tapping it
		// shows the promo.
		for (int n = 1; n < LevelsHandler.getScenario("aztec").freeLimit; n++) {
			StarsUtil.getInstance(activity).saveStar("aztec", n, 3);
		}
		tapButton("icon_aztec.png");
		assertNull(sprite(scene(), "level_box_locked.png"));
		tapButton("level_box_full.png");
		assertEquals(MenuState.LEVELS, MenuScene.mState);
		assertNotNull(sprite(topScene(), "promo_modal_banner.png"));
	}

	@Test
	public void aLevelOpensWhenTheOneBeforeHasStarsAndShowsItsOwn() {
		startGame();
		StarsUtil.getInstance(activity).saveStar("aztec", 1, 2);
		tapButton("btn_play.png");
		tapLabel(R.string.easy);
		tapButton("icon_aztec.png");
		// Level 1 shows two stars; level 2 is open; levels 3 and 4 wait for the one before.
		assertEquals(2, findAll(scene(), org.andengine.entity.sprite.Sprite.class).stream()
				.filter(s -> s == sprite(s, "star_on.png")).count());
		// The counts keep only sprites for which the lookup by region name returns the sprite
		// itself. Here that gives two lit stars and two locked boxes.
		assertEquals(2, findAll(scene(), org.andengine.entity.sprite.Sprite.class).stream()
				.filter(s -> s == sprite(s, "level_box_locked.png")).count());
	}

	// ----- The game's rules -----

	@Test
	public void aGoldenEdgeCantBeCut() {
		startGame();
		startLevel("cave", 4);
		// After the cut of 2–5, the edge 3–4 is marked unbreakable. Cutting it leaves the very
		// same edge object in the graph, and the first spider stays on node 3.
		cut(2, 5);
		final Edge golden = level().graph.getEdge(level().graph.getNode(3), level().graph.getNode(4));
		assertTrue(golden.isUnbreakable);
		final Spider midas = level().spiders.get(0);
		cut(3, 4);
		assertSame(golden, level().graph.getEdge(level().graph.getNode(3), level().graph.getNode(4)));
		assertEquals(3, midas.node.id);
	}

	@Test
	public void theWebFindsPathsOverLargeIdsAndNeverThroughALockedNode() {
		final Graph graph = new Graph();
		graph.addNode(0, 0, 0);
		graph.addNode(1, 0, 0);
		// Id 150 is far above the node count of three, so this checks that path finding works with
		// ids that are not small and dense.
		graph.addNode(150, 0, 0);
		final Node a = graph.getNode(0), b = graph.getNode(1), c = graph.getNode(150);
		graph.addEdge(a, b);
		graph.addEdge(b, c);
		assertEquals(Arrays.asList(a, b, c), graph.getPath(a, c));

		// Locking b and c and then unlocking only b leaves c locked, so a path that would end on c
		// is refused and getPath gives an empty list.
		graph.lockNode(b);
		graph.lockNode(c);
		graph.unlockNode(b);
		assertTrue(graph.getPath(a, c).isEmpty());
	}

	@Test
	public void aLevelBuildsItsSpidersBugsAndBackgroundUnderATurkishLocale() {
		final Locale locale = Locale.getDefault();
		// Turkish upper and lower casing of the letter i differs from English, a well-known trap
		// for lookups that change case. The old default is restored in finally so later tests run
		// under it.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			startGame();
			startLevel("aztec", 3);
			assertTrue(scene() instanceof GameScene);
			assertNotNull(level().spiders.get(0).sprite);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aFrozenSpiderSkipsItsTurns() {
		startGame();
		startLevel("aztec", 4);
		final Spider spider = level().spiders.get(0);
		act(ActionType.FREEZE_SPIDER, 0);
		// Freezing spider 0 and then cutting 4–6 makes one turn, in which the frozen spider stays
		// on node 0.
		cut(4, 6);
		assertEquals(0, spider.node.id);
		// Thawing: the freeze overlay fades in a second while the ice cube still stands.
		assertEquals(0, sprite(spider.rectContainer, spider.type.getTexRegionByName("freeze").getSource()).getAlpha(), 0.01f);
		assertEquals(1, sprite(spider.rectContainer, "ice_cube.png").getAlpha(), 0.01f);
		// The second cut is a further turn, after which the spider leaves node 0.
		cut(3, 6);
		assertFalse(spider.node.id == 0);
	}

	@Test
	public void aSpiderOnAnUndiscoveredTeslaTowerGoesBack() {
		startGame();
		startLevel("cave", 1);
		// The spider that steps onto the tower on node 2 is sent back, so it is still on node 0,
		// and the tower is now marked discovered.
		act(ActionType.TESLA_TOWER, 2);
		assertEquals(0, level().spiders.get(0).node.id);
		assertTrue(((TeslaTower) level().graph.getNode(2).taker).wasDiscovered);
	}

	@Test
	public void aSpringTrapEjectsASpider() {
		startGame();
		startLevel("cave", 2);
		final Spider spider = level().spiders.get(0);
		// After the spring trap on node 1 goes off and two seconds pass, the ejected spider is
		// gone from the level's spider list.
		act(ActionType.SPRING_TRAP, 1);
		run(2);
		assertFalse(level().spiders.contains(spider));
	}

	@Test
	public void aCostumedBugIsIgnoredByAllSpidersButSmarty() {
		Configuration.isFullVersion = true;
		startGame();
		startLevel("forest", 1);
		// In forest 1, the costume on node 6's bug keeps spider 0 on node 0, while spider 1 still
		// moves to node 5.
		act(ActionType.COSTUME_BUG, 6);
		assertTrue(((Bug) level().graph.getNode(6).taker).hasCostume());
		assertEquals(0, level().spiders.get(0).node.id);
		assertEquals(5, level().spiders.get(1).node.id);
		activity.popState();

		startLevel("forest", 3);
		// In forest 3 the costume does not hold spider 0 back; it moves off node 0.
		act(ActionType.COSTUME_BUG, 3);
		assertFalse(level().spiders.get(0).node.id == 0);
	}

	@Test
	public void aNestHatchesAnEggySpider() {
		Configuration.isFullVersion = true;
		startGame();
		startLevel("forest", 2);
		// The first two cuts leave no spider in play; the third cut makes the nest hatch one, of
		// type EGGY.
		cut(1, 4);
		cut(2, 4);
		assertTrue(level().spiders.isEmpty());
		cut(3, 4);
		assertEquals(SpiderType.EGGY, level().spiders.get(0).type);
	}
}
