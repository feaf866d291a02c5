/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/** A font made from a Typeface; it is measured with android.graphics.Paint and never rasterized. */
public class Font implements IFont {
	private final Paint mPaint = new Paint();

	Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColorARGBPackedInt) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColorARGBPackedInt);
	}

	/** Nothing is rasterized, so there is nothing to load. */
	public void load() {
	}

	/** Ascent plus descent; the text size where the host measures no metrics (Robolectric's legacy graphics). */
	@Override
	public float getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float height = (float) Math.ceil(metrics.descent - metrics.ascent);
		return height > 0 ? height : this.mPaint.getTextSize();
	}

	@Override
	public float getTextWidth(final CharSequence pText) {
		return this.mPaint.measureText(pText, 0, pText.length());
	}
}
