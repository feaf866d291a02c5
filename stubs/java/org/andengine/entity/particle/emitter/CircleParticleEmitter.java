/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle.emitter;

import org.andengine.util.math.MathUtils;

/** Particles appear at random, evenly spread, inside a circle (or an ellipse) around the centre. */
public class CircleParticleEmitter extends BaseParticleEmitter {
	private final float mRadiusX;
	private final float mRadiusY;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		this(pCenterX, pCenterY, pRadius, pRadius);
	}

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadiusX, final float pRadiusY) {
		super(pCenterX, pCenterY);
		this.mRadiusX = pRadiusX;
		this.mRadiusY = pRadiusY;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		final double angle = MathUtils.RANDOM.nextFloat() * 2 * Math.PI;
		final double distance = Math.sqrt(MathUtils.RANDOM.nextFloat());
		pOffset[0] = this.mCenterX + (float) (Math.cos(angle) * distance * this.mRadiusX);
		pOffset[1] = this.mCenterY + (float) (Math.sin(angle) * distance * this.mRadiusY);
	}
}
