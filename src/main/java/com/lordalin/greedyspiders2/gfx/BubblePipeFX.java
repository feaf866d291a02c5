/*
 * Builds a bubble effect around a fixed point, using the bubble image from the main-menu texture
 * pack. The constructor only stores the point and looks up the texture. createParticleSystem
 * builds the system, keeps it in a field and returns it for the caller to attach. Spawning starts
 * disabled, so nothing appears until start is called, and stop switches it off again while bubbles
 * already alive finish their lifetime. start and stop act on the field that createParticleSystem
 * sets, so it must run first.
 */
package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BubblePipeFX extends BasicFX {
	private float mPointX, mPointY;
	
	private ITextureRegion mTexRegParticle;
	
	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	private SpriteParticleSystem mParticleSystem;
	
	
	/************************************************************************************
	 * CONSTRUCTOR
	 ************************************************************************************/
	
	public BubblePipeFX(float pPointX, float pPointY, VertexBufferObjectManager pVertexBufferObjectManager) {
		mPointX = pPointX;
		mPointY = pPointY;
		
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("menu_main", "particle_bubble.png");
	}
	
	
	/************************************************************************************
	 * INHERITED METHODS
	 ************************************************************************************/
	
	@SuppressWarnings("unchecked")
	@Override
	public SpriteParticleSystem createParticleSystem() {
		CircleParticleEmitter circlePartEmitter = new CircleParticleEmitter(mPointX, mPointY, Tools.dipToPixel(5));
		
		// The rate is 6 to 8 particles per second with a cap of 40. Each lives 5 seconds, so 8 per
		// second gives exactly 40 alive, and the cap is reached only at the top rate.
		mParticleSystem = new SpriteParticleSystem(circlePartEmitter,
				6, 8, 40,
				mTexRegParticle,
				mVertexBufferObjectManager);
		mParticleSystem.setParticlesSpawnEnabled(false);
		
		GravityParticleInitializer<Sprite> gravityInit = new GravityParticleInitializer<Sprite>();
		gravityInit.setAccelerationX(-15, 15);
		// The vertical acceleration works against the initial vertical speed of -100 to -140 set
		// below. For example, -120 plus 32 per second for 5 seconds ends at +40, so a bubble slows
		// and can turn back before it expires.
		gravityInit.setAccelerationY(30, 35);
		mParticleSystem.addParticleInitializer(gravityInit);
		
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-10, 10, -100, -140));
		
		mParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
		
		mParticleSystem.addParticleInitializer(new ScaleParticleInitializer<Sprite>(0.25f));
		
		// Red, green and blue are each picked between 1.0 and a lower bound (about 0.59, 0.69 and
		// 0.79), giving each bubble its own random tint.
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(1.0f, 1.0f / 1.7f, 1.0f, 0.6862745f, 1.0f, 0.7882353f));
		
		mParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(5));
		// Bubbles start at scale 0.25 and grow from 0.35 to 0.65 between 0.3 and 0.9 seconds of
		// age. They fade out only in their last second, from 4 to 5 seconds.
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0.3f, 0.9f, 0.35f, 0.65f));
		mParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(4, 5, 1, 0));
		
		return mParticleSystem;
	}
	
	
	/************************************************************************************
	 * PUBLIC METHODS
	 ************************************************************************************/
	
	public void start() {
		mParticleSystem.setParticlesSpawnEnabled(true);
	}
	
	
	public void stop() {
		mParticleSystem.setParticlesSpawnEnabled(false);
	}
}
