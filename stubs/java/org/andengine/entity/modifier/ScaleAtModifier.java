/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Scales x and y separately around a given scale centre, which it sets when it starts. */
public class ScaleAtModifier extends DurationEntityModifier {
	private final float mFromScaleX, mToScaleX, mFromScaleY, mToScaleY;
	private final float mScaleCenterX, mScaleCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY, final float pScaleCenterX, final float pScaleCenterY, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	/**
	 * Only an Entity works here; AndEngine's IEntity has setScaleCenter itself.
	 */
	@Override
	protected void onSetInitialValues(final IEntity pItem) {
		((Entity) pItem).setScaleCenter(this.mScaleCenterX, this.mScaleCenterY);
		pItem.setScale(this.mFromScaleX, this.mFromScaleY);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		pItem.setScale(MathUtils.lerp(this.mFromScaleX, this.mToScaleX, pPercentage), MathUtils.lerp(this.mFromScaleY, this.mToScaleY, pPercentage));
	}
}
