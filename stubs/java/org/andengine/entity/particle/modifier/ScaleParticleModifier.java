/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;

/** Scales particles between two ages (x and y may differ). */
public class ScaleParticleModifier<T extends IEntity> extends BaseSpanParticleModifier<T> {
	private final float mFromScaleX, mToScaleX, mFromScaleY, mToScaleY;

	public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFromScale, final float pToScale) {
		this(pFromTime, pToTime, pFromScale, pToScale, pFromScale, pToScale);
	}

	public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY) {
		super(pFromTime, pToTime);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
	}

	@Override
	protected void onSetValues(final T pEntity, final float pPercentage) {
		pEntity.setScale(MathUtils.lerp(this.mFromScaleX, this.mToScaleX, pPercentage), MathUtils.lerp(this.mFromScaleY, this.mToScaleY, pPercentage));
	}
}
