/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A set of tiles: tile i is region i. Its size is that of a tile (the first; tiles share a size). */
public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] mTextureRegions;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
		this.mTextureRegions = pTextureRegions.clone();
	}

	@Override
	public int getTileCount() {
		return this.mTextureRegions.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return this.mTextureRegions[pTileIndex];
	}

	@Override
	public float getWidth() {
		// AndEngine measures the current tile; this stub always uses tile 0.
		return this.mTextureRegions.length == 0 ? 0 : this.mTextureRegions[0].getWidth();
	}

	@Override
	public float getHeight() {
		return this.mTextureRegions.length == 0 ? 0 : this.mTextureRegions[0].getHeight();
	}

	@Override
	public void setTextureWidth(final float pTextureWidth) {
		for (final ITextureRegion region : this.mTextureRegions) {
			region.setTextureWidth(pTextureWidth);
		}
	}

	@Override
	public void setTextureHeight(final float pTextureHeight) {
		for (final ITextureRegion region : this.mTextureRegions) {
			region.setTextureHeight(pTextureHeight);
		}
	}
}
