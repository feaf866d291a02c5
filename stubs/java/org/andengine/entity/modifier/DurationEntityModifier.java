/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * A modifier that runs for a fixed time: it sets its initial values when it starts, eased values
 * while it runs and its end values (percentage exactly 1) when the time is up.
 */
public abstract class DurationEntityModifier extends EntityModifier {
	/** Float sums of frame times (e.g. 18 x 1/60) may fall short of a duration by rounding only. */
	private static final float EPSILON = 1e-5f;

	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;

	protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pListener);
		this.mDuration = pDuration;
		this.mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	/** The time this modifier runs for. */
	public float getDuration() {
		return this.mDuration;
	}

	/** The time this modifier has advanced. */
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	protected void onModifierStarted(final IEntity pItem) {
		this.onSetInitialValues(pItem);
		super.onModifierStarted(pItem);
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float remaining = this.mDuration - this.mSecondsElapsed;
		if (pSecondsElapsed + EPSILON >= remaining) {
			this.mSecondsElapsed = this.mDuration;
			this.onSetValues(pItem, 1);
			this.onModifierFinished(pItem);
			return Math.max(0, Math.min(pSecondsElapsed, remaining));
		}
		this.mSecondsElapsed += pSecondsElapsed;
		this.onSetValues(pItem, this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
	}

	/** Called when the modifier starts (again after a reset). */
	protected abstract void onSetInitialValues(IEntity pItem);

	/** Called every update with the eased percentage; 1 on the last one. */
	protected abstract void onSetValues(IEntity pItem, float pPercentage);
}
