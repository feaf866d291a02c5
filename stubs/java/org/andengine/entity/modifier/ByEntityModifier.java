/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Changes a value of the entity by a delta from whatever it is when the modifier starts. The delta
 * is added step by step, so it adds up with other modifiers changing the same value at the same time.
 */
abstract class ByEntityModifier extends DurationEntityModifier {
	private float mPercentageDone;

	ByEntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
	}

	@Override
	protected void onSetInitialValues(final IEntity pItem) {
		this.mPercentageDone = 0;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		final float step = pPercentage - this.mPercentageDone;
		this.mPercentageDone = pPercentage;
		this.onChangeBy(pItem, step);
	}

	/** Adds pPercentageStep of the whole delta to the entity. */
	protected abstract void onChangeBy(IEntity pItem, float pPercentageStep);
}
