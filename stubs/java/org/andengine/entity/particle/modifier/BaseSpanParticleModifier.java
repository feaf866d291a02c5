/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/**
 * Changes particles between two ages (seconds of their life): from the start values at the from
 * time to the end values at the to time, which are set once the to time has passed. A span that
 * begins at 0 sets the start values at spawn.
 */
public abstract class BaseSpanParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	private final float mFromTime;
	private final float mToTime;

	protected BaseSpanParticleModifier(final float pFromTime, final float pToTime) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		if (this.mFromTime <= 0) {
			this.onSetValues(pParticle.getEntity(), 0);
		}
	}

	@Override
	public void onUpdateParticle(final Particle<T> pParticle) {
		final float lifeTime = pParticle.getLifeTime();
		if (lifeTime < this.mFromTime || pParticle.getPreviousLifeTime() >= this.mToTime) {
			return;
		}
		this.onSetValues(pParticle.getEntity(), lifeTime >= this.mToTime ? 1 : (lifeTime - this.mFromTime) / (this.mToTime - this.mFromTime));
	}

	protected abstract void onSetValues(T pEntity, float pPercentage);
}
