package com.lordalin.greedyspiders2.enums;

/**
 * Two horizontal directions, used by BugType for facing and flight.
 */
public enum Way {
	LEFT,
	RIGHT
}
