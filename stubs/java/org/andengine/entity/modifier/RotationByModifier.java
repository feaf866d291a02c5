/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Turns the entity by an angle (degrees) from its rotation when the modifier starts (see ByEntityModifier). */
public class RotationByModifier extends ByEntityModifier {
	private final float mRotation;

	public RotationByModifier(final float pDuration, final float pRotation) {
		super(pDuration, null);
		this.mRotation = pRotation;
	}

	@Override
	protected void onChangeBy(final IEntity pItem, final float pPercentageStep) {
		pItem.setRotation(pItem.getRotation() + this.mRotation * pPercentageStep);
	}
}
