/*
 * Builds a drifting band of fog from a caller-supplied texture across a fixed area 1200 wide and
 * 50 high, centred at x 600 and y 270, whatever the screen size.
 */
package com.lordalin.greedyspiders2.gfx;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FogFX extends BasicFX {
	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	private ITextureRegion mTexRegParticle;
	
	
	public FogFX(ITextureRegion pTexRegParticle,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super();
		
		mTexRegParticle = pTexRegParticle;
		
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public SpriteParticleSystem createParticleSystem() {
		final float WIDTH = 1200;
		final float HEIGHT = 50;
		
		 RectangleParticleEmitter rectEmitter = new RectangleParticleEmitter(
				 WIDTH / 2, 270, WIDTH, HEIGHT);
		 
		 // Particles live 11 to 12 seconds, so at 15 to 20 per second the cap of 90 is reached
		 // after about 4.5 to 6 seconds. From then on, the cap rather than the rate limits how
		 // many are alive.
		 SpriteParticleSystem particleSystem = new SpriteParticleSystem(
				 rectEmitter,
				 15, 20,
				 90,
				 mTexRegParticle,
				 mVertexBufferObjectManager);
		 
		 particleSystem.addParticleInitializer(new ColorParticleInitializer(1, 1, 1));
		 particleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(20, 40, -5, 5));
		 particleSystem.addParticleInitializer(new ScaleParticleInitializer<Sprite>(5.5f, 6.0f));
		 particleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(11f, 12f));
		 
		 // Fog fades in over the first 0.35 seconds and out between 10 and 11 seconds. A particle
		 // living the full 12 seconds is invisible for its final second while it keeps drifting at
		 // 20 to 40 along x.
		 particleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(
				 0.0f, 0.35f, 0.0f, 1.0f));
		 particleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(
				 10.0f, 11.0f, 1.0f, 0.0f));
		 
		return particleSystem;
	}

}
