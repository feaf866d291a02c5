/*
 * Places a tower on a graph node, registering itself as the node's taker, and draws flickering
 * lightning along every edge of that node until a countdown of calls runs out. The constructor
 * centres the tower sprite over the node and builds two six-frame tiled regions, one sharp and one
 * soft, from the same texture pack. locateTower arms the countdown and lays a purple and a blue
 * strip on each edge; animateLight keeps each strip's parts cycling through random frames. Each
 * later checkShifts call counts down, and the call that reaches zero fades out and detaches the
 * tower and every lightning part.
 */
package com.lordalin.greedyspiders2.model;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class TeslaTower extends NodeTaker {
	/**
	 * Number of checkShifts calls after locateTower before the tower fades; with 3, the third call
	 * returns true.
	 */
	private static final int MAX_SHIFTS = 3;
	
	// -----------------------------------
	// VARIABLES
	// -----------------------------------
	
	private static final Color PURPLE_COLOR = new Color(0.55f, 0, 0.65f);
	/**
	 * Tints for the soft glow layer; each edge gets one strip in each colour.
	 */
	private static final Color BLUE_COLOR = new Color(0, 0.25f, 0.8f);
	
	private VertexBufferObjectManager mVbo;
	private TiledTextureRegion mTiledTexRegLning;
	private TiledTextureRegion mTiledTexRegLningSoft;

	public boolean wasDiscovered = false;
	/**
	 * Zero until locateTower; while zero, checkShifts does nothing and returns false.
	 */
	private int shiftsCounter = 0;
	public Sprite sprite;
	/**
	 * Every soft and sharp part of every strip, kept so checkShifts can fade them all at once.
	 */
	private ArrayList<AnimatedSprite> mLightnings;

	// -----------------------------------
	// CLASS LOGIC
	// -----------------------------------
	
	public TeslaTower(Node pNode , VertexBufferObjectManager pVbo) {
		node = pNode;
		node.taker = this;
		mVbo = pVbo;
		
		mLightnings = new ArrayList<AnimatedSprite>();
		
		ITextureRegion mTexRegSprite = TexturePackManager.getInstance().getTextureRegion("gp_actions_nocroped" , "tesla_tower.png");
		float spriteX = pNode.x - mTexRegSprite.getWidth() / 2;
		// Horizontally centred on the node, with the sprite's bottom 2.5 dip below the node's y.
		float spriteY = pNode.y - mTexRegSprite.getHeight() + Tools.dipToPixel(2.5f);
		sprite = new Sprite(spriteX , spriteY , mTexRegSprite , mVbo) {
			@Override
			protected void onManagedDraw(GLState pGLState, Camera pCamera) {
				// Dithering is on only while this sprite draws, so other entities draw without it.
				pGLState.enableDither();
				super.onManagedDraw(pGLState, pCamera);
				pGLState.disableDither();
			}
		};
		
		TexturePackTextureRegionLibrary tpCommonsLib = TexturePackManager.getInstance().getLibrary("gp_actions_nocroped");
		// Both tiled regions use the texture of the library's first region, so every lightning
		// frame must sit on that same texture.
		ITexture mTexture = tpCommonsLib.get(0).getTexture();
		// Frame order a, a flipped, b, b flipped, c, c flipped gives the tile indices 0–5 that
		// animateLight picks from.
		ITextureRegion[] mTexRegs = new ITextureRegion[]{
				tpCommonsLib.get("lning_a.png"),
				tpCommonsLib.get("lning_a_flipped.png"),
				tpCommonsLib.get("lning_b.png"),
				tpCommonsLib.get("lning_b_flipped.png"),
				tpCommonsLib.get("lning_c.png"),
				tpCommonsLib.get("lning_c_flipped.png")
		};
		mTiledTexRegLning = new TiledTextureRegion(mTexture , mTexRegs);
		
		ITexture mTextureSoft = tpCommonsLib.get(0).getTexture();
		ITextureRegion[] mTexRegsSoft = new ITextureRegion[]{
				tpCommonsLib.get("lning_soft_a.png"),
				tpCommonsLib.get("lning_soft_a_flipped.png"),
				tpCommonsLib.get("lning_soft_b.png"),
				tpCommonsLib.get("lning_soft_b_flipped.png"),
				tpCommonsLib.get("lning_soft_c.png"),
				tpCommonsLib.get("lning_soft_c_flipped.png")
		};
		mTiledTexRegLningSoft = new TiledTextureRegion(mTextureSoft , mTexRegsSoft);
	}
	
	public void locateTower() {
		shiftsCounter = MAX_SHIFTS;
		for(Edge edge : node.getEdges()) {
			addLightningToEdge(edge , PURPLE_COLOR);
			addLightningToEdge(edge , BLUE_COLOR);
		}
	}
	
	private void addLightningToEdge(Edge pEdge , final Color pColor) {
		float flowX = 0;
		
		Entity pLightning = new Entity();
		// Number of tile-width parts that covers the edge, rounded; an edge of 230 px with 50 px
		// tiles gives round(4.6) = 5 parts.
		final int qParts = Math.round(pEdge.sprite.getWidthScaled() / mTiledTexRegLning.getWidth());
		for(int i=0 ; i<qParts ; i++) {			
			// Soft and sharp parts share the same x, so the glow lies exactly under the bolt.
			final AnimatedSprite pLightOneSoft = new AnimatedSprite(flowX , Tools.dipToPixel(0) , mTiledTexRegLningSoft , mVbo);
			final AnimatedSprite pLightOne = new AnimatedSprite(flowX , Tools.dipToPixel(0) , mTiledTexRegLning , mVbo);
			
			//PER PART ADD
			pLightOneSoft.setBlendFunction(GLES20.GL_SRC_ALPHA , GLES20.GL_DST_ALPHA);
			// Only the soft layer is tinted; the sharp layer keeps its texture colours.
			pLightOneSoft.setColor(pColor);
			pLightning.attachChild(pLightOneSoft);
			// The soft part is attached first, so it draws beneath the sharp part.
			pLightning.attachChild(pLightOne);
			
			//PER PART ANIM
			animateLight(pLightOneSoft , pLightOne);
			
			//PER PART X POS
			flowX += mTiledTexRegLning.getWidth() - Tools.dipToPixel(1);
			
			//PER PART REFERENCE
			mLightnings.add(pLightOneSoft);
			mLightnings.add(pLightOne);
		}
		
		// flowX is now qParts × (tile width − 1 dip); scaling by edge width / flowX stretches the
		// strip to the edge length, e.g. 5 parts of 49 px = 245 px on a 230 px edge gives a scale
		// of about 0.94.
		pLightning.setScale(pEdge.sprite.getWidthScaled() / flowX);
		pLightning.setZIndex(2);
		// The strip lives in the edge sprite's local space, so it follows the edge sprite's
		// position and rotation.
		pEdge.sprite.attachChild(pLightning);
	}
	
	private void animateLight(final AnimatedSprite pLightSoftSprite , final AnimatedSprite pLightSprite) {
		// Six frames of 75 ms make one 450 ms pass of random frames.
		long[] mTimes = new long[]{75,75,75,75,75,75};
		int[] mIndexes = new int[]{
				MathUtils.random(0, 5),
				MathUtils.random(0, 5),
				MathUtils.random(0, 5),
				MathUtils.random(0, 5),
				MathUtils.random(0, 5),
				MathUtils.random(0, 5)};
		// Both layers get the same index array, so the glow always shows the same shape as the
		// bolt.
		pLightSoftSprite.animate(mTimes, mIndexes, 1);
		// Only the sharp sprite listens; since both layers start together with equal timings, its
		// finish restarts both with a fresh random sequence, so the flicker repeats indefinitely.
		pLightSprite.animate(mTimes, mIndexes, 1, new AnimatedSprite.IAnimationListener() {
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				animateLight(pLightSoftSprite , pLightSprite);
			}
		});
	}
	
	public boolean checkShifts(final SceneManager sManager) {
		boolean result = false;
		
		// Skipped before locateTower and after the tower has faded, so extra calls return false.
		if(shiftsCounter > 0) {			
			shiftsCounter--;
			
			if(shiftsCounter == 0) {
				// Each part waits 1 s, fades over 0.5 s, then is detached through the scene
				// manager.
				for(AnimatedSprite pLightning : mLightnings)
					pLightning.registerEntityModifier(new SequenceEntityModifier(
							new DelayModifier(1),
							new FadeOutModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
								@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
								@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									sManager.detachEntity(pItem);
								}
							})));
				
				sprite.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(1),
						new FadeOutModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
							@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								sManager.detachEntity(pItem);
							}
						})));
				
				// The registered modifiers already hold the parts, so clearing the list does not
				// stop the fades.
				mLightnings.clear();
				
				result = true;
			}
		}
		
		return result;
	}
	
}
