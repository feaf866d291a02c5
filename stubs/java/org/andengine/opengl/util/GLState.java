/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.util;

/** The GL state handed down the draw chain; nothing is drawn, so its switches do nothing. */
public class GLState {
	public void enableDither() {
	}

	public void disableDither() {
	}
}
