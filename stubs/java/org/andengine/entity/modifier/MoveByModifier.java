/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Moves the entity by a delta from wherever it is when the modifier starts. The delta is added
 * step by step, so it adds up with other modifiers moving the same entity at the same time.
 */
public class MoveByModifier extends DurationEntityModifier {
	private final float mX;
	private final float mY;
	private float mPercentageDone;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		this(pDuration, pX, pY, null);
	}

	public MoveByModifier(final float pDuration, final float pX, final float pY, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	protected void onSetInitialValues(final IEntity pItem) {
		this.mPercentageDone = 0;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		final float step = pPercentage - this.mPercentageDone;
		this.mPercentageDone = pPercentage;
		pItem.setPosition(pItem.getX() + this.mX * step, pItem.getY() + this.mY * step);
	}
}
