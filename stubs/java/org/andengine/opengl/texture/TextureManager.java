/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.texture;

/** Opaque: handed to loaders, atlases and fonts; no texture is uploaded anywhere. */
public class TextureManager {
}
