package com.lordalin.greedyspiders2.model;

import java.util.ArrayList;

/**
 * Data for one scenario and its levels. It starts locked, and it is neither extra nor full unless
 * set.
 */
public class Scenario {

	/* --- VARIABLES --- */

    // Scenario data.
    public ArrayList<Level> levels;
    public String name;
    public String iconName;
    public String key;
    public String target;
    public boolean isLocked = true;

    // Stars needed to unlock this scenario.
    public int starsToUnlock;
    /**
     * Levels numbered freeLimit or higher need the full version; 0 or less means no limit.
     */
    public int freeLimit;

    // Show In Full
    public boolean inFull = false;
    // If it is one of extra scenarios.
    public boolean isExtra = false;
}
