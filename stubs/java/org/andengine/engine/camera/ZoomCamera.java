/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.engine.camera;

/**
 * A camera whose visible area is its size divided by the zoom factor. With bounds enabled, every
 * change of centre or zoom keeps the visible area inside the bounds (centred on them when it is
 * larger than they are).
 */
public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;
	private boolean mBoundsEnabled;
	private float mBoundsXMin;
	private float mBoundsYMin;
	private float mBoundsXMax;
	private float mBoundsYMax;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.ensureInBounds();
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	public float getBoundsXMin() {
		return this.mBoundsXMin;
	}

	public float getBoundsXMax() {
		return this.mBoundsXMax;
	}

	public float getBoundsYMin() {
		return this.mBoundsYMin;
	}

	public float getBoundsYMax() {
		return this.mBoundsYMax;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.ensureInBounds();
	}

	@Override
	public float getXMin() {
		return this.getCenterX() - this.getVisibleWidth() / 2;
	}

	@Override
	public float getXMax() {
		return this.getCenterX() + this.getVisibleWidth() / 2;
	}

	@Override
	public float getYMin() {
		return this.getCenterY() - this.getVisibleHeight() / 2;
	}

	@Override
	public float getYMax() {
		return this.getCenterY() + this.getVisibleHeight() / 2;
	}

	private float getVisibleWidth() {
		return this.getWidth() / this.mZoomFactor;
	}

	private float getVisibleHeight() {
		return this.getHeight() / this.mZoomFactor;
	}

	private void ensureInBounds() {
		if (this.mBoundsEnabled) {
			super.setCenter(clamp(this.getCenterX(), this.mBoundsXMin, this.mBoundsXMax, this.getVisibleWidth()), clamp(this.getCenterY(), this.mBoundsYMin, this.mBoundsYMax, this.getVisibleHeight()));
		}
	}

	private static float clamp(final float pCenter, final float pMin, final float pMax, final float pVisible) {
		if (pMax - pMin <= pVisible) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pVisible / 2, Math.min(pMax - pVisible / 2, pCenter));
	}
}
