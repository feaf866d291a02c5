/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.ui.activity;

import android.view.View;

import org.andengine.opengl.view.RenderSurfaceView;

/** A game activity whose content is a layout holding the RenderSurfaceView. */
public abstract class LayoutGameActivity extends BaseGameActivity {
	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		this.setContentView(this.getLayoutID());
		final View view = this.findViewById(this.getRenderSurfaceViewID());
		if (!(view instanceof RenderSurfaceView)) {
			throw new IllegalStateException("The layout has no RenderSurfaceView with the id getRenderSurfaceViewID() returns.");
		}
		((RenderSurfaceView) view).setEngine(this.getEngine());
	}
}
