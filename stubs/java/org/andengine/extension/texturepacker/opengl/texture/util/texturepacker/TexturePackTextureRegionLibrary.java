/*
 * Plain stand-in, written for this project, of the AndEngine TexturePacker extension API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.util.SparseArray;

import java.util.HashMap;

/** The regions of one texture pack, by source file name and by id. */
public class TexturePackTextureRegionLibrary {
	private final HashMap<String, TexturePackerTextureRegion> mSourceMapping = new HashMap<String, TexturePackerTextureRegion>();
	private final SparseArray<TexturePackerTextureRegion> mIDMapping = new SparseArray<TexturePackerTextureRegion>();

	void put(final TexturePackerTextureRegion pRegion) {
		// A repeated id or src overwrites here; AndEngine's library throws
		// IllegalArgumentException.
		this.mSourceMapping.put(pRegion.getSource(), pRegion);
		this.mIDMapping.put(pRegion.getID(), pRegion);
	}

	/** The region listed under this src ("name.png"), or null. */
	public TexturePackerTextureRegion get(final String pSource) {
		return this.mSourceMapping.get(pSource);
	}

	/** The region with this id, or null. */
	public TexturePackerTextureRegion get(final int pID) {
		return this.mIDMapping.get(pID);
	}

	public SparseArray<TexturePackerTextureRegion> getIDMapping() {
		return this.mIDMapping;
	}
}
