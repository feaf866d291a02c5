/*
 * Turns a tiled sprite into a touch button: it shows a pressed tile while held and moves to the
 * next tile on release, wrapping to tile 0 after the last. Subclasses override isTouchCanceled to
 * ignore touches and onTouchCompleted for the click action. The down, move and up branches are
 * linked by mDownOnTiledButton.
 */
package com.lordalin.greedyspiders2.extras;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledButton extends TiledSprite  {
	/**
	 * True from a down on this sprite until the release or a drag outside ends that press.
	 */
	private boolean mDownOnTiledButton = false;

	public TiledButton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isTouchCanceled() {
		return false;
	}

	public void onTouchCompleted() {

	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		if (!this.isTouchCanceled()) {
			if (pSceneTouchEvent.isActionDown()) {
				// ON DOWN

				if (this.getCurrentTileIndex()<this.getTileCount() - 1) {
					// The pressed look is the next tile, unless the current tile is already the
					// last. With three tiles starting at 0, a down gives 1.
					this.setCurrentTileIndex(this.getCurrentTileIndex() + 1);
				}

				this.mDownOnTiledButton = true;
			} else if (mDownOnTiledButton && pSceneTouchEvent.isActionMove() && !this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				// ON MOVE
				if (this.getCurrentTileIndex()>0) {
					// Dragging outside steps back one tile and ends the press, so the later up
					// does not count as a click.
					this.setCurrentTileIndex(this.getCurrentTileIndex() - 1);
				}

				this.mDownOnTiledButton = false;
			} else if (mDownOnTiledButton && pSceneTouchEvent.isActionUp()) {
				// ON UP
				if (this.getCurrentTileIndex()==this.getTileCount() - 1) {
					// Release moves on one tile or wraps: with three tiles, 0 goes to 1 on down
					// and 2 on up; on the next press down stays at 2 and up wraps to 0.
					this.setCurrentTileIndex(0);
				} else {
					this.setCurrentTileIndex(this.getCurrentTileIndex() + 1);
				}

				this.onTouchCompleted();

				this.mDownOnTiledButton = false;
			}

			// Every touch is consumed while not canceled, including moves inside the sprite and
			// ups with no press.
			return true;
		} else {
			return false;
		}
	}
}
