/*
 * A nest bound to a Node that draws a back sprite, several SpiderEggs and a front sprite inside
 * one container centred on the node. createSprite must run before the shake, shift and fade calls,
 * because it fills the egg list and creates the nest sprites. Eggs start with staggered counters,
 * so repeated makeShift calls hatch them one at a time, and each hatched egg is removed from the
 * list and returned.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.ArrayList;

import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

public class SpiderNest extends NodeTaker {
		
	public Rectangle rectContainer;
		
	private ArrayList<SpiderEgg> mSpiderEggs;
	
	private int mQuantity;
	private VertexBufferObjectManager mVboManager;
	
	private Sprite mSpriteNestFront;
	private Sprite mSpriteNestBack;
	
	public SpiderNest(Node pNode, int pQuantity, VertexBufferObjectManager pVboManager) {      
		// Links both ways: the node records this nest as its taker.
		node = pNode;
		node.taker = this;
        mQuantity = pQuantity;
        mVboManager = pVboManager;		
        mSpiderEggs = new ArrayList<SpiderEgg>();
	}
        
	public void createSprite(){
		
		// Offsets by half the 128-dip container, so the node sits at the container's centre.
		float x = node.x-Tools.dipToPixel(64);
		float y = node.y-Tools.dipToPixel(64);
		
		// Spider Nest rectangle container
		rectContainer = new Rectangle(x, y, Tools.dipToPixel(128), Tools.dipToPixel(128), mVboManager);
		rectContainer.setAlpha(0f);
	
		// Nest Back
		TexturePackerTextureRegion trNestBack = SpiderType.EGGY.getTexRegionByName("nest_back");
		mSpriteNestBack = new Sprite(trNestBack.getSourceX(), trNestBack.getSourceY(), trNestBack, mVboManager);
		// Attach order back, eggs, front makes the eggs draw between the two nest layers.
		rectContainer.attachChild(mSpriteNestBack);
		
		// Eggs
		for(int i=0; i< mQuantity ; i++){
		
			float rotation = getRotationByIndex(mQuantity, i);
			// Counters are staggered so the last egg starts at 0 and earlier eggs wait longer. For
			// quantity 3 they are -2, -1 and 0: egg 2 hatches on the 3rd makeShift call, egg 1 on
			// the 4th and egg 0 on the 5th.
			int shift = (-mQuantity)+i+1;
			SpiderEgg spiderEgg = new SpiderEgg(shift, rotation, mVboManager);
			
			rectContainer.attachChild(spiderEgg.eggContainer);
			mSpiderEggs.add(spiderEgg);
		}
	
		// Nest Front
		TexturePackerTextureRegion trNestFront = SpiderType.EGGY.getTexRegionByName("nest_front");
		mSpriteNestFront = new Sprite(trNestFront.getSourceX(), trNestFront.getSourceY(), trNestFront, mVboManager);
		rectContainer.attachChild(mSpriteNestFront);	
	}
	
	/**
	 * Depends only on the index: egg 0 leans -20, egg 1 leans 20 and any later egg stays upright.
	 */
	private float getRotationByIndex(int pQuantity, int pIndex){
		float angle = 0;
		
		switch (pIndex) {
		case 0: 
			angle = -20;
			break;
		case 1: 
			angle = 20;
			break;
		default:			
			break;
		}
		
		return angle;
	}
	
	public void makeShakeAnimation(){

		if(mSpiderEggs.size() > 0) {
			// Picks an index between 0 and size-1 inclusive, guarded above so an empty list is
			// skipped.
			int index = MathUtils.random(0, mSpiderEggs.size()-1);
			mSpiderEggs.get(index).makeShakeAnimation();
		}
	}
	
	/**
	 * Advances every remaining egg; if none reports hatching, removing null leaves the list
	 * unchanged and null is returned. Removed eggs stay attached to rectContainer.
	 */
	public SpiderEgg makeShift(){
		SpiderEgg hatchedEgg = null;
		
		for(int i=0; i< mSpiderEggs.size(); i++){
			SpiderEgg spiderEgg = mSpiderEggs.get(i);
			if (!spiderEgg.makeShift())
				hatchedEgg = spiderEgg;
		}
		
		mSpiderEggs.remove(hatchedEgg);
		return hatchedEgg;
	}
	
	public boolean isEmpty(){
		return mSpiderEggs.size()==0;
	}
	
	public int getEggsSize(){
		// The quantity given at construction, not the number of eggs still in the list.
		return mQuantity;
	}
	
	/**
	 * Fades only the two nest sprites; the eggs and the container are untouched.
	 */
	public void fadeOutNest(float pTime){
		mSpriteNestBack.registerEntityModifier(new FadeOutModifier(pTime));
		mSpriteNestFront.registerEntityModifier(new FadeOutModifier(pTime));
	}
}
