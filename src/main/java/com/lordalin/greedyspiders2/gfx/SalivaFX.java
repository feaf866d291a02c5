package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.enums.Way;
import com.lordalin.greedyspiders2.extras.TexturePackManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Saliva FX (particle effect = PFX)
 */
public class SalivaFX extends BasicFX {

	// MEMBERS
	private final float SALIVA_TIME = 2.0f; 
	
	private ITextureRegion mTexRegParticle; 
	private SpriteParticleSystem mParticleSystem;
	private float mPointX;
	private float mPointY;
	private Way mWayTo; 
	
	private VertexBufferObjectManager mVertexBufferObjectManager;

	/** 
	 * Constructor de la clase. Carga los recursos necesarios. 
	 * @param pPointX coordenada x
	 * @param pPointY coordenada y
	 * @param pWay sentido hacia el que se lanzan las partículas
	 */
	public SalivaFX(float pPointX, float pPointY, Way pWay, VertexBufferObjectManager pVertexBufferObjectManager) { 
		mPointX = pPointX; 
		mPointY = pPointY;
		// Only Way.RIGHT sends particles right; any other value, null included, takes the negative
		// branch and sends them left.
		mWayTo = pWay; 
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
		mParticleSystem = new SpriteParticleSystem(pointPartEmitter, 8f, 12f, 15, mTexRegParticle, mVertexBufferObjectManager);
		
		// Gravity Particle Initializer
		GravityParticleInitializer<Sprite> gravityInit = new GravityParticleInitializer<Sprite>(); 
		// Weak downward pull relative to the upward launch speed of 5 to 35, so the spray arcs
		// gently before it fades.
		gravityInit.setAccelerationY(40f, 50f); 
		mParticleSystem.addParticleInitializer(gravityInit); 
		
		// Blend Function - standard
		mParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)); 
		
		// Color Particle Initializer - Set RGB values
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(0.75f, 0.75f, 1f)); 
		// Alpha Particle Initializer
		mParticleSystem.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0.5f, 0.7f)); 
		
		// Velocity Particle Initializer - Randomly set the directional dispersion
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
			(mWayTo==Way.RIGHT?30:-30), (mWayTo==Way.RIGHT?50:-50), -5f, -35f)); 
		
		// Expire Particle Initializer - Set particle expiration time
		mParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(0.9f));
		
		// Scale Particle Modifier
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0f, 0.7f, 0.25f, 0.125f)); 
		// Alpha Particle Modifier
		mParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0.7f, 0.85f, 0.6f, 0)); 
		
		// Disable new particles spawn
		mParticleSystem.registerUpdateHandler(new TimerHandler(SALIVA_TIME, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// One-shot: unregistering keeps the callback from firing again; live particles run
				// out within 0.9s.
				mParticleSystem.unregisterUpdateHandler(pTimerHandler);
				mParticleSystem.setParticlesSpawnEnabled(false);
			}
		}));

		return mParticleSystem;
	}

}
