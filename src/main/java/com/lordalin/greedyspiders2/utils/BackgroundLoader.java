package com.lordalin.greedyspiders2.utils;

import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.model.Background;

/**
 * Reads the background definition "backgrounds/<fileName>.xml" with BackgroundXMLHandler.
 */
public class BackgroundLoader {

	private static final String BACKGROUNDS_FOLDER = "backgrounds/";

	/**
	 * pBackground is used only for its file name; a new Background is returned. For example,
	 * "forest" reads "backgrounds/forest.xml".
	 */
	public static Background loadBackground(final SceneManager pManager, final Background pBackground) {
		// The handler only appends layers, so it starts from an empty background of the same file.
		final Background background = new Background();
		background.fileName = pBackground.fileName;
		final BackgroundXMLHandler handler = new BackgroundXMLHandler(background);
		LevelLoader.parse("Background " + pBackground.fileName,
				() -> pManager.getAssets().open(BACKGROUNDS_FOLDER + pBackground.fileName + ".xml"), handler);
		return handler.getBackground();
	}
}
