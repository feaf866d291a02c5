package com.lordalin.greedyspiders2.extras;

import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.util.math.MathUtils;

/**
 * Particle emitter that spawns particles along a rectangle rotated by a fixed
 * angle. Particles will be created in points formed by a rectangle that
 * rotates a certain angle.
 */
public class RotatorParticleEmitter extends BaseParticleEmitter {

	// ===========================================================
	// Fields
	// ===========================================================

	protected float mRadianAngle;
	protected float mWidth;
	protected float mWidthHalf;
	protected float mHeight;
	protected float mHeightHalf;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Constructor
	 * 
	 * @param pX
	 *            emitter x coordinate
	 * @param pY
	 *            emitter y coordinate
	 * @param pWidth
	 *            surrounding rectangle width
	 * @param pHeight
	 *            surrounding rectangle height
	 * @param pAngle
	 *            surrounding rectangle angle of rotation
	 */
	public RotatorParticleEmitter(final float pX, final float pY,
			final float pWidth, final float pHeight, final float pAngle) {
		super(pX, pY);
		// Degrees to radians.
		this.mRadianAngle = (float) (pAngle * 2 * Math.PI / 360);
		this.setWidth(pWidth);
		this.setHeight(pHeight);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public float getWidth() {
		return this.mWidth;
	}

	public void setWidth(final float pWidth) {
		// Stores only the horizontal projection of the width; getWidth returns this projected
		// value, not the width passed in.
		this.mWidth = (float) Math.cos(this.mRadianAngle) * pWidth;
		this.mWidthHalf = (float) Math.cos(this.mRadianAngle) * pWidth * 0.5f;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setHeight(final float pHeight) {
		// Stores only the vertical projection of the height; at an angle of 0 this is zero.
		this.mHeight = (float) Math.sin(this.mRadianAngle) * pHeight;
		this.mHeightHalf = (float) Math.sin(this.mRadianAngle) * pHeight * 0.5f;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void getPositionOffset(final float[] pOffset) {

		// Get random point in rectangle
		final float pointX = MathUtils.RANDOM.nextFloat() * this.mWidth;
		final float pointY = MathUtils.RANDOM.nextFloat() * this.mHeight;

		// Get distance from that random point to the rectangle origin (top-left
		// vertex)
		final float module = (float) Math.sqrt(Math.pow(pointX, 2)
				+ Math.pow(pointY, 2));

		// Set position at the distance of 'module' from origin in rotated
		// rectangle angle direction.
		pOffset[0] = this.mCenterX - this.mWidthHalf
				+ (float) Math.cos(this.mRadianAngle) * module;
		pOffset[1] = this.mCenterY - this.mHeightHalf
				+ (float) Math.sin(this.mRadianAngle) * module;
	}
}
