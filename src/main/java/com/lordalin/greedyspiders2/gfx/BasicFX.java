/*
 * Defines the single contract shared by the effect classes: build and return a configured
 * AndEngine sprite particle system.
 */
package com.lordalin.greedyspiders2.gfx;

import org.andengine.entity.particle.SpriteParticleSystem;

public abstract class BasicFX {
	/************************************************************************************
	 * ABSTRACT METHODS
	 ************************************************************************************/
	
	public abstract SpriteParticleSystem createParticleSystem();
}
