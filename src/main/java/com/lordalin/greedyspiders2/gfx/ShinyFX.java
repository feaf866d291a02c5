package com.lordalin.greedyspiders2.gfx;

import com.lordalin.greedyspiders2.extras.TexturePackManager;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Shiny Particle FX que brillará en el punto donde
 * se le indique.
 * 
 * Shiny FX (particle effect = PFX) that will shine at
 * the point that is set
 */
public class ShinyFX extends BasicFX {

	// MEMBERS
	private ITextureRegion mTexRegParticle; 
	/**
	 * No timer disables spawning, so the system keeps emitting 10 to 20 particles per second until
	 * its owner removes it.
	 */
	private SpriteParticleSystem mParticleSystem;
	private float mPointX;
	private float mPointY;

	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	/** 
	 * Constructor de la clase. Carga los recursos necesarios. 
	 * @param pPointX coordenada x
	 * @param pPointY coordenada y
	 */
	public ShinyFX(float pPointX, float pPointY, VertexBufferObjectManager pVertexBufferObjectManager) { 
		mPointX = pPointX; 
		mPointY = pPointY; 
		// The texture is looked up in the constructor, so the atlas has to be loaded before this
		// effect is created.
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("gp_commons","particle_point.png"); 
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}
	
	/**
	 * Instancia las partículas de la Particle Effect que se va a ejecutar.
	 */
	@Override
	public SpriteParticleSystem createParticleSystem() {
		// Particle Emitter: pointPartEmitter
		PointParticleEmitter pointPartEmitter = new PointParticleEmitter(mPointX, mPointY); 
		
		// Create the particle system
		mParticleSystem = new SpriteParticleSystem(pointPartEmitter, 
			10f, 20f, 40, mTexRegParticle, mVertexBufferObjectManager);
		
		// Color Particle Initializer - Set RGB values
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(0.92f, 0.81f, 0.41f));
		
		// Alpha Particle Initializer - Randomly set first alpha
		mParticleSystem.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0.2f, 0.4f)); 
		
		// Scale particle initializer
		mParticleSystem.addParticleInitializer(new ScaleParticleInitializer<Sprite>(1.0f, 1.5f)); 
		
		// Expire Particle Initializer - Set particle expiration time
		mParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(2.5f)); 
		
		// Color Particle Modifiers
		mParticleSystem.addParticleModifier(new ColorParticleModifier<Sprite>(0.5f, 1.0f, 0.92f, 0.85f, 0.81f, 1f, 0.41f, 0.85f)); 
		
		// Alpha Particle Modifier
		mParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(1f, 1.5f, 0.3f, 0));
	
		return mParticleSystem;
	}

}
