/*
 * Plays a timed intro story before a level. onCreateResources loads the story texture pack and
 * starts its music, then onCreateScene lays out two frames on a baseline-sized rectangle centred
 * on screen and schedules the exit. Frame one drifts randomly and zooms out, then frame two fades
 * in over it. After 17 seconds, or on a touch release, Enter or D-pad centre, finishStory unloads
 * the music and replaces this scene with a GameScene for the stored level. onCreateResources must
 * run before onCreateScene and onDestroy, because both use the texture pack it fills.
 */
package com.lordalin.greedyspiders2.scenes;

import android.view.KeyEvent;

import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SceneState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.utils.AnalyticsTracker;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class StoryScene extends SceneState implements IOnSceneTouchListener{
	//------------------------------------------
	//	VARIABLES
	//------------------------------------------	
	private TexturePack mTexPackStory;
	private TexturePackTextureRegionLibrary mTpStoryLib;
	private Level mLevel;

	/**
	 * Running totals of the random offsets that getCameraMoving applies, so that its final step
	 * can move the sprite back by exactly that amount; they are never reset, so totals carry
	 * across calls.
	 */
	private float mCameraDifX;
	private float mCameraDifY;		

	//------------------------------------------
	//	METODOS
	//------------------------------------------	
	
	public StoryScene(final SceneManager pSceneManager, final Level pLevel) {
		super(pSceneManager);
		mLevel = pLevel;		
	}

	@Override
	public void onCreateResources() {			
		//Obtenemos las textures
		final TexturePackLoader texPackLoader = new TexturePackLoader(getSmgr().getTextureManager(),"gfx/"+Tools.getDefFolder());
		try {
			mTexPackStory = texPackLoader.loadFromAsset(getSmgr().getAssets(), "story.xml");
		} catch (TexturePackParseException e) {
			e.printStackTrace();
		}
		mTexPackStory.loadTexture();
		mTpStoryLib = mTexPackStory.getTexturePackTextureRegionLibrary();

		//Obtener la música
		final SoundsPlayer soundsPlayer = SoundsPlayer.getInstance();
		soundsPlayer.loadMusic(this.getSmgr().getMusicManager(), this.getSmgr(), "music_story");
		soundsPlayer.playMusic("music_story", SoundsState.ON, false);
	}

	@Override
	public void onCreateScene() {		
		AnalyticsTracker.getInstance(getSmgr()).incrementActivityCount();
		AnalyticsTracker.getInstance(getSmgr()).trackEvent(AnalyticsTracker.CATEGORY_GAMEPLAY, "Story", "Story started");
		// Registering the scene as its own touch listener lets any touch release skip the story.
		this.setOnSceneTouchListener(this);
		getSmgr().resetCamera();

		// Centres the baseline area on any screen size, e.g. a 1280-pixel-wide screen with an
		// 800-pixel baseline gives (1280 - 800) / 2 = 240; a smaller screen gives a negative
		// offset.
		final float mXOffset = (this.getSmgr().getScreenWidth() - Tools.getBaselineWidth())/2f;
		final float mYOffset = (this.getSmgr().getScreenHeight() - Tools.getBaselineHeight())/2f;
		
		//Fondo transparente
		final Rectangle mainRect = new Rectangle(mXOffset,mYOffset,Tools.getBaselineWidth(),Tools.getBaselineHeight(),getSmgr().getVertexBufferObjectManager());
		mainRect.setColor(Color.TRANSPARENT);
		this.attachChild(mainRect);
		
		//Frame 1		
		final TextureRegion texRegStory01 = mTpStoryLib.get("story_01.png");		
		final Sprite sFrame01 = new Sprite(mainRect.getWidth()/2f - texRegStory01.getWidth() / 2f, mainRect.getHeight()/2f - texRegStory01.getHeight() / 2f, texRegStory01, getSmgr().getVertexBufferObjectManager());
		// The zoom pivots on a fixed point converted from dip, so that point of the picture stays
		// put while the scale eases from 1.75 to 1.
		sFrame01.setScaleCenter(Tools.dipToPixel(120f), Tools.dipToPixel(235f));
		sFrame01.setScale(1.75f);
		sFrame01.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Runs the 6-second random drift, then a 2-second ease-out zoom, so frame one settles at
		// natural size 8 seconds in.
		sFrame01.registerEntityModifier(new SequenceEntityModifier( this.getCameraMoving(sFrame01, 6f), new ScaleModifier(2f, 1.75f, 1f, EaseStrongOut.getInstance()) ));
		mainRect.attachChild(sFrame01);

		//Frame 2
		final TextureRegion texRegStory02 = mTpStoryLib.get("story_02.png");
		final Sprite sFrame02 = new Sprite(mainRect.getWidth()/2f - texRegStory02.getWidth() / 2f, mainRect.getHeight()/2f - texRegStory02.getHeight() / 2f, texRegStory02, getSmgr().getVertexBufferObjectManager());	
		sFrame02.setAlpha(0f);
		sFrame02.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Frame two stays invisible for 12 seconds, then fades in over 0.75 seconds, becoming
		// opaque at 12.75 seconds, about 4 seconds before the 17-second timer fires.
		sFrame02.registerEntityModifier(new SequenceEntityModifier( new DelayModifier(12f), new FadeInModifier(0.75f) ));
		mainRect.attachChild(sFrame02);
		
		//Timer controla la salida de la animación
		this.registerUpdateHandler(new TimerHandler(17f, new ITimerCallback() {	
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {				
				unregisterUpdateHandler(pTimerHandler);
				AnalyticsTracker.getInstance(getSmgr()).trackEvent(AnalyticsTracker.CATEGORY_GAMEPLAY, "Story", "Story seen completely");
				finishStory(true);
			}
		}));				
	}	
	
	/**
	 * Builds floor(pDuration / 1) one-second moves, e.g. 6 for 6 seconds. Every step but the last
	 * shifts the sprite by up to 10 dip per axis in a random direction and adds that to the
	 * running totals; the last step moves back by the totals. A duration under one second yields
	 * an empty sequence.
	 */
	private SequenceEntityModifier getCameraMoving(final Sprite pSprite, final float pDuration){
		final float minTime = 1f;
		final float maxMov = Tools.dipToPixel(10);		
		final int qSeq = (int)Math.floor(pDuration/minTime);
		final ArrayList<IEntityModifier> lModifiers = new ArrayList<IEntityModifier>();		

		//1º Generamos todo la secuencia de los movimientos del fondo
		for(int i=0; i<qSeq; i++){				
			final int sentitX = Math.random()<0.5 ? 1 : -1;
			final int sentitY = Math.random()<0.5 ? 1 : -1;			
			// The last step undoes the drift, e.g. X moves of +4, -7, +2, +1, -3 total -3, so the
			// final move is +3.
			if((i+1)==qSeq){
				lModifiers.add(new MoveByModifier(minTime, -mCameraDifX, -mCameraDifY));								
			}else{
				final float difX = sentitX * MathUtils.random(0f, maxMov);
				final float difY = sentitY * MathUtils.random(0f, maxMov);
				lModifiers.add(new MoveByModifier(minTime,difX,difY));
				mCameraDifX += difX;
				mCameraDifY += difY;
			}				
		}
		
		return new SequenceEntityModifier(lModifiers.toArray(new IEntityModifier[0]));
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {		
		// Only a release ends the story, so pressing down alone does not skip; returning true
		// consumes every touch event.
		if(pSceneTouchEvent.isActionUp()){
			finishStory(false);
		}			
		return true;
	}
	
	/**
	 * Called with true by the timer, which logs its own completion event, and with false by touch
	 * or key input, which is logged here; the flag is passed on to GameScene.
	 */
	private void finishStory(final boolean pHasCompleted) {
		if(!pHasCompleted){
			AnalyticsTracker.getInstance(getSmgr()).trackEvent(AnalyticsTracker.CATEGORY_GAMEPLAY, "Story", "Story ended by user");
		}
		SoundsPlayer.getInstance().unloadMusic("music_story");
		getSmgr().setScene(SceneManager.StateAction.CHANGE, new GameScene(getSmgr(), mLevel, pHasCompleted), true);		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back returns false and stays in the story. Enter and D-pad centre call finishStory, then
		// fall through to default and return the superclass result. Other keys go straight to the
		// superclass.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK: 
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			finishStory(false);			
		default: return super.onKeyUp(keyCode, event);
		}					
		return handled;
	}

	@Override
	public void onPauseGame() {
		SoundsPlayer.getInstance().pauseAll();		
	}

	@Override
	public void onResumeGame() {
		SoundsPlayer.getInstance().resumeAll();			
	}		
	
	@Override
	public void onDestroy() {		
		// Releases the texture loaded in onCreateResources; the decrement pairs with the increment
		// in onCreateScene.
		mTexPackStory.unloadTexture();
		AnalyticsTracker.getInstance(getSmgr()).decrementActivityCount();
	}
	
}
