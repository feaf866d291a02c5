/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

/**
 * The part of the world the screen shows. Its width and height are the size of the camera
 * surface, the coordinates of the HUD and of camera scenes; getXMin..getYMax give the visible
 * world area, which a ZoomCamera narrows by its zoom factor.
 */
public class Camera {
	private final float mWidth;
	private final float mHeight;
	private float mCenterX;
	private float mCenterY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public void offsetCenter(final float pX, final float pY) {
		this.setCenter(this.getCenterX() + pX, this.getCenterY() + pY);
	}

	public float getXMin() {
		return this.mCenterX - this.mWidth / 2;
	}

	public float getXMax() {
		return this.mCenterX + this.mWidth / 2;
	}

	public float getYMin() {
		return this.mCenterY - this.mHeight / 2;
	}

	public float getYMax() {
		return this.mCenterY + this.mHeight / 2;
	}

	/** World x to camera-surface x (0 at the left edge of the visible area, getWidth() at its right). */
	public float convertSceneToSurfaceX(final float pSceneX) {
		return (pSceneX - this.getXMin()) * this.mWidth / (this.getXMax() - this.getXMin());
	}

	public float convertSceneToSurfaceY(final float pSceneY) {
		return (pSceneY - this.getYMin()) * this.mHeight / (this.getYMax() - this.getYMin());
	}

	public float convertSurfaceToSceneX(final float pSurfaceX) {
		return this.getXMin() + pSurfaceX * (this.getXMax() - this.getXMin()) / this.mWidth;
	}

	public float convertSurfaceToSceneY(final float pSurfaceY) {
		return this.getYMin() + pSurfaceY * (this.getYMax() - this.getYMin()) / this.mHeight;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	/** Shows pHUD over the scene (null removes it); the HUD remembers this camera. */
	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	/** Called by the engine every frame. */
	public void onUpdate(final float pSecondsElapsed) {
	}
}
