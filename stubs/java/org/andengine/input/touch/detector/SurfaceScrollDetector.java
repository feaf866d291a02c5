/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

/** A scroll detector whose distances are in surface (view) pixels, read from the MotionEvent. */
public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pListener) {
		super(pListener);
	}

	@Override
	protected float getX(final TouchEvent pTouchEvent) {
		final int index = SurfaceScrollDetector.getPointerIndex(pTouchEvent);
		// This reads the pointer's own position; AndEngine's detector reads the MotionEvent's
		// first pointer.
		return index < 0 ? pTouchEvent.getX() : pTouchEvent.getMotionEvent().getX(index);
	}

	@Override
	protected float getY(final TouchEvent pTouchEvent) {
		final int index = SurfaceScrollDetector.getPointerIndex(pTouchEvent);
		return index < 0 ? pTouchEvent.getY() : pTouchEvent.getMotionEvent().getY(index);
	}

	/** The pointer's index in its MotionEvent; -1 for a touch made up without one (its own coordinates count then). */
	private static int getPointerIndex(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		return motionEvent == null ? -1 : motionEvent.findPointerIndex(pTouchEvent.getPointerID());
	}
}
