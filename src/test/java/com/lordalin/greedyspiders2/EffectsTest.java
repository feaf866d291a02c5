/*
 * Checks parallax layers and the fog and storm particle effects against the game clock. start
 * launches the game and takes a texture region from the menu_main pack for building particle
 * systems. particleAged steps a particle system by hand in 0.05 s ticks, so the particle's age is
 * exact and does not depend on the engine loop. The parallax test runs the engine instead and
 * compares the layer's position with how far the camera actually moved.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;

import com.lordalin.greedyspiders2.extras.ParallaxEntity;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.gfx.FogFX;
import com.lordalin.greedyspiders2.gfx.StormFX;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Before;
import org.junit.Test;

/** Parallax layers and particle effects, as they change over time. */
public class EffectsTest extends GameTestBase {

	/**
	 * Any packed region serves here; it only gives the particles something to draw. It is taken
	 * after startGame has set up the game.
	 */
	private ITextureRegion region;

	@Before
	public void start() {
		startGame();
		region = TexturePackManager.getInstance().getTextureRegion("menu_main", "toby_eyes_01.png");
	}

	/** The first particle the system spawns, once it has lived the given seconds. */
	private static Entity particleAged(final SpriteParticleSystem pSystem, final float pSeconds) {
		// Ticks until the first particle is spawned, then follows that same particle. For example,
		// 10.5 s gives round(10.5 / 0.05) = 210 further ticks.
		while (pSystem.getChildCount() == 0) {
			pSystem.onUpdate(0.05f);
		}
		final Entity particle = (Entity) pSystem.getChild(0);
		for (int i = 0; i < Math.round(pSeconds / 0.05f); i++) {
			pSystem.onUpdate(0.05f);
		}
		return particle;
	}

	@Test
	public void aLayerBuiltFromAnEntityIsDrawnAtItsParallaxOffset() {
		final ZoomCamera camera = activity.getZoomCamera();
		final float fromX = camera.getCenterX();
		final ParallaxEntity parallax = new ParallaxEntity(camera);
		// The layer starts at x=10. With factor 0.5, a camera shift of 100 should put it at 10 +
		// 0.5 × 100 = 60.
		final Entity layer = new Entity(10, 20);
		parallax.attachParallaxLayer(new ParallaxEntity.ParallaxLayer(layer, 0.5f, 0.5f));
		scene().attachChild(parallax);
		camera.setCenter(fromX + 100, camera.getCenterY());
		run(0.1f);
		// The expected value uses the camera's real centre after the run, not fromX + 100, in case
		// the camera did not move the full 100.
		assertEquals(10 + 0.5f * (camera.getCenterX() - fromX), layer.getX(), 0.01f);
	}

	@Test
	public void fogAndStormParticlesChangeAndFadeOutAsTheyAge() {
		final Entity puff = particleAged(new FogFX(region, activity.getVertexBufferObjectManager()).createParticleSystem(), 10.5f);
		// After 10.5 s a fog puff has faded to about half alpha.
		assertEquals(0.5f, puff.getAlpha(), 0.05f);

		// A storm particle aged 2.5 s has grown to 2.5 scale, has its colour shifted and is nearly
		// faded out.
		final Entity sand = particleAged(new StormFX(region, 5, activity.getVertexBufferObjectManager()).createParticleSystem(), 2.5f);
		assertEquals(2.5f, sand.getScaleX(), 0.01f);
		assertEquals(0.30980393f, sand.getGreen(), 0.01f);
		assertEquals(0.2f, sand.getAlpha(), 0.03f);
	}
}
