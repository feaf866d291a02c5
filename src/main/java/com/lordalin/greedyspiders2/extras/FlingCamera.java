package com.lordalin.greedyspiders2.extras;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.modifier.ease.EaseQuintOut;

/**
 * A {@link ZoomCamera} that can be flung.
 * 
 */
public class FlingCamera extends ZoomCamera {
	
	// Constants ----------------------------------------------------------

	private static final int MAX_FLING_ITERATIONS = 30; 
	private static final int MAX_ZOOM_ITERATIONS = 20;
	
	// Fields -------------------------------------------------------------
	
	private float mVelocityX;
	private float mVelocityY;
	private int mFlingCounter;
	private int mTapZoomCounter;
	private float mFromZFactor;
	private float mToZFactor;
	private float mCenterX; 
	private float mCenterY;
	
	private boolean mOnFling = false;
	private boolean mOnTapZoom = false;
	
	// Constructor --------------------------------------------------------

	/**
     * @param pX - The minimum X coordinate of the {@link ZoomCamera} in the scene.
     * @param pY - The minimum Y coordinate of the {@link ZoomCamera} in the scene.
     * @param pWidth - Width of the {@link ZoomCamera}
     * @param pHeight - Height of the {@link ZoomCamera}
     * @see {@link ZoomCamera}
     */
    public FlingCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
            super(pX, pY, pWidth, pHeight);
    }
	
    // Overridden package methods -----------------------------------------
    
	@Override
	public void onUpdate(float pSecondsElapsed) {
		
		super.onUpdate(pSecondsElapsed);
		
		// Start by checking if need to fling
		if(mOnFling) {
			// Progress runs from 0 to (MAX_FLING_ITERATIONS - 1) / MAX_FLING_ITERATIONS, so the last
			// frame still moves the camera a little before the fling ends.
			final float pPer = mFlingCounter / (float)MAX_FLING_ITERATIONS;
			// The step shrinks as the ease curve rises: the first frame moves by the full stored
			// velocity and later frames by less.
			final float percentage = 1 - EaseQuintOut.getValue(pPer);
			// Negated so that the camera moves opposite to the finger's fling direction, like the
			// scroll in GameGestureDetector.
			this.offsetCenter(-mVelocityX * percentage, -mVelocityY * percentage);
			mFlingCounter ++;
			if(mFlingCounter >= MAX_FLING_ITERATIONS) {
				mOnFling = false;
			}
		}
		
		// See if we need to zoom as well.
		if(mOnTapZoom) {

			// Get percentage of animation.
			final float pPer = mTapZoomCounter / (float)MAX_ZOOM_ITERATIONS;
			// Calculate where we should be.
			// This checks if we're zooming in or out.
			float zFactor = 0;
			final float difAbs = Math.abs(mFromZFactor - mToZFactor);
			if(mFromZFactor > mToZFactor) {
				// Zooming Out
				final float percentage = EaseQuintOut.getValue(pPer);
				zFactor = mFromZFactor - (difAbs * percentage);
				
			} else {
				// Zooming In
				final float percentage = EaseQuadOut.getValue(pPer);
				// Written from the target side so that percentage 0 gives mFromZFactor and
				// percentage 1 gives mToZFactor, e.g. 0.25 to 1 at percentage 0.5 gives 0.625.
				zFactor = mToZFactor - (difAbs * (1 - percentage));
			}
		
			// Zoom and offset to keep the press centered.
			this.setZoomFactor(zFactor);
			// The center is set again every frame so the tapped point stays in view while the zoom
			// factor changes.
			this.setCenter(mCenterX, mCenterY);
			mTapZoomCounter++;
		
			// When finished we don't need to do anything else.
			if(mTapZoomCounter >= MAX_ZOOM_ITERATIONS) {
				mOnTapZoom = false;
			}
			
		}
		
		
	}
	
	// Methods ------------------------------------------------------------
	public void startFling(float pVelocityX, float pVelocityY) {
		// The fling decays over MAX_FLING_ITERATIONS frames in onUpdate.
		mVelocityX = pVelocityX/50;
		mVelocityY = pVelocityY/50;
		
		mOnFling = true;
		mFlingCounter = 0;
	}
	
	public void stopFling() {
		mOnFling = false;
	}
	
	public void startTapZoom(float pToZFactor, float pCenterX, float pCenterY) {
		// "Freeze" current position.
		mFromZFactor = this.getZoomFactor();
		// Save the target center and zoom.
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		mToZFactor = pToZFactor;
		// Flag that we are zooming.
		mOnTapZoom = true;
		mTapZoomCounter = 0;
	}
}
