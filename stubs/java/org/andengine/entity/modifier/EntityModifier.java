/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** What every entity modifier shares: its listener and the started/finished flags. */
public abstract class EntityModifier implements IEntityModifier {
	private final IEntityModifierListener mListener;
	private boolean mAutoUnregisterWhenFinished = true;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(final IEntityModifierListener pListener) {
		this.mListener = pListener;
	}

	/** Starts the modifier on its first update; a finished one uses no more time. */
	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.onModifierStarted(pItem);
		}
		return this.onManagedUpdate(pSecondsElapsed, pItem);
	}

	/** Advances the started modifier; returns the seconds used and calls onModifierFinished at its end. */
	protected abstract float onManagedUpdate(float pSecondsElapsed, IEntity pItem);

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
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return this.mAutoUnregisterWhenFinished;
	}

	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		this.mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}
}
