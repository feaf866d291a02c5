/*
 * Draws background layers that shift against camera movement. Each update stores how far the
 * camera center has moved since construction. Each draw passes that offset to every layer, which
 * places its entity at its initial position plus the offset times its own factors, then draws it.
 * Layers live in their own list rather than as children, so they draw after the children. A layer
 * built from texture-pack data tiles one image across the camera bounds, may decorate its middle
 * tile with sublayers, and rescales itself from the camera zoom every frame.
 */
package com.lordalin.greedyspiders2.extras;

import com.lordalin.greedyspiders2.model.BackgroundLayer;
import com.lordalin.greedyspiders2.model.BackgroundSubLayer;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;

public class ParallaxEntity extends Entity {
	
	/**
	 * The draw and update loops run up to mParallaxLayerCount, which attach and detach keep equal
	 * to this list's size.
	 */
	private final ArrayList<ParallaxLayer> mParallaxLayers = new ArrayList<ParallaxLayer>();
	private int mParallaxLayerCount;
	private ZoomCamera mCamera;
	private float mInitCenterX;
	private float mInitCenterY;
	protected float mParallaxValueX;
	protected float mParallaxValueY;

	public ParallaxEntity(final ZoomCamera pCamera) {
		super();
		mCamera = pCamera;
		mInitCenterX = pCamera.getCenterX();
		mInitCenterY = pCamera.getCenterY();
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		super.onManagedDraw(pGLState, pCamera);

		final ArrayList<ParallaxLayer> parallaxLayers = this.mParallaxLayers;
		for (int i = 0; i < this.mParallaxLayerCount; i++) {
			parallaxLayers.get(i).onDraw(pGLState, pCamera,
					this.mParallaxValueX, this.mParallaxValueY);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Example: a camera built centered at (640, 360) and now at (740, 360) gives an offset of
		// (100, 0).
		this.mParallaxValueX = mCamera.getCenterX() - mInitCenterX;
		this.mParallaxValueY = mCamera.getCenterY() - mInitCenterY;

		final ArrayList<ParallaxLayer> parallaxLayers = this.mParallaxLayers;
		for (int i = 0; i < this.mParallaxLayerCount; i++) {
			parallaxLayers.get(i).onUpdate(pSecondsElapsed);
		}
	}

	public void attachParallaxLayer(final ParallaxLayer pParallaxLayer) {
		this.mParallaxLayers.add(pParallaxLayer);
		this.mParallaxLayerCount++;
	}

	public boolean detachParallaxLayer(final ParallaxLayer pParallaxLayer) {
		// The count drops first and is restored if remove finds nothing; only the first matching
		// layer is removed.
		this.mParallaxLayerCount--;
		final boolean success = this.mParallaxLayers.remove(pParallaxLayer);
		if (!success) {
			this.mParallaxLayerCount++;
		}
		return success;
	}

	public static class ParallaxLayer {
		private Entity mEntity;
		private ZoomCamera mZCamera;
		private float mParallaxFactorX;
		private float mParallaxFactorY;
		private float mMinZoomFactor;
		private VertexBufferObjectManager mVertexBufferObjectManager;

		public ParallaxLayer(final float pY, final ZoomCamera pZCamera,
				final float pMinZoomFactor, final float pMaxZoomFactor,
				final TexturePackTextureRegionLibrary pTexLib,
				final BackgroundLayer layerData,
				final VertexBufferObjectManager pVertexBufferObjectManager) {

			this.mMinZoomFactor = pMinZoomFactor;

			final float pXBound = pZCamera.getBoundsXMax()
					- pZCamera.getBoundsXMin();
			// Example: bounds 0..1600 with equal min and max zoom give a scale of 1 and a span of
			// 1600.
			float pMaxXBound = pXBound
					* this.getScaleFactor(pMinZoomFactor / pMaxZoomFactor);

			this.mZCamera = pZCamera;
			this.mVertexBufferObjectManager = pVertexBufferObjectManager;
			final TexturePackerTextureRegion tpTexReg = pTexLib
					.get(layerData.resName + ".png");

			final float trWidth = tpTexReg.getWidth();
			final float sourceY = tpTexReg.getSourceY();
			final double from = 0;
			// This is the number of tiles needed to cover the span: a 512-wide tile gives
			// ceil(3.125) = 4, with the middle one at index 2.
			final double to = Math.ceil(pMaxXBound / trWidth);
			final int capacity = (int) (to - from);
			final int middleSprite = capacity / 2;
			// Centers the strip on the bounds: 800 - 4 * 512 / 2 = -224, so the 2048-wide strip
			// spans -224 to 1824.
			final float xStartIn = (pXBound / 2) - (capacity * trWidth / 2);
			final Rectangle rectBack = new Rectangle(xStartIn, pY + sourceY,
					capacity * trWidth, tpTexReg.getHeight(),
					mVertexBufferObjectManager);
			rectBack.setColor(Color.TRANSPARENT);

			for (int i = (int) from; i < to; i++) {
				// Each tile moves one pixel left per index, so neighbours overlap by one pixel;
				// tile 2 starts at 1022 instead of 1024.
				final Sprite sprite = new Sprite(i * trWidth - i * 1, 0,
						tpTexReg, mVertexBufferObjectManager) {
					@Override
					protected void onManagedDraw(final GLState pGLState,
							final Camera pCamera) {
						pGLState.enableDither();
						super.onManagedDraw(pGLState, pCamera);
						pGLState.disableDither();
					}
				};
				rectBack.attachChild(sprite);

				if ((middleSprite == i) && (!layerData.sublayers.isEmpty())) {
					for (final BackgroundSubLayer subLayer : layerData.sublayers) {

						// A random sublayer shows only when random(0, 1) returns 0; a non-random
						// one always shows.
						final boolean show = subLayer.random ? MathUtils
								.random(0, 1) == 0 : true;
						if (show) {
							final TexturePackerTextureRegion tpSubTexReg = pTexLib
									.get(subLayer.name + ".png");
							// The difference of the two regions' source offsets keeps the sublayer
							// where it sat relative to the tile in the source images.
							final float x = tpSubTexReg.getSourceX()
									- tpTexReg.getSourceX();
							final float y = tpSubTexReg.getSourceY()
									- tpTexReg.getSourceY();

							final Sprite subSprite = new Sprite(x, y,
									tpSubTexReg, mVertexBufferObjectManager);
							sprite.attachChild(subSprite);

							// A nonzero flash makes the sublayer blink forever: fade out in 0.5 s,
							// stay hidden for flash seconds, fade in in 0.5 s, stay visible for
							// flash seconds. A flash of 2 gives a 5-second cycle.
							if (subLayer.flash != 0) {
								subSprite
								.registerEntityModifier(new LoopEntityModifier(
										new SequenceEntityModifier(
												new FadeOutModifier(0.5f),
												new DelayModifier(
														subLayer.flash),
														new FadeInModifier(0.5f),
														new DelayModifier(
																subLayer.flash))));
							}
						}
					}
				}
			}

			// A factor of 1 keeps the layer fixed on screen and 0 keeps it fixed in the world.
			// Example: rate 0.4 gives 0.6 and 0.94, so a 100-unit camera move shifts the layer 60
			// across and 94 vertically.
			this.mParallaxFactorX = 1 - layerData.rate;
			this.mParallaxFactorY = 1 - layerData.rate * 0.15f;
			this.mEntity = rectBack;

			final float totalHeight = tpTexReg.getHeight() + sourceY;
			// Scaling pivots a third of the way down the total height (texture plus source offset),
			// measured from the layer's top at pY.
			this.mEntity.setScaleCenterY((totalHeight / 3) - sourceY);
		}

		public ParallaxLayer(final Entity pEntity,
				final float pParallaxFactorX, final float pParallaxFactorY) {
			this.mParallaxFactorX = pParallaxFactorX;
			this.mParallaxFactorY = pParallaxFactorY;
			this.mEntity = pEntity;
		}

		public float getScaleFactor(final float pZFactor) {
			// Equals 1 + 2 * log10(pZFactor): 1 gives a scale of 1, 0.5 about 0.4, 2 about 1.6,
			// and 0 negative infinity.
			return 1 + (float) Math.log10(Math.pow(pZFactor, 2));
		}

		public void onDraw(final GLState pGLState, final Camera pCamera,
				final float pParallaxValueX, final float pParallaxValueY) {
			// The scale is recomputed each frame from the current zoom, so layers resize as the
			// camera zooms; a layer built from an entity has no camera and keeps its own scale.
			if (this.mZCamera != null) {
				// Example: min zoom 1 at a current zoom of 2 gives zFactor 0.5 and a scale of
				// about 0.4.
				final float zFactor = this.mMinZoomFactor
						/ this.mZCamera.getZoomFactor();
				this.mEntity.setScale(getScaleFactor(zFactor));
			}

			// Example: initial x 0, factor 0.6 and offset 100 put the entity at x 60.
			final float nX = this.mEntity.getInitialX() + this.mParallaxFactorX
					* pParallaxValueX;
			final float nY = this.mEntity.getInitialY() + this.mParallaxFactorY
					* pParallaxValueY;

			this.mEntity.setPosition(nX, nY);
			this.mEntity.onDraw(pGLState, pCamera);
		}

		public void onUpdate(final float pSecondsElapsed) {
			this.mEntity.onUpdate(pSecondsElapsed);
		}
	}

}
