/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

/**
 * Starts a pinch when a second finger goes down, reports the zoom factor (finger distance now /
 * distance at the start, from the MotionEvent's pointer positions) on moves, and finishes when one
 * of the two fingers goes up.
 */
public class PinchZoomDetector {
	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}

	private final IPinchZoomDetectorListener mListener;
	private boolean mZooming;
	private int mPointerID1;
	private int mPointerID2;
	private float mStartDistance;
	private float mZoomFactor = 1;

	public PinchZoomDetector(final IPinchZoomDetectorListener pListener) {
		this.mListener = pListener;
	}

	public boolean isZooming() {
		return this.mZooming;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		if (motionEvent == null) {
			return false;
		}
		if (pTouchEvent.isActionDown()) {
			if (!this.mZooming && motionEvent.getPointerCount() >= 2) {
				this.mPointerID1 = motionEvent.getPointerId(0);
				this.mPointerID2 = motionEvent.getPointerId(1);
				final float distance = this.distance(motionEvent);
				if (distance > 0) {
					this.mStartDistance = distance;
					this.mZoomFactor = 1;
					this.mZooming = true;
					this.mListener.onPinchZoomStarted(this, pTouchEvent);
				}
			}
		} else if (this.mZooming) {
			final int pointerID = pTouchEvent.getPointerID();
			if (pTouchEvent.isActionMove()) {
				final float distance = this.distance(motionEvent);
				// Only moves of the first finger zoom here; AndEngine's detector reacts to a move
				// of either.
				if (pointerID == this.mPointerID1 && distance > 0) {
					this.mZoomFactor = distance / this.mStartDistance;
					this.mListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
				}
			} else if (pointerID == this.mPointerID1 || pointerID == this.mPointerID2) {
				this.mZooming = false;
				this.mListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
			}
		}
		return true;
	}

	/** Distance between the two pinching fingers, or -1 if one is missing from the event. */
	private float distance(final MotionEvent pMotionEvent) {
		final int index1 = pMotionEvent.findPointerIndex(this.mPointerID1);
		final int index2 = pMotionEvent.findPointerIndex(this.mPointerID2);
		if (index1 < 0 || index2 < 0) {
			return -1;
		}
		final float dX = pMotionEvent.getX(index1) - pMotionEvent.getX(index2);
		final float dY = pMotionEvent.getY(index1) - pMotionEvent.getY(index2);
		return (float) Math.sqrt(dX * dX + dY * dY);
	}
}
