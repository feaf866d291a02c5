/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Collects up to its capacity of region draws between submits; nothing is drawn. */
public class SpriteBatch extends Entity {
	private final int mCapacity;
	private int mPending;
	private int mSubmitted;

	public SpriteBatch(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mCapacity = pCapacity;
	}

	public void draw(final ITextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight, final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		if (this.mPending >= this.mCapacity) {
			throw new IllegalStateException("This SpriteBatch holds at most " + this.mCapacity + " sprites.");
		}
		this.mPending++;
	}

	public void submit() {
		this.mSubmitted = this.mPending;
		this.mPending = 0;
	}

	/** How many sprites the last submit() handed over. */
	public int getSubmittedCount() {
		return this.mSubmitted;
	}
}
