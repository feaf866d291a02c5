/*
 * Runs a fire effect from two particle systems, flames and smoke, on the same thin strip at the
 * stored point; a held touch swaps one for the other. createFireParticleSystem and
 * createSmokeParticleSystem each build one system and attach it to the given entity. Both must run
 * before the touch handlers, which use the two fields. onTouchDown swaps flames for smoke, plays a
 * sound and lowers the fireplace loop. onTouchUp swaps back, restores the volume and reports
 * whether the touch lasted longer than DROWN_TIME.
 */
package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FireFX {
	/************************************************************************************
	 * CONSTANTS
	 ************************************************************************************/
	
	private final static float DROWN_TIME = 1.0f;
	
	
	/************************************************************************************
	 * VARIABLES
	 ************************************************************************************/
	
	private SpriteParticleSystem mFireParticleSystem;
	
	private SpriteParticleSystem mSmokeParticleSystem;
	
	private float mPointX, mPointY;
	
	private ITextureRegion mTexRegParticle;
	
	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	// Variables for check drown time
	private long mDownTime;
	
	
	/************************************************************************************
	 * CONSTRUCTOR
	 ************************************************************************************/
	
	public FireFX(float pPointX, float pPointY,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		mPointX = pPointX;
		mPointY = pPointY;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		mTexRegParticle = TexturePackManager.getInstance().getTextureRegion("menu_main", "particle_point.png");
	}
	
	
	/************************************************************************************
	 * PUBLIC METHODS
	 ************************************************************************************/
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void createFireParticleSystem(Entity pEntity) {
		// The strip is 30 dp wide and 1 dp high. The smoke system uses the same shape, so both
		// effects come from the same place.
		RectangleParticleEmitter rectPartEmitter = new RectangleParticleEmitter(
				mPointX,
				mPointY, 
				Tools.dipToPixel(30),
				Tools.dipToPixel(1));
		
		// Create particle system
		mFireParticleSystem = new SpriteParticleSystem(rectPartEmitter,
					50, 50, 150,
					mTexRegParticle,
					mVertexBufferObjectManager);
			
		// A constant acceleration of -35 on y only, with no initial velocity, moves the flames
		// steadily along the y axis.
		mFireParticleSystem.addParticleInitializer(new AccelerationParticleInitializer(0, -35));
		
		// Additive blending, with GL_ONE as the destination factor, makes overlapping flames
		// brighten each other.
		mFireParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));

		//- 250	243	116 = 0.98039216f, 0.9529412f, 0.45490196f
		mFireParticleSystem.addParticleInitializer(new ColorParticleInitializer(0.98039216f, 0.9529412f, 0.45490196f));
		// Particles start fully transparent. At a steady 50 per second with a 1.5 second life,
		// about 75 are alive, half the cap of 150.
		mFireParticleSystem.addParticleInitializer(new AlphaParticleInitializer(0));
		
		mFireParticleSystem.addParticleInitializer(
				new ExpireParticleInitializer(1.5f));
		
		//- Alpha
		mFireParticleSystem.addParticleModifier(
				new AlphaParticleModifier(0,	0.25f,		0,		0.8f));
		
		// Fade from yellow towards red
		mFireParticleSystem.addParticleModifier(
				new ColorParticleModifier(0.35f, 0.7f,
						0.98039216f, 0.9764706f,
						0.9529412f, 0.5921569f,
						0.45490196f, 0.011764706f));
		// Flames fade in to 0.8 over the first 0.25 seconds and fade out to 0 over their final
		// half second, from 1 to 1.5 seconds.
		mFireParticleSystem.addParticleModifier(
				new AlphaParticleModifier(1,	1.5f,	0.8f,		0));
		
		pEntity.attachChild(mFireParticleSystem);
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void createSmokeParticleSystem(Entity pEntity) {
		RectangleParticleEmitter rectPartEmitter = new RectangleParticleEmitter(
				mPointX,
				mPointY, 
				Tools.dipToPixel(30),
				Tools.dipToPixel(1));
		
		// Create particle system
		mSmokeParticleSystem = new SpriteParticleSystem(rectPartEmitter,
				50, 50, 150,
				mTexRegParticle,
				mVertexBufferObjectManager);
		mSmokeParticleSystem.setParticlesSpawnEnabled(false);
			
		// Unlike the flames, smoke gets a random sideways push of up to 10 and a slightly stronger
		// vertical pull of 35 to 40.
		mSmokeParticleSystem.addParticleInitializer(
				new AccelerationParticleInitializer(-10, 10, -35, -40));
		
		mSmokeParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));
		
		mSmokeParticleSystem.addParticleInitializer(new ColorParticleInitializer(0.3529412f, 0.3529412f, 0.3529412f));
		mSmokeParticleSystem.addParticleInitializer(new AlphaParticleInitializer(0));
		
		// A 2.5 second life at 50 per second gives up to 125 smoke particles, still under the cap
		// of 150. The fades below bring each one in over 0.25 seconds and out over its last half
		// second.
		mSmokeParticleSystem.addParticleInitializer(
				new ExpireParticleInitializer(2.5f));
		
		//- Alpha
		mSmokeParticleSystem.addParticleModifier(
				new AlphaParticleModifier(0,		0.25f,		0,		0.8f));
		mSmokeParticleSystem.addParticleModifier(
				new AlphaParticleModifier(2,	2.5f,	0.8f,		0));
		
		pEntity.attachChild(mSmokeParticleSystem);
	}
	
	
	public void onTouchDown() {
		mFireParticleSystem.setParticlesSpawnEnabled(false);
		
		mSmokeParticleSystem.setParticlesSpawnEnabled(true);
		// The fireplace loop is turned down to 0.1 on both channels while smoke shows; onTouchUp
		// sets it back to full.
		SoundsPlayer.getInstance().playSound("fire_out");
		SoundsPlayer.getInstance().setMusicVolume("sfx_fireplace", 0.1f, 0.1f);
		
		// Update current time
		mDownTime = System.currentTimeMillis();
	}
	
	
	public boolean onTouchUp() {
		// Starts true and is cleared only for short touches. Released 800 ms after onTouchDown,
		// the elapsed time is within the 1000 ms limit, so false is returned. Released after 1500
		// ms, true is returned and the fire_start sound plays. If onTouchDown never ran, mDownTime
		// is still 0, the elapsed time is huge and true is returned.
		boolean outFire = true;
		
		mSmokeParticleSystem.setParticlesSpawnEnabled(false);
		// Flames resume in both outcomes; only the return value and the sound differ.
		mFireParticleSystem.setParticlesSpawnEnabled(true);
		SoundsPlayer.getInstance().setMusicVolume("sfx_fireplace", 1, 1);
		
		// Check time out
		if (System.currentTimeMillis() - mDownTime <= DROWN_TIME * 1000.0f) {
			outFire = false;
		}
		else {
			// sound
			SoundsPlayer.getInstance().playSound("fire_start");
		}
		
		return outFire;
	}
}
