/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

/** A loaded sound effect. It keeps its state (see BaseAudioEntity); it plays nothing. */
public class Sound extends BaseAudioEntity {
	Sound() {
	}

	/** 0 plays once, n repeats n more times, -1 loops until stopped; silence needs no count. */
	public void setLoopCount(final int pLoopCount) {
		this.assertNotReleased();
	}
}
