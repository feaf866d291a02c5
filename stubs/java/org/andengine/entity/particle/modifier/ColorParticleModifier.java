/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;

/** Changes particles' colour between two ages. */
public class ColorParticleModifier<T extends IEntity> extends BaseSpanParticleModifier<T> {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

	public ColorParticleModifier(final float pFromTime, final float pToTime, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pFromTime, pToTime);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValues(final T pEntity, final float pPercentage) {
		pEntity.setColor(MathUtils.lerp(this.mFromRed, this.mToRed, pPercentage), MathUtils.lerp(this.mFromGreen, this.mToGreen, pPercentage), MathUtils.lerp(this.mFromBlue, this.mToBlue, pPercentage));
	}
}
