package com.lordalin.greedyspiders2.gfx;

import com.lordalin.greedyspiders2.extras.TexturePackManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Party FX (particle effect = PFX)
 */
public class PartyFX extends BasicFX {

	// MEMBERS
	private final float PARTY_TIME = 0.75f; 
	
	private ITextureRegion mTexRegParticle; 
	private SpriteParticleSystem mParticleSystem;
	private float mPointX;
	private float mPointY;
	
	private VertexBufferObjectManager mVertexBufferObjectManager;

	/** 
	 * Constructor de la clase. Carga los recursos necesarios. 
	 * @param pPointX coordenada x
	 * @param pPointY coordenada y
	 */
	public PartyFX(float pPointX, float pPointY, VertexBufferObjectManager pVertexBufferObjectManager) { 
		mPointX = pPointX; 
		mPointY = pPointY; 
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("gp_commons", "particle_confetti.png"); 
	}

	/**
	 * Instancia las partículas de la Particle Effect que se va a ejecutar.
	 */
	@Override
	public SpriteParticleSystem createParticleSystem() {
		
		// Particle Emitter: pointPartEmitter
		PointParticleEmitter pointPartEmitter = new PointParticleEmitter(mPointX, mPointY); 
		
		// Create the particle system
		mParticleSystem = new SpriteParticleSystem(pointPartEmitter, 50f, 80f, 100, mTexRegParticle, mVertexBufferObjectManager); 
		// Starts behind its siblings so the confetti bursts from beneath the emitting object; the
		// second timer moves it in front once spawning has stopped.
		mParticleSystem.setZIndex(-1);
		
		// Gravity Particle Initializer
		GravityParticleInitializer<Sprite> gravityInit = new GravityParticleInitializer<Sprite>(); 
		// Small random sideways drift so the falling confetti spreads out instead of dropping in a
		// single column.
		gravityInit.setAccelerationX(-10f, 10f); 
		// Positive Y acceleration pulls particles down against the upward launch velocity, so each
		// piece rises, stops and falls back.
		gravityInit.setAccelerationY(200f, 220f); 
		mParticleSystem.addParticleInitializer(gravityInit); 
		
		// Color Particle Initializer - Randomly set RGB values
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(0.1f, 0.9f, 0.1f, 0.9f, 0.1f, 0.9f)); 
		
		// Rotation Particle Initializer - Randomly rotate
		mParticleSystem.addParticleInitializer(new RotationParticleInitializer<Sprite>(0.0f, 360f)); 
		
		// Velocity Particle Initializer - Randomly set the directional velocity
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-30f, 30, -200f, -220f)); 
		
		// Expire Particle Initializer - Set particle expiration time
		mParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(4f)); 
		
		// Alpha Particle Modifier - Fade out
		mParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(2.5f, 3.5f, 1.0f, 0));
		
		// Scale Particle Modifiers - Adjust size as the particles fly
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(1f, 1.5f, 0.75f, 0.75f, 0.75f, -0.75f)); 
		// The four scale modifiers alternate the Y scale between 0.75 and -0.75 every half second
		// from 1s to 3s, flipping the sprite to look like tumbling paper; X stays at 0.75.
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(1.5f, 2f, 0.75f, 0.75f, -0.75f, 0.75f)); 
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(2f, 2.5f, 0.75f, 0.75f, 0.75f, -0.75f)); 
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(2.5f, 3f, 0.75f, 0.75f, -0.75f, 0.75f)); 
		
		// Disable new particles spawn
		mParticleSystem.registerUpdateHandler(new TimerHandler(PARTY_TIME, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// The timer is removed before acting so the callback runs once and stops being
				// updated.
				mParticleSystem.unregisterUpdateHandler(pTimerHandler);
				mParticleSystem.setParticlesSpawnEnabled(false);
			}
		}));

		// Set zIndex to frontline
		mParticleSystem.registerUpdateHandler(new TimerHandler(PARTY_TIME+0.25f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mParticleSystem.unregisterUpdateHandler(pTimerHandler);
				// Runs 0.25s after spawning stops; requires the system to already be attached to a
				// parent, since getParent() is used without a check.
				mParticleSystem.setZIndex(1);
				// Changing a z-index has no visible effect until the parent re-sorts its children.
				mParticleSystem.getParent().sortChildren();
			}
		}));
		
		return mParticleSystem;
	}

}
