/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();

	/** Width in pixels of pText on one line. */
	float getTextWidth(CharSequence pText);
}
