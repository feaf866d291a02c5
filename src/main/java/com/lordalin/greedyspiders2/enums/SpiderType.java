/*
 * Describes each spider kind by its texture-pack asset. Each constant keeps its own loaded texture
 * and region library in per-constant fields. loadAllTextures has to run first, because
 * getTiledTextureRegion and getTexRegionByName read the library it fills, and unloadAllTextures
 * unloads every texture. getNextType cycles through the constants in declaration order.
 */
package com.lordalin.greedyspiders2.enums;

import android.util.SparseArray;

import com.lordalin.greedyspiders2.extras.SceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public enum SpiderType {
	BLACK_WIDOW("spider_black_widow.xml"),
	MIDAS("spider_midas.xml"),
	EGGY("spider_eggy.xml"),
	SMARTY("spider_smarty.xml");
	
	public String assetFile;
	private TexturePackTextureRegionLibrary mTexRegLib;
	private ITexture mTexture;
	
	SpiderType(String assetFile) {
		this.assetFile = assetFile;
	}
	
	private void loadTexture(SceneManager pManager, TexturePackLoader pTexPackLoader) {
		try {
			final TexturePack texPack = pTexPackLoader.loadFromAsset(pManager.getAssets(), this.assetFile);
			this.mTexture = texPack.getTexture();
			this.mTexRegLib = texPack.getTexturePackTextureRegionLibrary();
			this.mTexture.load();
		} catch (final TexturePackParseException e) {
			e.printStackTrace();
		}
	}
	
	private void unloadTexture() {
		mTexture.unload();
	}
	
	public TiledTextureRegion getTiledTextureRegion() {
		List<ITextureRegion> iTexRegions = new ArrayList<ITextureRegion>();
		SparseArray<TexturePackerTextureRegion> tpTexRegions = mTexRegLib.getIDMapping();
		for(int i=0; i<tpTexRegions.size(); i++) {
			// Each region is fetched by ID key i, then looked up again by its source file name, so
			// frame i is the region the library stores under that name.
			TexturePackerTextureRegion tpTexReg = tpTexRegions.get(i);
			String key = tpTexReg.getSource();
			iTexRegions.add(mTexRegLib.get(key));
		}
		return new TiledTextureRegion(mTexture, iTexRegions.toArray(new ITextureRegion[0]));
	}
	
	public TexturePackerTextureRegion getTexRegionByName(String pName) {
		// The English locale keeps case mapping fixed: under a Turkish default locale MIDAS would
		// lowercase to a dotless-i name and miss its "midas_" regions. BLACK_WIDOW with pName "x"
		// gives "black_widow_x.png".
		String tName = toString().toLowerCase(Locale.ENGLISH);
		return mTexRegLib.get(tName +"_"+ pName +".png");
	}
	
	/**
	 * SMARTY, the last constant, wraps to BLACK_WIDOW; the others step to the next ordinal.
	 */
	public SpiderType getNextType() {
		int index = this.ordinal();
		SpiderType[] types = SpiderType.values();
		if(index < types.length - 1) {
			index++;
		} else {
			index = 0;
		}
		return types[index];
	}
	
	/**
	 * One loader and the manager's assets serve every constant; each pack is parsed and its
	 * texture loaded in turn.
	 */
	public static void loadAllTextures(SceneManager pManager, TexturePackLoader pTexPackLoader) {
		for(SpiderType spiderType : SpiderType.values()) {
			spiderType.loadTexture(pManager, pTexPackLoader);
		}
	}
	
	public static void unloadAllTextures() {
		for(SpiderType spiderType : SpiderType.values()) {
			spiderType.unloadTexture();
		}
	}
}
