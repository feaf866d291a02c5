/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

/**
 * A scene laid out in the camera's surface coordinates (0..camera width/height), whatever the
 * camera's centre and zoom. Touches reaching it from a world-coordinate parent scene are
 * converted to those coordinates.
 */
public class CameraScene extends Scene {
	private Camera mCamera;

	public CameraScene() {
		this(null);
	}

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	/** Removes this scene from the scene it is the child scene of. */
	public void back() {
		final Scene parentScene = this.getParentScene();
		if (parentScene != null) {
			parentScene.clearChildScene();
		}
	}

	/** Takes a touch in the parent's world coordinates and handles it in surface coordinates. */
	void onSceneTouchEventFromParent(final TouchEvent pSceneTouchEvent) {
		// With no camera this throws, whereas AndEngine's CameraScene ignores the touch.
		pSceneTouchEvent.set(this.mCamera.convertSceneToSurfaceX(pSceneTouchEvent.getX()), this.mCamera.convertSceneToSurfaceY(pSceneTouchEvent.getY()));
		this.onSceneTouchEvent(pSceneTouchEvent);
	}
}
