/*
 * Holds the loaded scenarios and a level cursor (current scenario key plus zero-based level index)
 * in static state shared by every caller. init must run before any other method, since each one
 * reads the map it fills. Choosing a level by number or asking for the next one moves the cursor,
 * restarts that level and passes it to LevelLoader to build. getLoadedLevel returns the level at
 * the cursor without restarting or loading it.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.utils.LevelLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LevelsHandler {

	/* --- STATIC VARIABLES --- */

    private static LinkedHashMap<String, Scenario> scenariosMap;

    private static String currentScenarioKey;
    private static int currentLevelIndex;
	
	/* --- STATIC METHODS --- */

    public static void init(SceneManager pManager) {
        scenariosMap = LevelLoader.loadScenarios(pManager);
    }

    public static List<Scenario> getScenarios() {
        // A fresh list on each call, so every index lookup below makes one copy.
        return new ArrayList<Scenario>(scenariosMap.values());
    }

    public static void setCurrentScenario(String pKey) {
        currentScenarioKey = pKey;
    }

    public static String getCurrentScenarioKey() {
        return currentScenarioKey;
    }

    public static Scenario getScenario(String pKey) {
        return scenariosMap.get(pKey);
    }

    public static Level getLoadedLevel() {
        Scenario scenario = scenariosMap.get(currentScenarioKey);
        return scenario.levels.get(currentLevelIndex);
    }

    public static Level getCurrentLevel(SceneManager pManager) {
        Scenario scenario = scenariosMap.get(currentScenarioKey);
        Level level = scenario.levels.get(currentLevelIndex);
        // restart runs on the stored Level object each time, before that object reaches
        // LevelLoader.
        level.restart();
        return LevelLoader.loadLevel(pManager, level);
	}

    public static Level getLevelByNumber(SceneManager pManager, int number) {
        // Level numbers are one-based: number 3 sets index 2.
        currentLevelIndex = number - 1;
        return getCurrentLevel(pManager);
    }

	public static Level getNextLevel(SceneManager pManager) {
        Level currentLevel = null;
        // With 5 levels and index 4, the test 5 < 5 fails, so null is returned and the cursor
        // stays on the last level.
        if (currentLevelIndex + 1 < getNumberLevelsInCurrentScenario()) {
            currentLevelIndex++;
            currentLevel = getCurrentLevel(pManager);
        }
		return currentLevel;
	}

    public static boolean hasNextLevel() {
        return currentLevelIndex + 1 < getNumberLevelsInCurrentScenario();
    }

    public static int getNumberLevelsInScenario(String keyScenario) {
        Scenario scenario = scenariosMap.get(keyScenario);
        return scenario.levels.size();
    }

    public static int getNumberLevelsInCurrentScenario() {
        return getNumberLevelsInScenario(currentScenarioKey);
    }

    public static int getScenarioIndex(String keyScenario) {
        Scenario scenario = scenariosMap.get(keyScenario);
        // Scenario doesn't override equals, so indexOf finds this same object in the fresh list.
        return getScenarios().indexOf(scenario);
    }

    public static String getScenarioKeyByIndex(int pIndex) {
        List<Scenario> scens = getScenarios();
        return (scens.isEmpty()) ? new String() : scens.get(pIndex).key;
    }

    /**
     * Key of the first scenario that is not extra. If every scenario is extra, index equals the
     * list size and the lookup throws.
     */
    public static String getFirstScenarioKey() {
        int index = 0;
        List<Scenario> scens = getScenarios();
        for (Scenario scenario : scens) {
            if (!scenario.isExtra)
                break;
            index++;
        }
        return getScenarioKeyByIndex(index);
    }

    public static String getLastScenarioKey() {
        List<Scenario> scens = getScenarios();
        // With no scenarios the index is -1, but the empty-list check returns before it is used.
        return getScenarioKeyByIndex(scens.size() - 1);
    }
}
