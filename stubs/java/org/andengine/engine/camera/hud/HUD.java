/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

/** A camera scene shown over the game scene; it keeps the camera that last took it. */
public class HUD extends CameraScene {
}
