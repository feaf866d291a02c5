/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** What every entity modifier shares: its listener, the started/finished flags and the time used. */
public abstract class EntityModifier implements IEntityModifier {
	private final IEntityModifierListener mListener;
	private boolean mAutoUnregisterWhenFinished = true;
	protected boolean mStarted;
	protected boolean mFinished;
	protected float mSecondsElapsed;

	protected EntityModifier(final IEntityModifierListener pListener) {
		this.mListener = pListener;
	}

	/** Marks this modifier as begun and tells the listener. */
	protected void onModifierStarted(final IEntity pItem) {
		this.mStarted = true;
		if (this.mListener != null) {
			this.mListener.onModifierStarted(this, pItem);
		}
	}

	/** Marks this modifier as done and tells the listener. */
	protected void onModifierFinished(final IEntity pItem) {
		this.mFinished = true;
		if (this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
		this.mSecondsElapsed = 0;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return this.mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		this.mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}
}
