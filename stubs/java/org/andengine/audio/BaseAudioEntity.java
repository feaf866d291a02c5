/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.audio;

/**
 * The state a sound or a music keeps: playing, paused and released. Nothing is heard.
 * Like a real player, a released one refuses to play (IllegalStateException).
 */
public abstract class BaseAudioEntity {
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mReleased;

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
		this.mPaused = false;
	}

	/** Pauses a playing one; otherwise nothing happens. */
	public void pause() {
		this.assertNotReleased();
		if (this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	/** Goes on with a paused one; otherwise nothing happens. */
	public void resume() {
		this.assertNotReleased();
		if (this.mPaused) {
			this.play();
		}
	}

	public void stop() {
		this.assertNotReleased();
		this.mPlaying = false;
		this.mPaused = false;
	}

	public void release() {
		this.mReleased = true;
		this.mPlaying = false;
		this.mPaused = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	protected void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException(this.getClass().getSimpleName() + " already released");
		}
	}
}
