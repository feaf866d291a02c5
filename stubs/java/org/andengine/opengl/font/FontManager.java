/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.font;

/** Opaque: handed to fonts; there is no font registry here. */
public class FontManager {
}
