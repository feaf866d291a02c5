/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Moves the entity by a delta from wherever it is when the modifier starts (see ByEntityModifier). */
public class MoveByModifier extends ByEntityModifier {
	private final float mX;
	private final float mY;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		this(pDuration, pX, pY, null);
	}

	public MoveByModifier(final float pDuration, final float pX, final float pY, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	protected void onChangeBy(final IEntity pItem, final float pPercentageStep) {
		pItem.setPosition(pItem.getX() + this.mX * pPercentageStep, pItem.getY() + this.mY * pPercentageStep);
	}
}
