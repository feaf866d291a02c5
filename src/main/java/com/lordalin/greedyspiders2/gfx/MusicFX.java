/*
 * Emits single notes from a point, one at a time, in a colour and texture given by the caller,
 * until stopped. createParticleSystem builds and returns the system with spawning off, and reads
 * the colour at that moment. start and stop then switch spawning on and off on the stored system,
 * so they must follow createParticleSystem. Notes already alive finish their two-second life after
 * stop.
 */
package com.lordalin.greedyspiders2.gfx;

import android.opengl.GLES20;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class MusicFX extends BasicFX {
	/************************************************************************************
	 * VARIABLES
	 ************************************************************************************/
	
	private SpriteParticleSystem mParticleSystem;
	
	private float mPointX, mPointY;
	
	private Color mColor;
	
	private ITextureRegion mTexRegNote;
	private VertexBufferObjectManager mVertexBufferObjectManager;
	
	
	/************************************************************************************
	 * CONSTRUCTOR
	 ************************************************************************************/
	
	public MusicFX(float pPointX, float pPointY, Color pColor,
			ITextureRegion pTexRegNote,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		mPointX = pPointX;
		mPointY = pPointY;
		
		mColor = pColor;
		
		mTexRegNote = pTexRegNote;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}
	
	
	/************************************************************************************
	 * INHERITED METHODS
	 ************************************************************************************/

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public SpriteParticleSystem createParticleSystem() {
		// Subtracting half the note width centres the image horizontally on the given point. For
		// example, point x 200 with a note 32 wide gives 184.
		PointParticleEmitter pointPartEmitter = new PointParticleEmitter(
				mPointX - mTexRegNote.getWidth() / 2, mPointY);
		
		// One note per second, each living 2 seconds, keeps at most 2 alive, under the cap of 3.
		mParticleSystem = new SpriteParticleSystem(pointPartEmitter,
				1, 1, 3,
				mTexRegNote, mVertexBufferObjectManager);
		mParticleSystem.setParticlesSpawnEnabled(false);
		
		float cRed = mColor.getRed();
		float cGreen = mColor.getGreen();
		float cBlue = mColor.getBlue();
		
		mParticleSystem.addParticleInitializer(
				new VelocityParticleInitializer(-30, 30, -80, -100));
		
		mParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA));
		
		// Each channel varies by 0.05 either side of the given colour; for example, red 0.5 yields
		// 0.45 to 0.55, so successive notes differ slightly in tint.
		mParticleSystem.addParticleInitializer(new ColorParticleInitializer(
				cRed - 0.05f, cRed + 0.05f,
				cGreen - 0.05f, cGreen + 0.05f,
				cBlue - 0.05f, cBlue + 0.05f));
		
		mParticleSystem.addParticleInitializer(
				new ExpireParticleInitializer(2.0f));
		// Notes fade in and grow from half to full scale together over the first 0.25 seconds.
		// They fade out between 1.75 and 2 seconds, just as they expire.
		mParticleSystem.addParticleModifier(
				new AlphaParticleModifier(0f, 0.25f, 0.0f, 1.0f));
		mParticleSystem.addParticleModifier(
				new ScaleParticleModifier(0, 0.25f, 0.5f, 1.0f));
		mParticleSystem.addParticleModifier(
				new AlphaParticleModifier(1.75f, 2.0f, 1.0f, 0));
		
		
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
