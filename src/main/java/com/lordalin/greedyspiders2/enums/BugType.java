/*
 * Describes each bug kind by its texture-pack asset, its facing and flight directions, and an
 * optional salivaPoint. Each constant keeps its own loaded texture and region library in
 * per-constant fields. loadAllTextures must run before getTiledTextureRegion or
 * getTexRegionByName, because those methods read the library it stores, and unloadAllTextures
 * unloads each texture again. getNextType steps through the constants in declaration order and
 * wraps around.
 */
package com.lordalin.greedyspiders2.enums;

import android.graphics.PointF;
import android.util.SparseArray;

import com.lordalin.greedyspiders2.extras.SceneManager;

import java.util.Locale;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public enum BugType {
	/**
	 * Constructor order is asset, lookTo, flyTo, so BEE looks LEFT and flies RIGHT; constants
	 * without a PointF, such as WHOPHANT, leave salivaPoint null.
	 */
	BEE("bug_bee.xml", Way.LEFT, Way.RIGHT, new PointF(9f, 10f)),
	WORMY("bug_wormy.xml", Way.RIGHT, Way.LEFT, new PointF(36f, 21f)),
	WHOPHANT("bug_whophant.xml", Way.LEFT, Way.RIGHT),
	GRUBIE("bug_grubie.xml", Way.RIGHT, Way.LEFT, new PointF(37f, 25f)),
	GREENIE("bug_greenie.xml", Way.RIGHT, Way.LEFT),
	RHINO("bug_rhino.xml", Way.LEFT, Way.LEFT, new PointF(0f, 20f)),
	SHINY("bug_shiny.xml", Way.RIGHT, Way.RIGHT, new PointF(14f, 12f)),
	TINIE("bug_tinie.xml", Way.LEFT, Way.LEFT),
	WOLLY("bug_wolly.xml", Way.LEFT, Way.LEFT),
	LASHA("bug_lasha.xml", Way.LEFT, Way.LEFT);

	public Way flyTo, lookTo;
	public PointF salivaPoint;
	public String assetFile;
	private TexturePackTextureRegionLibrary mTexRegLib;
	private ITexture mTexture;
	
	BugType(String assetFile, Way lookTo, Way flyTo) {
		this.assetFile = assetFile;
		this.lookTo = lookTo;
		this.flyTo = flyTo;
	}
	
	BugType(String assetFile, Way lookTo, Way flyTo, PointF salivaPoint) {
		this.assetFile = assetFile;
		this.lookTo = lookTo;
		this.flyTo = flyTo;
		this.salivaPoint = salivaPoint;
	}
	
	private void loadTexture(SceneManager pManager, TexturePackLoader pTexPackLoader) {
		try {
			// Parsing the pack XML can throw TexturePackParseException, which is caught and
			// printed here rather than passed on to the caller.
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
		// Frame i of the result is the region whose ID key is i, for i from 0 to the mapping's
		// size minus one, so frame order follows the IDs in the pack.
		SparseArray<TexturePackerTextureRegion> tiledTexReg = mTexRegLib.getIDMapping();
		ITextureRegion[] iTexRegions = new ITextureRegion[tiledTexReg.size()];
		for (int i = 0; i < tiledTexReg.size(); i++) {
			iTexRegions[i] = tiledTexReg.get(i);
		}
		return new TiledTextureRegion(mTexture, iTexRegions);
	}
	
	/**
	 * Region names are built from the lowercase constant name, e.g. BEE with "idle" looks up
	 * "bee_idle.png", whatever the device's language.
	 */
	public TexturePackerTextureRegion getTexRegionByName(String pName) {
		String tName = toString().toLowerCase(Locale.ENGLISH);
		return mTexRegLib.get(tName +"_"+ pName +".png");
	}

	/**
	 * Cycles by ordinal: TINIE gives WOLLY, and LASHA, the last constant, wraps to BEE.
	 */
	public BugType getNextType() {
		int index = this.ordinal();
		BugType[] types = BugType.values();
		if(index < types.length - 1) {
			index++;
		} else {
			index = 0;
		}
		return types[index];
	}
	
	public static void loadAllTextures(SceneManager pManager, TexturePackLoader pTexPackLoader) {
		// Iterates values() so every constant's texture pack is loaded with the same manager
		// assets and loader.
		for(BugType bugType : BugType.values()) {
			bugType.loadTexture(pManager, pTexPackLoader);
		}
	}
	
	public static void unloadAllTextures() {
		for(BugType bugType : BugType.values()) {
			bugType.unloadTexture();
		}
	}
}
