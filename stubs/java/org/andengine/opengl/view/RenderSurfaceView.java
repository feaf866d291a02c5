/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;

/** The view the game sits in: it draws nothing and hands its touches to the engine. */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setEngine(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	/** Touches are delivered at once; a view not laid out yet counts as the camera's size. */
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final Engine engine = this.mEngine;
		final Camera camera = engine.getCamera();
		final boolean laidOut = this.getWidth() > 0 && this.getHeight() > 0;
		engine.onTouchEvent(pMotionEvent, laidOut ? this.getWidth() : camera.getWidth(), laidOut ? this.getHeight() : camera.getHeight());
		return true;
	}
}
