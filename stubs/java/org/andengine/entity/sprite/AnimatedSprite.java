/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A tiled sprite that steps through tiles with the time it is updated with. Frame durations are
 * in ms; pFrames holds tile indexes; the listener gets POSITIONS in pFrames. Loop count -1 repeats
 * forever, 0 plays once, n plays n extra times. At the end the last frame stays shown.
 */
public class AnimatedSprite extends TiledSprite {
	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}

	private boolean mAnimationRunning;
	/** Changes with every animate()/stopAnimation(), so a listener that restarts is noticed. */
	private int mAnimationId;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mListener;
	private int mFramePosition;
	private double mFrameMillisElapsed;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		this.animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	/** Replaces any running animation; shows the first frame and tells the listener at once. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
		final int id = ++this.mAnimationId;
		// Durations and frames of different lengths are not rejected here, unlike AndEngine, which
		// throws IllegalArgumentException.
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mInitialLoopCount = pLoopCount;
		this.mRemainingLoopCount = pLoopCount;
		this.mListener = pAnimationListener;
		this.mFramePosition = 0;
		this.mFrameMillisElapsed = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFrames[0]);
		if (pAnimationListener != null) {
			pAnimationListener.onAnimationStarted(this, pLoopCount);
			if (id == this.mAnimationId) {
				pAnimationListener.onAnimationFrameChanged(this, -1, 0);
			}
		}
	}

	public void stopAnimation() {
		this.mAnimationId++;
		this.mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.advanceAnimation(pSecondsElapsed * 1000.0);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void advanceAnimation(final double pMillis) {
		final int id = this.mAnimationId;
		this.mFrameMillisElapsed += pMillis;
		while (this.mAnimationRunning && id == this.mAnimationId && this.mFrameMillisElapsed >= this.mFrameDurations[this.mFramePosition]) {
			this.mFrameMillisElapsed -= this.mFrameDurations[this.mFramePosition];
			final int oldPosition = this.mFramePosition;
			if (oldPosition + 1 < this.mFrames.length) {
				this.showFrame(oldPosition, oldPosition + 1);
			} else if (this.mInitialLoopCount < 0 || this.mRemainingLoopCount > 0) {
				if (this.mInitialLoopCount >= 0) {
					this.mRemainingLoopCount--;
				}
				if (this.mListener != null) {
					this.mListener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mInitialLoopCount);
				}
				if (id == this.mAnimationId) {
					this.showFrame(oldPosition, 0);
				}
			} else {
				this.mAnimationRunning = false;
				final IAnimationListener listener = this.mListener;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, 0, this.mInitialLoopCount);
					if (id == this.mAnimationId) {
						listener.onAnimationFinished(this);
					}
				}
			}
		}
	}

	private void showFrame(final int pOldPosition, final int pNewPosition) {
		this.mFramePosition = pNewPosition;
		this.setCurrentTileIndex(this.mFrames[pNewPosition]);
		if (this.mListener != null) {
			this.mListener.onAnimationFrameChanged(this, pOldPosition, pNewPosition);
		}
	}
}
