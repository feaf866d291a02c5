/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public final class SoundFactory {
	private static String sAssetBasePath = "";

	private SoundFactory() {
	}

	/** Folder the asset paths are relative to, e.g. "sfx/". */
	public static void setAssetBasePath(final String pAssetBasePath) {
		// Unchecked; AndEngine rejects nonempty paths lacking trailing '/'.
		SoundFactory.sAssetBasePath = pAssetBasePath;
	}

	/** Opens &lt;base path&gt;&lt;pAssetPath&gt; (IOException when missing) and returns a silent sound. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(SoundFactory.sAssetBasePath + pAssetPath).close();
		return new Sound();
	}
}
