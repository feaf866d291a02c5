/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A text split into lines at '\n' and, with an auto wrap, at the wrap width. Its width is that
 * of the longest line and its height the lines' height (plus the leading between them).
 */
public class Text extends RectangularShape {
	private final IFont mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.mTextOptions = pTextOptions;
		this.setText(pText);
		this.setRotationCenter(this.getWidth() / 2, this.getHeight() / 2);
		this.setScaleCenter(this.getWidth() / 2, this.getHeight() / 2);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/** Takes a text of any length (the characters maximum only sized GL buffers). */
	public void setText(final CharSequence pText) {
		// A text longer than the characters maximum is kept here; AndEngine's Text throws
		// OutOfCharactersException instead.
		this.mText = pText;
		final ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
		for (final String paragraph : this.mText.toString().split("\n", -1)) {
			this.wrap(paragraph, lines);
		}
		float width = 0;
		for (final CharSequence line : lines) {
			width = Math.max(width, this.mFont.getTextWidth(line));
		}
		final float height = lines.size() * this.mFont.getLineHeight() + (lines.size() - 1) * this.mTextOptions.getLeading();
		this.setSize(width, height);
	}

	private void wrap(final String pParagraph, final List<CharSequence> pLines) {
		final float wrapWidth = this.mTextOptions.getAutoWrapWidth();
		final AutoWrap autoWrap = this.mTextOptions.getAutoWrap();
		if (autoWrap == AutoWrap.NONE || wrapWidth <= 0 || this.mFont.getTextWidth(pParagraph) <= wrapWidth) {
			pLines.add(pParagraph);
			return;
		}
		String line = "";
		if (autoWrap == AutoWrap.WORDS) {
			for (final String word : pParagraph.split(" ")) {
				if (word.isEmpty()) {
					continue;
				}
				final String candidate = line.isEmpty() ? word : line + " " + word;
				if (line.isEmpty() || this.mFont.getTextWidth(candidate) <= wrapWidth) {
					line = candidate;
				} else {
					pLines.add(line);
					line = word;
				}
			}
		} else {
			for (int i = 0; i < pParagraph.length(); i++) {
				final String candidate = line + pParagraph.charAt(i);
				if (line.isEmpty() || this.mFont.getTextWidth(candidate) <= wrapWidth) {
					line = candidate;
				} else {
					pLines.add(line);
					line = pParagraph.charAt(i) == ' ' ? "" : String.valueOf(pParagraph.charAt(i));
				}
			}
		}
		pLines.add(line);
	}
}
