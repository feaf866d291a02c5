/*
 * Loads TexturePacker XML descriptions from assets under a key, keeps the parsed packs in a map on
 * one shared instance, and hands out their region libraries or single regions by that key. A key
 * must go through loadTexturePacks before getLibrary or getTextureRegion are called for it.
 * unloadTexturePacks unloads the textures and drops the entries.
 */
package com.lordalin.greedyspiders2.extras;

import android.content.res.AssetManager;

import java.util.HashMap;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;

public class TexturePackManager {

	private static TexturePackManager instance = null;

	// ===========================================================
	// FIELDS
	// ===========================================================

	private HashMap<String, TexturePack> mTexturePackMap = new HashMap<String, TexturePack>();

	public static TexturePackManager getInstance() {
		if (TexturePackManager.instance==null) {
			TexturePackManager.instance = new TexturePackManager();
		}

		return TexturePackManager.instance;
	}

	// ===========================================================
	// METHODS
	// ===========================================================

	public void loadTexturePacks(final TexturePackLoader pTexturePackLoader, final AssetManager pAssetManager, final String... pKeys) {
		for (final String pKey : pKeys) {
			// A pack that fails to parse is skipped; the keys after it still load.
			try {
				// The asset name is the key plus ".xml", so "menu" reads "menu.xml".
				final TexturePack texturePack = pTexturePackLoader.loadFromAsset(pAssetManager, pKey + ".xml");
				// The pack is stored before its texture loads, so the key is registered even if
				// loadTexture throws.
				this.mTexturePackMap.put(pKey, texturePack);
				texturePack.loadTexture();
			} catch (final TexturePackParseException e) {
				e.printStackTrace();
			}
		}
	}

	public void unloadTexturePacks(final String... pKeys) {
		for (final String pKey : pKeys) {
			// Keys that were never loaded, or whose XML failed to parse, are ignored.
			if (this.mTexturePackMap.containsKey(pKey)) {
				this.mTexturePackMap.get(pKey).unloadTexture();
				this.mTexturePackMap.remove(pKey);
			}
		}
	}

	public TexturePackTextureRegionLibrary getLibrary(final String pKey) {
		// An unloaded key makes get return null, and the call then throws NullPointerException.
		return this.mTexturePackMap.get(pKey).getTexturePackTextureRegionLibrary();
	}

	public TexturePackerTextureRegion getTextureRegion(final String pKeyLib, final String pKeyTexReg) {
		// Looks up the region named pKeyTexReg inside the pack loaded under pKeyLib.
		return this.getLibrary(pKeyLib).get(pKeyTexReg);
	}

}
