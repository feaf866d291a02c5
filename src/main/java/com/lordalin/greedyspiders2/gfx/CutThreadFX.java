/*
 * Produces a brief burst of dark specks along a thread sprite. The constructor keeps the sprite.
 * createParticleSystem reads the sprite's position, size and rotation at that moment to shape the
 * emitter, so later moves of the sprite do not move the effect. A self-removing timer stops
 * spawning after CUT_TIME, and the remaining specks expire within 0.7 seconds. Once attached, the
 * returned system needs no further calls.
 */
package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.extras.RotatorParticleEmitter;
import com.lordalin.greedyspiders2.extras.TexturePackManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class CutThreadFX extends BasicFX {
	/************************************************************************************
	 * CONSTANTS
	 ************************************************************************************/
	
	private final float CUT_TIME = 0.2f;
	
	
	/************************************************************************************
	 * VARIABLES
	 ************************************************************************************/
	
	private SpriteParticleSystem mParticleSystem;
	private ITextureRegion mTexRegParticle;
	
	private Sprite mSpriteThread;
	
	
	/************************************************************************************
	 * CONSTRUCTOR
	 ************************************************************************************/
	
	public CutThreadFX(Sprite pSpriteThread) {
		super();
		
		mSpriteThread = pSpriteThread;
		
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("gp_commons", "particle_point.png");
	}
	
	
	/************************************************************************************
	 * INHERITED METHODS
	 ************************************************************************************/

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public SpriteParticleSystem createParticleSystem() {
		// Centres the particle image horizontally on the thread. For a sprite at x 100 with width
		// 40 and a particle 8 wide, centerX is 100 + 20 - 4 = 116.
		float centerX = mSpriteThread.getX() + mSpriteThread.getWidth() / 2 - mTexRegParticle.getWidth() / 2;
		float centerY = mSpriteThread.getY();
		
		RotatorParticleEmitter rectPartEmitter = new RotatorParticleEmitter(
				centerX,
				centerY,
				mSpriteThread.getWidth(),
				mSpriteThread.getHeight(),
				mSpriteThread.getRotation());
		
		// The high rate of 160 to 200 per second runs for only 0.2 seconds, so roughly 32 to 40
		// specks appear, well under the cap of 200.
		mParticleSystem = new SpriteParticleSystem(rectPartEmitter,
				160, 200, 200,
				mTexRegParticle,
				mSpriteThread.getVertexBufferObjectManager());
		
		GravityParticleInitializer<Sprite> gravityInit = new GravityParticleInitializer<Sprite>();
		gravityInit.setAccelerationX(-40, 40);
		gravityInit.setAccelerationY(-40, 40);
		mParticleSystem.addParticleInitializer(gravityInit);
		
		mParticleSystem.addParticleInitializer(
				new BlendFunctionParticleInitializer(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
		
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer(0.15f, 0.15f, 0.15f));
		mParticleSystem.addParticleInitializer(new AlphaParticleInitializer(0.8f, 0.9f));
		// Random speeds of up to 100 and accelerations of up to 40 on both axes scatter the specks
		// in every direction from the thread.
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer(-100, 100, -100, 100));
		
		mParticleSystem.addParticleInitializer(
				new ExpireParticleInitializer(0.6f, 0.7f));
		// Scale falls from 0.3 toward 0.1 over 0.7 seconds, but specks expire at 0.6 to 0.7
		// seconds and no alpha fade is added. A speck expiring at 0.6 seconds therefore vanishes
		// at a scale of about 0.13.
		mParticleSystem.addParticleModifier(
				new ScaleParticleModifier(0, 0.7f, 0.3f, 0.1f));
		
		mParticleSystem.registerUpdateHandler(new TimerHandler(
				CUT_TIME,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mParticleSystem.unregisterUpdateHandler(pTimerHandler);
						mParticleSystem.setParticlesSpawnEnabled(false);
					}
				}
		));
		
		return mParticleSystem;
	}
}
