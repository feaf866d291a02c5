package com.lordalin.greedyspiders2.model;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;

/** Used to save description of each action of first level animation of a character (bug or spider) 
 * so they can be used to set them in a view
 * {@link BugBehavior} : a set of these animations  */
public class CharacterAnimation {
	
	/** Duration of each animation frame. In milliseconds. */
	public long[] mFrameDurations;
	
	/** Texture regions of each animation frame */
	public TexturePackerTextureRegion[] mTexPackRegions;
	
	/** Number of repetitions of this animation. If this number is -1, repeat forever */
	public int mFrameRepeat;
	
	/**
	 * One of the action enums, such as BugAction; typed loosely so other characters can use their
	 * own enums.
	 */
	public Enum<?> mAction;
	
	/** Helper method to transform a TexturePackerTextureRegion array to a numeric index array */
	public int[] getIndexesFromRegions(){
		// Throws if mTexPackRegions is null; a null region entry throws too.
		int pResult[] = new int[mTexPackRegions.length];
		for (int i=0; i<mTexPackRegions.length; i++){
			pResult[i] = mTexPackRegions[i].getID();
		}
		return pResult;
	}

}
