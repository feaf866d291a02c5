/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;

public final class BitmapTextureAtlasTextureRegionFactory {
	private BitmapTextureAtlasTextureRegionFactory() {
	}

	/** Opens the PNG asset (full asset path) and returns a region of its size (where it sits on the atlas does not matter here). */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		// Unlike AndEngine, no asset base path is put in front of pAssetPath.
		final int[] size = AssetBitmapTexture.readPngSize(pAssetManager, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, size[0], size[1], false);
	}
}
