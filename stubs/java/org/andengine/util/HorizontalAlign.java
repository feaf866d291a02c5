/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util;

public enum HorizontalAlign {
	/**
	 * No RIGHT, unlike AndEngine.
	 */
	LEFT, CENTER
}
