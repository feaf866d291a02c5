package com.lordalin.greedyspiders2.enums;

/**
 * Three sound settings, ON, FX and OFF, with no attached data.
 */
public enum SoundsState {
	ON,
	FX,
	OFF
}
