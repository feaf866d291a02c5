/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle.emitter;

import org.andengine.util.math.MathUtils;

/** Particles appear at random inside a rectangle centred on the centre point. */
public class RectangleParticleEmitter extends BaseParticleEmitter {
	private final float mWidth;
	private final float mHeight;

	public RectangleParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
		super(pCenterX, pCenterY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		pOffset[0] = this.mCenterX + (MathUtils.RANDOM.nextFloat() - 0.5f) * this.mWidth;
		pOffset[1] = this.mCenterY + (MathUtils.RANDOM.nextFloat() - 0.5f) * this.mHeight;
	}
}
