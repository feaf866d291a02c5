/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;

/** Fades particles' alpha between two ages. */
public class AlphaParticleModifier<T extends IEntity> extends BaseSpanParticleModifier<T> {
	private final float mFromAlpha, mToAlpha;

	public AlphaParticleModifier(final float pFromTime, final float pToTime, final float pFromAlpha, final float pToAlpha) {
		super(pFromTime, pToTime);
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValues(final T pEntity, final float pPercentage) {
		pEntity.setAlpha(MathUtils.lerp(this.mFromAlpha, this.mToAlpha, pPercentage));
	}
}
