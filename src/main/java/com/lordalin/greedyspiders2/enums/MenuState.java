package com.lordalin.greedyspiders2.enums;

/**
 * Three menu states, MAIN, SCENARIOS and LEVELS, with no attached data.
 */
public enum MenuState {
	MAIN,
	SCENARIOS,
	LEVELS
}
