/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/**
 * Follows one pointer: after a DOWN, once it has moved more than the trigger distance, reports
 * onScrollStarted, then onScroll for every MOVE (distance since the previous event), and
 * onScrollFinished on UP or CANCEL. A disabled detector reports nothing and forgets its pointer.
 */
public abstract class ScrollDetector {
	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}

	private static final int NO_POINTER = -1;

	private final IScrollDetectorListener mListener;
	private float mTriggerScrollMinimumDistance = 10;
	private boolean mEnabled = true;
	private int mPointerID = NO_POINTER;
	private boolean mTriggered;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pListener) {
		this.mListener = pListener;
	}

	public void setTriggerScrollMinimumDistance(final float pTriggerScrollMinimumDistance) {
		this.mTriggerScrollMinimumDistance = pTriggerScrollMinimumDistance;
	}

	public void setEnabled(final boolean pEnabled) {
		if (!pEnabled) {
			this.mPointerID = NO_POINTER;
		}
		this.mEnabled = pEnabled;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (!this.mEnabled) {
			return false;
		}
		final int pointerID = pTouchEvent.getPointerID();
		final float x = this.getX(pTouchEvent);
		final float y = this.getY(pTouchEvent);
		if (pTouchEvent.isActionDown()) {
			if (this.mPointerID == NO_POINTER || this.mPointerID == pointerID) {
				this.mPointerID = pointerID;
				this.mTriggered = false;
				this.mDownX = this.mLastX = x;
				this.mDownY = this.mLastY = y;
			}
			return true;
		}
		if (pointerID != this.mPointerID) {
			return false;
		}
		final float distanceX = x - this.mLastX;
		final float distanceY = y - this.mLastY;
		if (pTouchEvent.isActionMove()) {
			if (this.mTriggered) {
				this.mLastX = x;
				this.mLastY = y;
				this.mListener.onScroll(this, pointerID, distanceX, distanceY);
			} else if (Math.abs(x - this.mDownX) > this.mTriggerScrollMinimumDistance || Math.abs(y - this.mDownY) > this.mTriggerScrollMinimumDistance) {
				this.mTriggered = true;
				this.mLastX = x;
				this.mLastY = y;
				this.mListener.onScrollStarted(this, pointerID, distanceX, distanceY);
			}
		} else {
			this.mPointerID = NO_POINTER;
			if (this.mTriggered) {
				this.mTriggered = false;
				this.mListener.onScrollFinished(this, pointerID, distanceX, distanceY);
			}
		}
		return true;
	}

	/** The x used for distances. */
	protected abstract float getX(TouchEvent pTouchEvent);

	protected abstract float getY(TouchEvent pTouchEvent);
}
