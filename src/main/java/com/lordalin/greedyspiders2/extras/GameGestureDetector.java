/*
 * Routes scene touch events to an AndEngine pinch-zoom detector, a surface-scroll detector and an
 * Android GestureDetector, and turns them into pans, clamped zooms, flings and double-tap zooms of
 * one shared ZoomCamera. onTouchEvent always feeds the pinch detector first, and only when no
 * pinch is active do the scroll and fling detectors see the event. Pans past a threshold, pinches
 * and double-taps call the optional cancel-selection callback. setZoomCamera must be called before
 * any touch arrives, and flings and double-taps cast that camera to FlingCamera.
 */
package com.lordalin.greedyspiders2.extras;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.util.call.Callback;

public class GameGestureDetector extends GestureDetector.SimpleOnGestureListener  implements 
		ScrollDetector.IScrollDetectorListener, PinchZoomDetector.IPinchZoomDetectorListener {

	// Constants ----------------------------------------------------------
	private static final float MIN_CANCEL_DIST = Tools.dipToPixel(10);
	private static final float MIN_FLING_DIST = Tools.dipToPixel(30);
	// Fields -------------------------------------------------------------
	private GestureDetector mGestureDetector;
	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	
	// Fields for camera control
	private ZoomCamera mZoomCamera;
	private float mPinchZoomStartedCameraZoomFactor;
	private float mMinZoomFactor;
	private float mMaxZoomFactor;
	
	// Fields for asynchronous communications
	private Callback<Void> mCancelSelectionCallback;
	private PointF mScrollStartCenter;
	
	// Constructor --------------------------------------------------------
	public GameGestureDetector() {
		mGestureDetector = new GestureDetector(this);
		mScrollDetector = new SurfaceScrollDetector(this);
		// A zero trigger distance makes onScrollStarted fire on the first move, so
		// mScrollStartCenter is set before onScroll reads it.
		mScrollDetector.setTriggerScrollMinimumDistance(0);
		mPinchZoomDetector = new PinchZoomDetector(this);
		// mMinZoomFactor holds the largest allowed factor and mMaxZoomFactor the smallest, so the
		// default range is 0.25 to 1.
		mMinZoomFactor = 1;
		mMaxZoomFactor = 0.25f;
	}
	
	// Callbacks ----------------------------------------------------------
	public void setCancelSelectionCallback(Callback<Void> pCancelSelectionCallback) {
		this.mCancelSelectionCallback = pCancelSelectionCallback;
	}
	
	// Methods ------------------------------------------------------------
	public void setZoomCamera(ZoomCamera pZoomCamera) {
		mZoomCamera = pZoomCamera;
	}
	
	public void setMinZoomFactor(float pMinZoom) {
		// The mMaxZoomFactor is the smallest one
		if(pMinZoom >= mMaxZoomFactor) {
			mMinZoomFactor = pMinZoom;
		} else {
			mMinZoomFactor = mMaxZoomFactor;
		}
	}
	
	public void setMaxZoomFactor(float pMaxZoom) {
		// The mMaxZoomFactor is the smallest one
		if(pMaxZoom <= mMinZoomFactor) {
			mMaxZoomFactor = pMaxZoom;
		} else {
			mMaxZoomFactor = mMinZoomFactor;
		}
	}
	
	public void setZoomFactor(float pZoomFactor) {
		// Clamp between mMaxZoomFactor (the smallest factor) and
		// mMinZoomFactor (the largest factor).
		if(pZoomFactor > mMinZoomFactor) {
			pZoomFactor = mMinZoomFactor;
		} else if(pZoomFactor < mMaxZoomFactor) {
			pZoomFactor = mMaxZoomFactor;
		}
		
		// With the default range, 1.5 is applied as 1 and 0.1 as 0.25.
		mZoomCamera.setZoomFactor(pZoomFactor);
	}

	public boolean onTouchEvent(TouchEvent pSceneTouchEvent) {
		
		// The pinch detector gets every event so it can notice a second finger even while
		// scrolling.
		this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);

		if(this.mPinchZoomDetector.isZooming()) {
			this.mScrollDetector.setEnabled(false);
		} else  {
			// Scrolling is re-enabled only on a fresh down, so a finger left on screen after a
			// pinch does not pan until it is lifted and pressed again.
			if(pSceneTouchEvent.isActionDown()) {
				this.mScrollDetector.setEnabled(true);
			}
			this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
			this.mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// If something is wrong, then do nothing
		if(e1 == null || e2 == null) return false;
		
		boolean toFling = false;
		// A fling needs more than 30 dip of travel on either axis between the down and up events;
		// shorter flicks return false and leave the camera still.
		if(Math.abs(e1.getX() - e2.getX()) > MIN_FLING_DIST) {
			toFling = true;
		}
		if(Math.abs(e1.getY() - e2.getY()) > MIN_FLING_DIST) {
			toFling = true;
		}
		if(toFling) {
			((FlingCamera)mZoomCamera).startFling(velocityX, velocityY);
			return true;
		}

		return false;
	}
	
	@Override
	public void onScrollStarted(ScrollDetector pScollDetector,
			int pPointerID, float pDistanceX, float pDistanceY) {
		// Remember the original position of the camera
		mScrollStartCenter = new PointF(mZoomCamera.getCenterX(),
				mZoomCamera.getCenterY());
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID,
			float pDistanceX, float pDistanceY) {
		
		// Dividing by the zoom factor converts screen distance to scene distance: at factor 0.5 a
		// 10-pixel drag offsets the center by -20.
		final float zoomFactor = mZoomCamera.getZoomFactor();
		// Cancel the selection once the camera has moved far enough
		boolean toCancel = false;
		// Compares the camera's current center with the center saved in onScrollStarted; once
		// either axis exceeds the threshold, the callback runs on every later scroll event of that
		// gesture.
		if(Math.abs(mScrollStartCenter.x - mZoomCamera.getCenterX()) > MIN_CANCEL_DIST) {
			toCancel = true;
		}
		if(Math.abs(mScrollStartCenter.y - mZoomCamera.getCenterY()) > MIN_CANCEL_DIST) {
			toCancel = true;
		}
		if(toCancel) {
			if(mCancelSelectionCallback != null) {
				mCancelSelectionCallback.onCallback(null);
			}
		}
		// Scroll
		mZoomCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
		
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector,
			int pPointerID, float pDistanceX, float pDistanceY) {
		// Nothing
	}

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector,TouchEvent pTouchEvent) {
		this.mPinchZoomStartedCameraZoomFactor = this.mZoomCamera.getZoomFactor();
		if(mCancelSelectionCallback != null) {
			mCancelSelectionCallback.onCallback(null);
		}
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, 
			float pZoomFactor) {
		
		// The pinch factor scales the zoom at pinch start, not the current one: starting at 0.8
		// with a pinch of 1.5 gives 1.2, clamped to 1 by default.
		float zFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		setZoomFactor(zFactor);
		
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {
		if(mCancelSelectionCallback != null) {
			mCancelSelectionCallback.onCallback(null);
		}
	}

	public void onDoubleTap(TouchEvent pTouchEvent) {
		
		// Flags the camera to return a zoom and position on the next frames.
		float zFactor;
		// With the defaults midZoom is 0.625; a zoom above it animates to the smallest factor,
		// anything at or below it to the largest.
		float midZoom = mMaxZoomFactor + (mMinZoomFactor - mMaxZoomFactor) / 2;
		
		if(mZoomCamera.getZoomFactor() > midZoom) {
			zFactor = this.mMaxZoomFactor;
		} else {
			zFactor = this.mMinZoomFactor;
		}	
		
		// Zoom
		((FlingCamera)mZoomCamera).startTapZoom(zFactor, pTouchEvent.getX(), pTouchEvent.getY());
		// Cancel touches
		if(mCancelSelectionCallback != null) {
			mCancelSelectionCallback.onCallback(null);
		}
	}

}
