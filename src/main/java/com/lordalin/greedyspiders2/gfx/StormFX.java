package com.lordalin.greedyspiders2.gfx;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Storm FX (particle effect = PFX)
 */
public class StormFX extends BasicFX {

	// MEMBERS
	private float mDuration;
	/**
	 * Supplied by the caller, like FogFX and MusicFX; the other effects fetch their own texture
	 * from TexturePackManager.
	 */
	private ITextureRegion mTexRegParticle;
	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	/**
	 * Constructor. Hay que pasarle la textura de la partícula y el tiempo que 
	 * durará la tormenta de arena.
	 * @param pTexRegParticle
	 * @param pDuration
	 * @param pVertexBufferObjectManager
	 */
	public StormFX(ITextureRegion pTexRegParticle, float pDuration, VertexBufferObjectManager pVertexBufferObjectManager) {
		//TODO: pedir directamente el nombre del atlas/textura?
		mTexRegParticle = pTexRegParticle;
		// Seconds until spawning stops; particles already alive keep going for up to their 3s
		// lifetime after that.
		mDuration = pDuration;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	/**
	 * Particles are born inside an ellipse of radii 150 (x) and 20 (y) around (200, -20), mostly
	 * above the visible area, and drift slowly at ±30 x and ±10 y.
	 */
	@Override
	public SpriteParticleSystem createParticleSystem() {
		// Create the particle system
		final SpriteParticleSystem particleSystem = new SpriteParticleSystem(
			new CircleParticleEmitter(200f, -20f, 150f, 20f),
			20f, 40f, 60, mTexRegParticle, mVertexBufferObjectManager);
		
		// We add the Color Initializer, because is very flexible to generate random/diferent effect in the particles colors
		particleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(0.5882353f, 0.5058824f, 0.45490196f));
		// We add the Velocity Initializer to spread the particles with a random force between -30 and 30 in X axis and -10 and 10 in Y.
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-30, 30, -10, 10));
		// Add expire initialiser that makes the particles duration time passed
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(3f));//Duration of particles 		
		
		// Inital values of this modifier could be 0 to start the particle invisible and make it fade in, now let`s simulate the appearing of the particle
		particleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0f, 0.5f, 0.0f, 0.4f));
		// Here we make the color vary from clear, sandy to almost dark
		particleSystem.addParticleModifier(new ColorParticleModifier<Sprite>(0.3f, 1f, 0.78431374f, 0.39215687f, 0.7019608f, 0.30980393f, 0.6509804f, 0.25882354f));
		// Now we scale in a linear way the particles.
		particleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0f, 0.1f, 1f, 4f));
		// Lets make this "simulation" come to an end
		particleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0.6f, 0.9f, 4f, 2.5f));
		// And finally lets make it gradually vanish, here the initial and final values could be random if done in a range to generate more natural results
		particleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(2f, 3f, 0.4f, 0f));
		
		// Disable new particles spawn after some time
		particleSystem.registerUpdateHandler(new TimerHandler(mDuration, new ITimerCallback() {
			// The timer is not unregistered here, so it stays attached to the system after firing.
			public void onTimePassed(final TimerHandler pTimerHandler) {
				particleSystem.setParticlesSpawnEnabled(false);
			}
		}));

		return particleSystem;
	}
	

}
