/*
 * Builds the Toby character as an animated sprite inside one container entity. In menu mode it
 * adds a talking spider on a web, eye overlays, a bubble particle system on Toby and a random idle
 * timer; otherwise it adds only a lowered spider that can escape upward. Touches on Toby tell a
 * long press apart from a tap: a 0.25 s timer started on press decides whether release ends a held
 * pipe animation or plays a short tap animation. Looking and talking run on entity modifiers,
 * which the sprite's own frame-animation flag does not track, so isAnimationRunning covers them
 * and isRunning combines both to keep animations from overlapping.
 */
package com.lordalin.greedyspiders2.model;

import android.opengl.GLES20;

import com.lordalin.greedyspiders2.enums.MenuState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.gfx.BubblePipeFX;
import com.lordalin.greedyspiders2.scenes.MenuScene;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class TobyAnim {
	
	// ===========================================================
	// FIELDS
	// ===========================================================
	
	private AnimatedSprite mAnimatedSprite;
	private Sprite mSpriteSpider;
	private Sprite mSpriteTalk;
	
	private Entity mBaseEntity;
	private VertexBufferObjectManager mVboManager;
	
	private BubblePipeFX mBubblePipeFx;
	
	/**
	 * True while a looking or talking animation plays; only the last modifier of each animation
	 * clears it.
	 */
	private boolean isAnimationRunning;
	
	/**
	 * Set on an accepted press and reset to null on every release.
	 */
	private TimerHandler mTimerHandler;
	
	/**
	 * Either callback may be null; both are checked before use.
	 */
	private Callback<Void> mTouchCallback;
	private Callback<Void> mLongTouchCallback;
	
	// ===========================================================
	// CONSTRUCTORS
	// ===========================================================
	
	public TobyAnim(float pX , float pY , Callback<Void> pTouchCallback , Callback<Void> pLongTouchCallback , boolean pForMenu , VertexBufferObjectManager pVboManager) {
		isAnimationRunning = false;
		
		//RECEIVE CALLBACKS
		mTouchCallback = pTouchCallback;
		mLongTouchCallback = pLongTouchCallback;
		
		//VBO
		mVboManager = pVboManager;
		
		//CONTAINER ENTITY
		mBaseEntity = new Entity(pX , pY);
		
		// Eyes must be made right after Toby and before the bubble system, because
		// makeLookingAnimation reads them as Toby's children 0 and 1.
		if(pForMenu) {
			//CREATE TALKING SPIDER
			makeTalkingSpiderSprite();
			
			//CREATE TOBY AS ANIMATED SPRITE
			makeTobySprite();
			
			//CREATE EYES
			makeEyesSprite();
			
			//CREATE BUBBLE PIPE FX
			mBubblePipeFx =  new BubblePipeFX(Tools.dipToPixel(50) , Tools.dipToPixel(92) , pVboManager);
			// The particle system is a child of Toby, so the bubbles move with him.
			mAnimatedSprite.attachChild(mBubblePipeFx.createParticleSystem());
			
			//RANDOM AMBIENT ANIMATION
			registerIdleAnimation();
		} else {
			makeTobySprite();
			makeEscapingSpiderSprite();
		}
	}
	
	// ===========================================================
	// C R E A T I O N
	// ===========================================================
	
	/**
	 * Register a loop timer that will randomly select an idle animation
	 * for TOBY when he is on the MAIN MENU.
	 */
	private void registerIdleAnimation() {
		// The first idle animation comes after 5–10 s; the callback then resets the interval to
		// 10–30 s for each later tick.
		float time = MathUtils.random(5.0f, 10.0f);
		mAnimatedSprite.registerUpdateHandler(new TimerHandler(time , true , new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Runs only on the main menu state and when nothing is playing; a skipped tick
				// still picks a new interval.
				if(MenuScene.mState == MenuState.MAIN && !TobyAnim.this.isRunning()) {
					// rnd 0 of 0–3 gives talking a 1 in 4 chance; otherwise Toby looks around.
					int rnd = MathUtils.random(0, 3);
					if(rnd == 0)
						TobyAnim.this.makeTalkingAnimation();
					else
						TobyAnim.this.makeLookingAnimation();
				}
                float time = MathUtils.random(10.0f, 30.0f);
				pTimerHandler.setTimerSeconds(time);
			}
		}));
	}
	
	private void makeTalkingSpiderSprite() {
		TexturePackTextureRegionLibrary tpLibMain = TexturePackManager.getInstance().getLibrary("menu_main");

		ITextureRegion texRegSpider = tpLibMain.get("spider_01.png");
		TexturePackerTextureRegion texRegTalk = tpLibMain.get("spider_talk.png");
		
		// The web is a 2 dip wide, 150 dip tall line centred on the spider, reaching upward and
		// overlapping the spider by 17 dip.
		float fHeight = Tools.dipToPixel(150);
		Rectangle webRect = new Rectangle(
				texRegSpider.getWidth()/2 - Tools.dipToPixel(1),
				-fHeight + Tools.dipToPixel(17),
				Tools.dipToPixel(2),
				fHeight,
				mVboManager);
		webRect.setColor(0.882f , 0.882f , 0.882f);
		
		// Starts one full height above the container's origin, out of view until
		// makeTalkingAnimation lowers it.
		mSpriteSpider = new Sprite(Tools.dipToPixel(100) , -texRegSpider.getHeight() , texRegSpider , mVboManager);
		// Placed at its offset in the packed source image so it lines up over the spider; it
		// starts invisible.
		mSpriteTalk = new Sprite(texRegTalk.getSourceX() , texRegTalk.getSourceY() , texRegTalk , mVboManager);
		
		//ALPHA BLEND THIS SPRITE
		mSpriteTalk.setBlendFunction(GLES20.GL_SRC_ALPHA , GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mSpriteTalk.setAlpha(0f);
		
		mSpriteSpider.attachChild(mSpriteTalk);
		mSpriteSpider.attachChild(webRect);
		mBaseEntity.attachChild(mSpriteSpider);
	}
	
	private void makeEscapingSpiderSprite() {
		TexturePackTextureRegionLibrary tpLibMain = TexturePackManager.getInstance().getLibrary("menu_main");
		ITextureRegion texRegSpider = tpLibMain.get("spider_01.png");
		
		float fHeight = Tools.dipToPixel(150);
		Rectangle webRect = new Rectangle(
				texRegSpider.getWidth()/2 - Tools.dipToPixel(1),
				-fHeight + Tools.dipToPixel(17),
				Tools.dipToPixel(2),
				fHeight,
				mVboManager);
		webRect.setColor(0.882f , 0.882f , 0.882f);
		
		// Unlike the menu spider, this one starts already lowered at 90 dip and has no talk
		// overlay.
		mSpriteSpider = new Sprite(Tools.dipToPixel(70) , Tools.dipToPixel(90) , texRegSpider , mVboManager);
		mSpriteSpider.attachChild(webRect);
		mBaseEntity.attachChild(mSpriteSpider);
	}
	
	/**
	 * Create sprite and animation for Toby character
	 */
	private void makeTobySprite() {
		TexturePackTextureRegionLibrary tpLibToby = TexturePackManager.getInstance().getLibrary("menu_toby");
		// Tile indices: 0 idle, 1–2 pipe, 3–4 rocking, 5 the pose used by makeEscapingAnimation;
		// the animate calls below rely on this order.
		TiledTextureRegion tiledTexReg = new TiledTextureRegion(tpLibToby.get("toby_idle.png").getTexture() , 
				new ITextureRegion[] {
					tpLibToby.get("toby_idle.png"),
					tpLibToby.get("toby_pipe_01.png") , 
					tpLibToby.get("toby_pipe_02.png") ,
					tpLibToby.get("toby_rocking_01.png") , 
					tpLibToby.get("toby_rocking_02.png") ,
					tpLibToby.get("toby_fake.png")
				});
		
		mAnimatedSprite = new AnimatedSprite(Tools.dipToPixel(0) , Tools.dipToPixel(50) , tiledTexReg , mVboManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A press is ignored while something plays, but each release is handled so any
				// started timer is removed; returning true consumes every touch.
				if(pSceneTouchEvent.isActionDown() && !TobyAnim.this.isRunning()) {
					TobyAnim.this.onTouchDown();
				} else if(pSceneTouchEvent.isActionUp()) {
					TobyAnim.this.onTouchUp();
				}
				return true;
			};
		};
			
		mBaseEntity.attachChild(mAnimatedSprite);
	}
	
	private void onTouchDown() {
		//Timer for LONG-PRESS (shows and releases pressure for bubble generator)
        mTimerHandler = new TimerHandler(0.25f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
            	TobyAnim.this.makePipeAnimStart();
            }
        });
        mAnimatedSprite.registerUpdateHandler(mTimerHandler);
	}
	
	private void onTouchUp() {
		//If there's been LONG-PRESS (stops pressure of bubble generator)
		if(mTimerHandler!=null && mTimerHandler.isTimerCallbackTriggered()) {
			makePipeAnimEnd();
			
			if(mLongTouchCallback!=null)
				mLongTouchCallback.onCallback(null);
			
			
		//If there was quick tap with no animation currently...
		} else if(!isRunning()) {
			// A quick tap picks rocking or pipe with equal odds, then calls the tap callback.
			int rnd = MathUtils.random(0, 1);
			if(rnd == 0) this.makeRockingAnimation();
			else if(rnd == 1) this.makePipeAnimation();
			
			if(mTouchCallback!=null)
				mTouchCallback.onCallback(null);
		}
		
		//Unregister time handler; a later press starts a new one
		mAnimatedSprite.unregisterUpdateHandler(mTimerHandler);
		mTimerHandler = null;
	}
	
    private void makeEyesSprite()
    {
        //Get the menu texture library
        final TexturePackTextureRegionLibrary tpLibMain = TexturePackManager.getInstance().getLibrary("menu_main");

        TexturePackerTextureRegion texRegEyeOne = tpLibMain.get("toby_eyes_01.png");
        // Each eye overlay sits at its source offset over Toby and stays invisible until
        // makeLookingAnimation fades it in.
        Sprite sEyeOne = new Sprite(texRegEyeOne.getSourceX() , texRegEyeOne.getSourceY() , texRegEyeOne, mVboManager);
        sEyeOne.setBlendFunction(GLES20.GL_SRC_ALPHA , GLES20.GL_ONE_MINUS_SRC_ALPHA);
        sEyeOne.setAlpha(0f);
        mAnimatedSprite.attachChild(sEyeOne);

        TexturePackerTextureRegion texRegEyeTwo = tpLibMain.get("toby_eyes_02.png");
        Sprite sEyeTwo = new Sprite(texRegEyeTwo.getSourceX() , texRegEyeTwo.getSourceY() , texRegEyeTwo, mVboManager);
        sEyeTwo.setBlendFunction(GLES20.GL_SRC_ALPHA , GLES20.GL_ONE_MINUS_SRC_ALPHA);
        sEyeTwo.setAlpha(0f);
        mAnimatedSprite.attachChild(sEyeTwo);
    }

	// ===========================================================
	// GENERAL
	// ===========================================================
    	
	public boolean isRunning() {
		// Combines the modifier-based flag with the sprite's own frame animation, so both kinds
		// block a new animation.
		return (isAnimationRunning || mAnimatedSprite.isAnimationRunning());
	}
	
	public Entity getBaseEntity() {
		return mBaseEntity;
	}
	
	public AnimatedSprite getAnimation() {
		return mAnimatedSprite;
	}


	// ===========================================================
	// SPRITES MODIFS + ANIMATIONS + SFX PLUS
	// ===========================================================

	public void makeLookingAnimation() {
		isAnimationRunning = true;
		
		// Relies on the eye overlays being Toby's first two children.
		Sprite lookingOne = (Sprite) mAnimatedSprite.getChild(0);
		Sprite lookingTwo = (Sprite) mAnimatedSprite.getChild(1);
		// The first eye shows for 0.8 s (0.15 in, 0.5 hold, 0.15 out); the second starts at 0.75 s
		// and ends at 1.55 s, when the running flag clears.
		lookingOne.registerEntityModifier(new SequenceEntityModifier(
				new FadeInModifier(0.15f),
				new DelayModifier(0.5f),
				new FadeOutModifier(0.15f)));
		lookingTwo.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.75f),
				new FadeInModifier(0.15f),
				new DelayModifier(0.5f),
				new FadeOutModifier(0.15f , new IEntityModifier.IEntityModifierListener() {
					@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						TobyAnim.this.isAnimationRunning = false;
					}
				})));
		
		SoundsPlayer.getInstance().playSound("toby_eyes");
	}
	
	/**
	 * Animates toby's pipe so it shows the bubbles coming out of it
	 * Also plays the pipe sound FX
	 */
	private void makePipeAnimation() {
		// Idle, pipe 1, pipe 2 held 1 s, pipe 1, idle: 1.4 s in total, with bubbles emitted only
		// while the third frame shows.
		mAnimatedSprite.animate(new long[]{50,150,1000,150,50} , new int[]{0,1,2,1,0} , 0 , new AnimatedSprite.IAnimationListener() {
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite , int pOldFrameIndex, int pNewFrameIndex) {
				if(pOldFrameIndex == 1 && pNewFrameIndex == 2) mBubblePipeFx.start();
				else if(pOldFrameIndex == 2 && pNewFrameIndex == 3) mBubblePipeFx.stop();
			}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
		});
		SoundsPlayer.getInstance().playSound("bubble_noise");
	}
	
	/**
	 * Animates toby's pipe so it shows the bubbles coming out of it
	 * Also plays the pipe sound FX
	 */
	private void makePipeAnimStart() {
		// Plays forward into the pipe pose and stays there until release; the sound started with
		// -1 is stopped only in makePipeAnimEnd.
		mAnimatedSprite.animate(new long[]{50,150,50} , new int[]{0,1,2} , 0 , new AnimatedSprite.IAnimationListener() {
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite , int pOldFrameIndex, int pNewFrameIndex) {
				if(pOldFrameIndex == 1 && pNewFrameIndex == 2) mBubblePipeFx.start();
			}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
		});
		SoundsPlayer.getInstance().playSound("bubble_noise" , -1);
	}
	
	/**
	 * Animates toby's pipe so it stops showing the bubbles coming out of it
	 * Also stops the pipe sound FX
	 */
	private void makePipeAnimEnd() {
		// Reverses the pipe frames back to idle and stops the bubbles on the listener's 1→2
		// change.
		mAnimatedSprite.animate(new long[]{50,150,50} , new int[]{2,1,0} , 0 , new AnimatedSprite.IAnimationListener() {
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite , int pOldFrameIndex, int pNewFrameIndex) {
				if(pOldFrameIndex == 1 && pNewFrameIndex == 2) mBubblePipeFx.stop();
			}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
		});
		SoundsPlayer.getInstance().stopSound("bubble_noise");
	}
	
	public void makeRockingAnimation() {
		// Rocking plays 0.9 s of frames; it does not set isAnimationRunning because the sprite's
		// own animation flag covers it.
		mAnimatedSprite.animate(new long[]{50,150,300,150,250} , new int[]{0,3,4,3,0} , 1);
		SoundsPlayer.getInstance().playSound("chair_squeak");
	}
	
	public void makeTalkingAnimation() {
		// Cleared only when the spider's final move up finishes.
		isAnimationRunning = true;
		
		final float toY = Tools.dipToPixel(70);
		
		// The spider drops to 70 dip over 3 s with an elastic ease, waits 1 s, then rises back to
		// its initial y over 1 s: 5 s in total.
		mSpriteSpider.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(3f , mSpriteSpider.getY() , toY , EaseElasticOut.getInstance()),
				new DelayModifier(1),
				new MoveYModifier(1f , toY , mSpriteSpider.getInitialY() , new IEntityModifier.IEntityModifierListener() {
					@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						TobyAnim.this.isAnimationRunning = false;
					}
				} , EaseBackIn.getInstance())));
		
		// After 1.25 s the talk overlay blinks 4 times at 0.35 s each; the whisper sound plays
		// once, when the loop starts.
		mSpriteTalk.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1.25f),
				new LoopEntityModifier(
						new SequenceEntityModifier(
								new FadeInModifier(0.2f),
								new FadeOutModifier(0.15f)),
						4 , new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						SoundsPlayer.getInstance().playSound("spider_whisper");
					}
					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {}
				})
		));
	}
	
	public void makeEscapingAnimation() {
		// Switches Toby straight to tile 5 with no animation.
		mAnimatedSprite.setCurrentTileIndex(5);
		
		// After 2.5 s the spider climbs over 1 s from its initial y to just above the container's
		// origin; no flag is set for this.
		final float toY = -mSpriteSpider.getHeight();
		mSpriteSpider.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(2.5f),
				new MoveYModifier(1f , mSpriteSpider.getInitialY() , toY , EaseBackIn.getInstance())));
	}
	
}
