package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.extras.TexturePackManager;

import java.util.Random;

import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Tesla FX (particle effect = PFX)
 */
public class TeslaFX extends BasicFX {

	// MEMBERS
	private ITextureRegion mTexRegParticle; 
	private SpriteParticleSystem mParticleSystem;
	private float mPointX;
	private float mPointY; 
	/**
	 * Fraction of the launch speed used as a counter-acceleration, so particles slow down while
	 * moving outward.
	 */
	private float mDecelPercent; 
	private double mInitVel;
	private Random mGenerator; 
	/**
	 * Speed shared by every particle's launch; it is set once per createParticleSystem call and
	 * never changed afterwards.
	 */
	private double vel; 
	
	private VertexBufferObjectManager mVertexBufferObjectManager;

	/** 
	 * Constructor de la clase. Carga los recursos necesarios. 
	 * @param pPointX coordenada x
	 * @param pPointY coordenada y
	 */
	public TeslaFX(float pPointX, float pPointY, VertexBufferObjectManager pVertexBufferObjectManager) { 
		mPointX = pPointX; 
		mPointY = pPointY; 
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("gp_commons", "particle_point.png"); 
	}


	/**
	 * Instancia las partículas de la Particle Effect que se va a ejecutar.
	 */
	@Override
	public SpriteParticleSystem createParticleSystem() {
		// Particle Emitter: pointPartEmitter
		PointParticleEmitter pointPartEmitter = new PointParticleEmitter(mPointX, mPointY); 
		
		// Create the particle system
		mParticleSystem = new SpriteParticleSystem(pointPartEmitter, 45f, 45f, 80, mTexRegParticle, mVertexBufferObjectManager);

		// With 60 px/s and 0.75, the deceleration is 45 px/s², which would stop a particle after
		// about 1.33s; since particles expire at 0.45s they only slow to roughly 40 px/s.
		mDecelPercent = 0.75f;
		mInitVel = 60;
		// Created here rather than in the constructor, so the custom initializer relies on
		// createParticleSystem having run first.
		mGenerator = new Random(); 
		vel = mInitVel; 
		
		// Blend Function - additive blend
		mParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)); 
		// Color
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(1.0f, 1.0f, 1f)); 
		// Alpha
		mParticleSystem.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0.0f)); 		
		// Scale
		mParticleSystem.addParticleInitializer(new ScaleParticleInitializer<Sprite>(1f)); 
		// Expire Particle Initializer - Set particle expiration time
		mParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(0.45f)); 

		// FADE IN - from 0.00s to 0.10s of particle lifetime
		mParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0f, 0.10f, 0.0f, 0.85f)); 
		// INTENSITY DECREASE - from 0.05s to 0.15s of particle lifetime
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0.05f, 0.15f, 1.0f, 0.1f));
		// COLOR BLENDING - from 0.10s to 0.325s of particle lifetime
		mParticleSystem.addParticleModifier(new ColorParticleModifier<Sprite>(0.10f, 0.325f, 1f, 0, 1f, 0.3f, 1f, 0.9f)); 
		// FADE OUT - from 0.25s to 0.45s of particle lifetime
		mParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0.25f, 0.45f, 0.85f, 0f));

		// Initialiser personalizado
		mParticleSystem.addParticleInitializer(new IParticleInitializer<Sprite>() {
			// Registered after the built-in initializers; it overwrites any velocity and
			// acceleration set on the physics handler with a radial burst.
			@Override
			public void onInitializeParticle(Particle<Sprite> pParticle) {
				// nextInt(359) yields 0 to 358 degrees, giving the particles a near-full circle of
				// directions.
				int ang = mGenerator.nextInt(359); 
				float fVelocityX = (float) (Math.cos(Math.toRadians(ang)) * vel);
				float fVelocityY = (float) (Math.sin(Math.toRadians(ang)) * vel);
				// Every particle gets the same speed in a random direction, which makes the burst
				// a ring that expands evenly.
				pParticle.getPhysicsHandler().setVelocity(fVelocityX, fVelocityY); 
				
				//insted of using two different modules to set decel , i just reverse the velocity +? to -? etc .
				float fVelXopposite = TogglePosNeg(fVelocityX);
				float fVelYopposite = TogglePosNeg(fVelocityY);				
				// Acceleration points opposite to the velocity, e.g. velocity (60, 0) gives
				// acceleration (-45, 0), so particles decelerate along their own line of travel.
				pParticle.getPhysicsHandler().setAcceleration(mDecelPercent*fVelXopposite, mDecelPercent*fVelYopposite); 
			}

			private float TogglePosNeg(float fInputNumber){
				// Equivalent to negation: x - 2x = -x, e.g. 12.5 becomes -12.5.
				return fInputNumber - (2*fInputNumber);
			}
		});

		return mParticleSystem;
	}

}
