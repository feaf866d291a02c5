/*
 * Builds a toggleable lamp from two sprites, off and on, read from the "menu_main" texture pack. A
 * touch-down on the off sprite swaps which sprite is visible and plays the lamp_on or lamp_off
 * sound. Only when switching on does it also call the optional callback, with null. Each sprite is
 * placed at the given point plus its region's source offset.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;

public class Lamp {

	public Sprite mSprite;
	public Sprite mSpriteOn;
	private boolean mLampOn = false;
	private VertexBufferObjectManager mVboManager;
	
	private TexturePackTextureRegionLibrary mTpLib;
	
	
	/**
	 * mVboManager and mTpLib must be set before createSprite, which reads both.
	 */
	public Lamp(float pX, float pY,
			final Callback<SoundsState> pLampOnCallback, VertexBufferObjectManager pVboManager) {
		mVboManager = pVboManager;
		
		mTpLib = TexturePackManager.getInstance().getLibrary("menu_main");
		
		createSprite(pX, pY, pLampOnCallback);
	}
	
	public void createSprite(float pX, float pY, final Callback<SoundsState> pLampOnCallback) {
		
		TexturePackerTextureRegion texRegLampOff = mTpLib.get("lamp_off.png");
		
		mSprite = new Sprite(
				pX + texRegLampOff.getSourceX(), pY + texRegLampOff.getSourceY(),
				texRegLampOff,
				mVboManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only a touch-down toggles the lamp. Moves and releases do nothing, but returning
				// true still consumes them.
				if (pSceneTouchEvent.isActionDown()) {
					
					if (mLampOn) {
						Lamp.this.mSprite.setVisible(true);
						Lamp.this.mSpriteOn.setVisible(false);
						
						SoundsPlayer.getInstance().playSound("lamp_off");
					} else {
						
						Lamp.this.mSpriteOn.setVisible(true);
						Lamp.this.mSprite.setVisible(false);
						
						SoundsPlayer.getInstance().playSound("lamp_on");
						
						if (pLampOnCallback != null) {
							pLampOnCallback.onCallback(null);
						}
					}
					
					// The state is flipped after the branch, so the branch acts on the state from
					// before this touch: going from off to on shows mSpriteOn and fires the
					// callback.
					mLampOn = !mLampOn ? true : false;
				}
				
				return true;
			}
		};
		
		TexturePackerTextureRegion texRegLampOn = mTpLib.get("lamp_on.png");
		
		mSpriteOn = new Sprite(
				pX + texRegLampOn.getSourceX(), pY + texRegLampOn.getSourceY(),
				texRegLampOn,
				mVboManager) {
			@Override
			protected void onManagedDraw(GLState pGLState, Camera pCamera) {
				// Enable dithering in order to reduce color banding
				pGLState.enableDither();
				
				super.onManagedDraw(pGLState, pCamera);
				
				pGLState.disableDither();
			}
		};
		// The lamp starts off, matching mLampOn = false.
		mSpriteOn.setVisible(false);
	}
	
	
	
}
