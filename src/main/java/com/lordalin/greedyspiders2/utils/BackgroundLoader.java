package com.lordalin.greedyspiders2.utils;

import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.model.Background;

import java.io.InputStream;

/**
 * Reads the background definition "backgrounds/<fileName>.xml" with BackgroundXMLHandler.
 */
public class BackgroundLoader {

	private static final String BACKGROUNDS_FOLDER = "backgrounds/";

	public static Background loadBackground(final SceneManager pManager, final Background pBackground) {
		// The handler only appends layers, so it starts from an empty background of the same file.
		final Background background = new Background();
		background.fileName = pBackground.fileName;
		final BackgroundXMLHandler handler = new BackgroundXMLHandler(background);
		try {
			final InputStream in = pManager.getAssets().open(BACKGROUNDS_FOLDER + pBackground.fileName + ".xml");
			try {
				LevelLoader.parse(in, handler);
			} finally {
				in.close();
			}
		} catch (final Exception e) {
			throw new IllegalStateException("Background " + pBackground.fileName + " can't be read", e);
		}
		return handler.getBackground();
	}
}
