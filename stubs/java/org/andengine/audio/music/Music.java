/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

/**
 * A loaded music track. It keeps its state (see BaseAudioEntity); it plays nothing. As with a
 * media player, resume() starts it whether or not it was paused.
 */
public class Music extends BaseAudioEntity {
	Music() {
	}

	@Override
	public void resume() {
		this.play();
	}

	/** There is nothing to seek, loop or turn up in silence; only a released music refuses. */
	public void seekTo(final int pMilliseconds) {
		this.assertNotReleased();
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
	}

	public void setVolume(final float pLeftVolume, final float pRightVolume) {
		this.assertNotReleased();
	}
}
