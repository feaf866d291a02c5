/*
 * Plain stand-in, written for this project, of the AndEngine TexturePacker extension API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * A region of a texture pack, with its id, its source file name and where the (maybe trimmed)
 * image sits inside its original frame.
 */
public class TexturePackerTextureRegion extends TextureRegion {
	private final int mID;
	private final String mSource;
	private final int mSourceX;
	private final int mSourceY;
	private final int mSourceWidth;
	private final int mSourceHeight;

	public TexturePackerTextureRegion(final ITexture pTexture, final int pWidth, final int pHeight, final int pID, final String pSource, final boolean pRotated, final int pSourceX, final int pSourceY, final int pSourceWidth, final int pSourceHeight) {
		super(pTexture, pWidth, pHeight, pRotated);
		this.mID = pID;
		this.mSource = pSource;
		this.mSourceX = pSourceX;
		this.mSourceY = pSourceY;
		this.mSourceWidth = pSourceWidth;
		this.mSourceHeight = pSourceHeight;
	}

	public int getID() {
		return this.mID;
	}

	public String getSource() {
		return this.mSource;
	}

	public float getSourceX() {
		return this.mSourceX;
	}

	public float getSourceY() {
		return this.mSourceY;
	}

	public float getSourceWidth() {
		return this.mSourceWidth;
	}

	public float getSourceHeight() {
		return this.mSourceHeight;
	}
}
