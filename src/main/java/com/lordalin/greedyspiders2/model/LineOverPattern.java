/*
 * Builds one SpriteBatch that repeats a texture region along a horizontal or vertical line between
 * two bounds. The region comes from the public textureRegion field, which the constructor leaves
 * unset, so it must be assigned before generateLayer runs. generateLayer picks a helper by
 * orientation. Each helper draws tiles from local zero with one pixel of overlap, then moves the
 * batch so the row starts offsetRate tile lengths before the minimum bound and sits at the fixed
 * cross-axis position.
 */
package com.lordalin.greedyspiders2.model;

import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class LineOverPattern {

	/* --- ENUMS --- */

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	public enum Align {
		LEFT, RIGHT, CENTER, TOP, BOTTOM
	}

	/* --- VARIABLES --- */

	private String mResName;
	public TextureRegion textureRegion;
	public Orientation mOrientation;
	private float mPosition;
	private Align mAlign;
	private float mOffsetRate;
	private VertexBufferObjectManager mVertexBufferObjectManager;

	/* --- CONSTRUCTORS --- */

	public LineOverPattern(String pResName, Orientation pOrientation,
			float pPosition, Align pAlign, float pOffsetRate,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		mResName = pResName;
		mPosition = pPosition;
		mOrientation = pOrientation;
		mAlign = pAlign;
		mOffsetRate = pOffsetRate;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	/* --- PUBLIC METHODS --- */

	public String getResourceName() {
		return mResName;
	}

	public SpriteBatch generateLayer(float pMinBound, float pMaxBound) {
		// A null orientation matches neither branch and yields null.
		return (mOrientation == Orientation.HORIZONTAL) ? generateHorizontalLayer(
				pMinBound, pMaxBound)
				: (mOrientation == Orientation.VERTICAL) ? generateVerticalLayer(
						pMinBound, pMaxBound) : null;
	}

	/* --- PRIVATE METHODS --- */

	private SpriteBatch generateHorizontalLayer(float pMinBound, float pMaxBound) {
		SpriteBatch spriteBatch;
		float yAlign;
		float xStartIn;
		int capacity;
		float distOffset;
		// Example: bounds 0 to 200, tile width 32, offset rate 0.5 give distOffset 16 and to =
		// ceil(216 / 31) = 7. The tiles sit at x 0, 31, ..., 186, so local cover ends at 218;
		// after the shift of -16 the row spans -16 to 202, past both bounds.
		float pXBound = pMaxBound - pMinBound;
		distOffset = textureRegion.getWidth() * mOffsetRate;
		// LEFT, RIGHT and CENTER keep the tiles centred on mPosition; TOP offsets them by a full
		// height and BOTTOM by none.
		yAlign = -textureRegion.getHeight() / 2;
		if (mAlign == Align.TOP) {
			yAlign = -textureRegion.getHeight();
		} else if (mAlign == Align.BOTTOM) {
			yAlign = 0;
		}
		double from = 0;
		// Tiles step one pixel short of their width (see below), so the count is taken on that step.
		double to = Math
				.ceil((pXBound + distOffset) / (textureRegion.getWidth() - 1));
		capacity = (int) (to - from);
		xStartIn = pMinBound - distOffset;
		// Now we can create our batch
		spriteBatch = new SpriteBatch(textureRegion.getTexture(), capacity,
				mVertexBufferObjectManager);
		int distanceBetweenParts = 1;
		for (int i = (int) from; i < to; i++) {
			// Each tile starts one pixel before the previous one ends, so neighbours overlap and
			// leave no gap.
			spriteBatch.draw(textureRegion, i
					* (textureRegion.getWidth() - distanceBetweenParts), yAlign,
					textureRegion.getWidth(), textureRegion.getHeight(), 1, 1,
					1, 1);
		}
		// The draw calls only take effect in the batch after submit.
		spriteBatch.submit();
		spriteBatch.setPosition(xStartIn, mPosition);
		return spriteBatch;
	}

	private SpriteBatch generateVerticalLayer(float pMinBound, float pMaxBound) {
		SpriteBatch spriteBatch;
		float xAlign;
		float yStartIn;
		int capacity;
		float distOffset;
		float pYBound = pMaxBound - pMinBound;
		distOffset = textureRegion.getHeight() * mOffsetRate;
		// Same as the horizontal case on the other axis: LEFT offsets by a full width, RIGHT by
		// none, the others centre.
		xAlign = -textureRegion.getWidth() / 2;
		if (mAlign == Align.LEFT) {
			xAlign = -textureRegion.getWidth();
		} else if (mAlign == Align.RIGHT) {
			xAlign = 0;
		}
		double from = 0;
		double to = Math
				.ceil((pYBound + distOffset) / (textureRegion.getHeight() - 1));
		capacity = (int) (to - from);
		yStartIn = pMinBound - distOffset;
		// Now we can create our batch
		spriteBatch = new SpriteBatch(textureRegion.getTexture(), capacity,
				mVertexBufferObjectManager);
		int distanceBetweenParts = 1;
		for (int i = (int) from; i < to; i++) {
			spriteBatch
					.draw(textureRegion, xAlign, i
							* (textureRegion.getHeight() - distanceBetweenParts),
							textureRegion.getWidth(), textureRegion.getHeight(),
							1, 1, 1, 1);
		}
		spriteBatch.submit();
		spriteBatch.setPosition(mPosition, yStartIn);
		return spriteBatch;
	}
}
