/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Turns the entity by an angle (degrees) from its rotation when the modifier starts. The angle is
 * added step by step, so it adds up with other rotations running at the same time.
 */
public class RotationByModifier extends DurationEntityModifier {
	private final float mRotation;
	private float mPercentageDone;

	public RotationByModifier(final float pDuration, final float pRotation) {
		super(pDuration, null, null);
		this.mRotation = pRotation;
	}

	@Override
	protected void onSetInitialValues(final IEntity pItem) {
		this.mPercentageDone = 0;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		final float step = pPercentage - this.mPercentageDone;
		this.mPercentageDone = pPercentage;
		pItem.setRotation(pItem.getRotation() + this.mRotation * step);
	}
}
