/*
 * Plain stand-in, written for this project, of the AndEngine TexturePacker extension API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

/** A texture pack descriptor could not be opened or read. */
public class TexturePackParseException extends Exception {
	public TexturePackParseException(final String pMessage) {
		super(pMessage);
	}

	public TexturePackParseException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
