/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.entity.particle;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

/**
 * An entity that, while spawning is enabled, adds particle sprites as its children at a rate
 * between its minimum and maximum (particles per second), never more than its maximum alive.
 * Each is centred on a point the emitter gives, passed through the initializers, then moved by
 * its physics and the modifiers as it ages, and removed when its life time (if any) is over.
 */
public class SpriteParticleSystem extends Entity {
	private final BaseParticleEmitter mEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mParticlesMaximum;
	private final ITextureRegion mTextureRegion;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private final ArrayList<IParticleInitializer<Sprite>> mInitializers = new ArrayList<IParticleInitializer<Sprite>>();
	private final ArrayList<IParticleModifier<Sprite>> mModifiers = new ArrayList<IParticleModifier<Sprite>>();
	private final ArrayList<Particle<Sprite>> mParticles = new ArrayList<Particle<Sprite>>();
	private final float[] mPosition = new float[2];
	private boolean mSpawnEnabled = true;
	private float mParticlesDue;

	public SpriteParticleSystem(final BaseParticleEmitter pEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mEmitter = pEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
		this.mTextureRegion = pTextureRegion;
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void setParticlesSpawnEnabled(final boolean pEnabled) {
		this.mSpawnEnabled = pEnabled;
	}

	public void addParticleInitializer(final IParticleInitializer<Sprite> pInitializer) {
		this.mInitializers.add(pInitializer);
	}

	public void addParticleModifier(final IParticleModifier<Sprite> pModifier) {
		this.mModifiers.add(pModifier);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (int i = this.mParticles.size() - 1; i >= 0; i--) {
			final Particle<Sprite> particle = this.mParticles.get(i);
			particle.onUpdate(pSecondsElapsed);
			for (final IParticleModifier<Sprite> modifier : this.mModifiers) {
				modifier.onUpdateParticle(particle);
			}
			if (particle.isExpired()) {
				this.mParticles.remove(i);
				this.detachChild(particle.getEntity());
			}
		}
		if (this.mSpawnEnabled) {
			final float rate = MathUtils.random(this.mRateMinimum, this.mRateMaximum);
			this.mParticlesDue += rate * pSecondsElapsed;
			final int due = (int) this.mParticlesDue;
			this.mParticlesDue -= due;
			for (int i = 0; i < due && this.mParticles.size() < this.mParticlesMaximum; i++) {
				this.spawnParticle();
			}
		}
	}

	/**
	 * Each spawn builds a new sprite, unlike AndEngine, whose particle system reuses the entities
	 * of expired particles.
	 */
	private void spawnParticle() {
		this.mEmitter.getPositionOffset(this.mPosition);
		final Sprite sprite = new Sprite(this.mPosition[0] - this.mTextureRegion.getWidth() / 2, this.mPosition[1] - this.mTextureRegion.getHeight() / 2, this.mTextureRegion, this.mVertexBufferObjectManager);
		final Particle<Sprite> particle = new Particle<Sprite>(sprite);
		this.mParticles.add(particle);
		this.attachChild(sprite);
		for (final IParticleInitializer<Sprite> initializer : this.mInitializers) {
			initializer.onInitializeParticle(particle);
		}
		for (final IParticleModifier<Sprite> modifier : this.mModifiers) {
			modifier.onInitializeParticle(particle);
		}
	}
}
