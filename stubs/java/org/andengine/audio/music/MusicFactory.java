/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public final class MusicFactory {
	private static String sAssetBasePath = "";

	private MusicFactory() {
	}

	/** Folder the asset paths are relative to, e.g. "mfx/". */
	public static void setAssetBasePath(final String pAssetBasePath) {
		// Unchecked; AndEngine rejects nonempty paths lacking trailing '/'.
		MusicFactory.sAssetBasePath = pAssetBasePath;
	}

	/** Opens &lt;base path&gt;&lt;pAssetPath&gt; (IOException when missing) and returns a silent music. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(MusicFactory.sAssetBasePath + pAssetPath).close();
		return new Music();
	}
}
