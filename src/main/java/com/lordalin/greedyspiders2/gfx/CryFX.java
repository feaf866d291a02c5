/*
 * Creates a short burst of tinted droplets from a point that fly to the left or right depending on
 * the constructor flag. createParticleSystem builds a system that spawns at once. It also
 * registers a one-shot timer on the system itself that switches spawning off after CRY_TIME
 * seconds. Particles already in flight then run out their 0.9 second life, so the effect clears
 * itself with no further call. The caller only has to attach the returned system.
 */
package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.extras.TexturePackManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CryFX extends BasicFX {
	/************************************************************************************
	 * CONSTANTS
	 ************************************************************************************/
	
	private final float CRY_TIME = 2.0f;
	
	
	/************************************************************************************
	 * VARIABLES
	 ************************************************************************************/
	
	private SpriteParticleSystem mParticleSystem;
	
	private ITextureRegion mTexRegParticle;
	
	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	/**
	 * Chooses the sign of the horizontal launch speed in createParticleSystem; true sends
	 * particles toward positive x.
	 */
	private boolean mToRight;
	
	private float mPointX, mPointY;
	
	
	/************************************************************************************
	 * CONSTRUCTOR
	 ************************************************************************************/
	
	public CryFX(float pPointX, float pPointY, boolean pToRight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super();
		
		mPointX = pPointX;
		mPointY = pPointY;
		
		mToRight = pToRight;
		
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("gp_commons", "particle_point.png");
	}

	
	/************************************************************************************
	 * INHERITED METHODS
	 ************************************************************************************/
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public SpriteParticleSystem createParticleSystem() {
		PointParticleEmitter pointPartEmitter = new PointParticleEmitter(mPointX, mPointY);
		
		// At 8 to 12 particles per second, each living 0.9 seconds, about 7 to 11 are alive at
		// once, so the cap of 15 is not reached.
		mParticleSystem = new SpriteParticleSystem(pointPartEmitter,
				8, 12, 15, mTexRegParticle, mVertexBufferObjectManager);
		
		mParticleSystem.addParticleInitializer(new AccelerationParticleInitializer(0, 0, 40, 50));
		
		mParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
		
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer(0.75f, 0.75f, 1.0f));
		mParticleSystem.addParticleInitializer(new AlphaParticleInitializer(0.5f, 0.7f));
		
		// With mToRight false the x range becomes -30 to -50, mirroring the 30 to 50 used for the
		// right. The vertical launch speed of -5 to -35 is then bent by the 40 to 50 acceleration
		// set above.
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer(
				mToRight ? 30 : -30, mToRight ? 50 : -50, -5, -35));
		
		mParticleSystem.addParticleInitializer(
				new ExpireParticleInitializer(0.9f));
		// Particles shrink from 0.25 to 0.125 over their first 0.7 seconds. The fade below takes
		// alpha from 0.6 to 0 between 0.7 and 0.85 seconds, so each one is invisible for its last
		// 0.05 seconds.
		mParticleSystem.addParticleModifier(
				new ScaleParticleModifier(0, 0.7f, 0.25f, 0.125f));
		mParticleSystem.addParticleModifier(
				new AlphaParticleModifier(0.7f, 0.85f, 0.6f, 0));
		
		mParticleSystem.registerUpdateHandler(new TimerHandler(
				CRY_TIME,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Unregistering the handler from inside its own callback makes the timer
						// fire only once, 2 seconds after the system starts updating.
						mParticleSystem.unregisterUpdateHandler(pTimerHandler);
						mParticleSystem.setParticlesSpawnEnabled(false);
					}
				}
		));
		
		return mParticleSystem;
	}

}
