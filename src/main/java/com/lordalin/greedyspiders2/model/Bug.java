/*
 * Models a bug that occupies a graph node, registering itself as that node's taker, and drives its
 * on-screen look. createSprite must run before any animation or costume method, because they all
 * use sprite or rectContainer. Each make*Animation method picks a CharacterAnimation from
 * BugBehavior by bug type, often at random, and hands it to makeAnimation, which plays it and
 * adjusts the sprite on every frame. A costume lasts a fixed number of shifts: addCostume starts
 * the count, checkShiftsCostume counts it down and removes the costume at zero.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.BugType;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.gfx.SalivaFX;
import com.lordalin.greedyspiders2.model.BugBehavior.BugAction;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.Locale;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Bug extends NodeTaker {

	public AnimatedSprite sprite;
	public Rectangle rectContainer;
	public Sprite costumeSprite;
	private Sprite flashSprite;
	/**
	 * Shifts left before the costume is removed; zero means no costume.
	 */
	public int costumeCounter;
	public static final int MAX_COSTUME_SHIFTS = 3;
	public BugType type;
	/**
	 * Action of the last animation that had regions; getRunningAction reports it only while the
	 * sprite still animates.
	 */
	private BugAction mLastAction;

	/**
	 * Static, so one value is shared by every Bug instance.
	 */
	public static int PANIC_COUNTER = 0;

	private VertexBufferObjectManager mVertexBufferObjectManager;

	/**
	 * Only links the bug and node in both directions; no sprite exists until createSprite is
	 * called.
	 */
	public Bug(Node node, BugType type, VertexBufferObjectManager pVertexBufferObjectManager) {
		this.node = node;
		this.node.taker = this;
		this.costumeCounter = 0;

		this.type = type;

		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void createSprite() {
		TiledTextureRegion bugTexReg = type.getTiledTextureRegion();

		// The container is a 128 dip square centred on the node: if 128 dip becomes 256 px and the
		// node sits at (300,400), the square starts at (172,272).
		float rectSize = Tools.dipToPixel(128.0f);
		float x = node.x - rectSize / 2;
		float y = node.y - rectSize / 2;

		sprite = new AnimatedSprite(x, y, bugTexReg, mVertexBufferObjectManager);
		// The sprite must exist first, because makeAnimation animates it.
		makeAnimation(BugBehavior.getDefaultFrame(type));

		rectContainer = new Rectangle(x, y, rectSize, rectSize, mVertexBufferObjectManager);
		// Zero alpha hides the rectangle's own fill; it serves as the parent the bug, flash and
		// costume sprites hang from, so they move together.
		rectContainer.setAlpha(0.0f);
		rectContainer.attachChild(sprite);

		// Glow fx if shiny
		if (type == BugType.SHINY) {
			TexturePackerTextureRegion trFlash = type.getTexRegionByName("flash");
			flashSprite = new Sprite(trFlash.getSourceX(), trFlash.getSourceY(), trFlash, mVertexBufferObjectManager);
			flashSprite.setAlpha(0.0f);
			// The glow loops endlessly over a 15 s cycle: 2.5 s fade in, 5 s shown, 2.5 s fade
			// out, 5 s hidden; only stopFlashing ends it.
			flashSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(2.5f), new DelayModifier(5.0f), new FadeOutModifier(2.5f), new DelayModifier(5.0f))));
			rectContainer.attachChild(flashSprite);
		}
	}

	/**
	 * Null once the animation stops, even though mLastAction still holds the last value.
	 */
	public BugAction getRunningAction() {
		return (sprite.isAnimationRunning()) ? mLastAction : null;
	}

	/**
	 * Make an animation based on the given bug animation
	 */
	public BugAction makeAnimation(final CharacterAnimation bugAnimation) {
		return makeAnimation(bugAnimation, null);
	}

	/**
	 * Plays the given animation, calling back when it finishes. Returns the started action, or null if the
	 * animation has no regions.
	 */
	public BugAction makeAnimation(final CharacterAnimation bugAnimation,
			final Callback<AnimatedSprite> pFinishedCallback) {
		BugAction pAction = null;

		// An animation without texture-pack regions is skipped: the current animation keeps
		// playing, mLastAction is unchanged and null is returned.
		if (bugAnimation.mTexPackRegions != null) {
			mLastAction = (BugAction) bugAnimation.mAction;

			long[] frameDurations = bugAnimation.mFrameDurations;
			int[] frameIndexes = bugAnimation.getIndexesFromRegions();
			int frameRepeat = bugAnimation.mFrameRepeat;
			sprite.animate(frameDurations, frameIndexes, frameRepeat, new IAnimationListener() {

				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
						int pInitialLoopCount) {

				}

				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {

					// Frames can differ in size and offset, so the sprite is scaled from its
					// top-left corner and moved to the frame's source position; a 64x32 region on
					// a 128x128 sprite gives scale 0.5 by 0.25.
					TexturePackerTextureRegion newTexReg = bugAnimation.mTexPackRegions[pNewFrameIndex];
					float pScaleX = newTexReg.getWidth() / pAnimatedSprite.getWidth();
					float pScaleY = newTexReg.getHeight() / pAnimatedSprite.getHeight();
					pAnimatedSprite.setScaleCenter(0, 0);
					pAnimatedSprite.setScale(pScaleX, pScaleY);
					pAnimatedSprite.setPosition(newTexReg.getSourceX(), newTexReg.getSourceY());
				}

				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					// The callback is optional; with null the end of the animation is ignored.
					if (pFinishedCallback != null) {
						pFinishedCallback.onCallback(pAnimatedSprite);
					}
				}

				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

				}
			});

			pAction = mLastAction;
		}

		return pAction;
	}

	/**
	 * Plays a random idle animation
	 */
	public BugAction makeIdleAnimation() {
		BugAction pAction = null;

		// Only if no animation running
		if (!sprite.isAnimationRunning()) {
			CharacterAnimation bugAnimation = new CharacterAnimation();
			if (type == BugType.TINIE) {
				// TINIE: rolls 1 to 6 blink, 7 to 8 suck, 9 to 10 flap.
				int opt = MathUtils.random(1, 10);
				if (opt <= 6) {
					bugAnimation = BugBehavior.getBlinkingAnimation(type);

				} else if (opt <= 8) {
					bugAnimation = BugBehavior.getSuckingAnimation(type);

				} else if (opt <= 10) {
					bugAnimation = BugBehavior.getFlappingAnimation(type);
				}

			} else {
				// Other types: rolls 1 to 9 blink, 10 flaps.
				int opt = MathUtils.random(1, 10);
				if (opt <= 9) {
					bugAnimation = BugBehavior.getBlinkingAnimation(type);

				} else if (opt == 10) {
					bugAnimation = BugBehavior.getFlappingAnimation(type);
				}
			}

			makeAnimation(bugAnimation);
			// The chosen action is returned even when makeAnimation skipped an animation that had
			// no regions.
			pAction = (BugAction) bugAnimation.mAction;
		}

		return pAction;
	}

	/**
	 * Unlike the idle case, this starts whether or not another animation is running.
	 */
	public void makeLaughingAnimation() {
		CharacterAnimation bugAnimation = BugBehavior.getLaughingAnimation(type);
		makeAnimation(bugAnimation);

		SoundsPlayer.getInstance().playSound(new String[] { "bug_laugh_1", "bug_laugh_2" });
	}

	public boolean makeMockingAnimation() {
		boolean madeFX = false;
		// Only these five types mock; for any other type nothing happens and false is returned.
		if (type == BugType.BEE || type == BugType.GRUBIE || type == BugType.RHINO || type == BugType.SHINY
				|| type == BugType.WORMY) {
			CharacterAnimation bugAnimation = BugBehavior.getMockingAnimation(type);
			makeAnimation(bugAnimation);
			madeFX = true;

			// Saliva particles appear only for types with a saliva point, converted from dip and
			// attached to the sprite so they follow it.
			if (type.salivaPoint != null) {
				SalivaFX salivaFX = new SalivaFX(Tools.dipToPixel(type.salivaPoint.x),
						Tools.dipToPixel(type.salivaPoint.y), type.lookTo, mVertexBufferObjectManager);
				sprite.attachChild(salivaFX.createParticleSystem());
			}

			// The mock sound plays once, half a second after the animation starts.
			sprite.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					SoundsPlayer.getInstance().playSound(new String[] { "bug_mock_1", "bug_mock_2" });
				}
			}));
		}

		return madeFX;
	}

	public boolean makePartyAnimation() {
		boolean madeFX = false;
		// Only these four types party; the party sound follows one second after the animation
		// starts.
		if (type == BugType.GREENIE || type == BugType.LASHA || type == BugType.RHINO || type == BugType.WORMY) {
			CharacterAnimation bugAnimation = BugBehavior.getPartyAnimation(type);
			makeAnimation(bugAnimation);
			madeFX = true;

			sprite.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					SoundsPlayer.getInstance().playSound("bug_party");
				}
			}));
		}

		return madeFX;
	}

	public void makeAfraidAnimation() {
	}

	public BugAction makePanicAnimation() {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		// These four types flap or sadden with even odds, TINIE flaps or cries with even odds, and
		// every other type always flaps.
		if (type == BugType.GREENIE || type == BugType.LASHA || type == BugType.RHINO || type == BugType.WHOPHANT) {
			int opt = MathUtils.random(1, 10);
			if (opt <= 5) {
				bugAnimation = BugBehavior.getFlappingAnimation(type);

			} else if (opt <= 10) {
				bugAnimation = BugBehavior.getSaddenAnimation(type);
			}

		} else if (type == BugType.TINIE) {
			int opt = MathUtils.random(1, 10);
			if (opt <= 5) {
				bugAnimation = BugBehavior.getFlappingAnimation(type);

			} else if (opt <= 10) {
				bugAnimation = BugBehavior.getCryingAnimation(type);
			}

		} else {
			bugAnimation = BugBehavior.getFlappingAnimation(type);
		}

		makeAnimation(bugAnimation);
		// Like makeIdleAnimation, returns the action even if the animation had no regions and was
		// not played.
		return (BugAction) bugAnimation.mAction;
	}

	public boolean hasCostume() {
		return costumeCounter > 0;
	}

	/**
	 * Adds a costume which has a TTL of MAX_COSTUME_SHIFTS items shifted
	 */
	public void addCostume() {
		// The countdown is reset to the full three shifts.
		costumeCounter = MAX_COSTUME_SHIFTS;

		// Load and add the costume
		TexturePackerTextureRegion tpTexReg = TexturePackManager.getInstance().getTextureRegion(
				"bug_costumes", type.name().toLowerCase(Locale.ENGLISH) + "_costume.png");
		costumeSprite = new Sprite(tpTexReg.getSourceX(), tpTexReg.getSourceY(), tpTexReg, mVertexBufferObjectManager);
		costumeSprite.setAlpha(0.0f);
		// Starts invisible and fades in over 0.2 s.
		costumeSprite.registerEntityModifier(new FadeInModifier(0.2f));
		rectContainer.attachChild(costumeSprite);
	}

	public boolean checkShiftsCostume() {
		boolean removed = false;

		// One shift per call: after addCostume the third call takes 3 down to 0, removes the
		// costume and returns true; later calls change nothing and return false.
		if (costumeCounter > 0) {
			costumeCounter--;

			if (costumeCounter == 0) {
				removeCostume();
				removed = true;
			}
		}

		return removed;
	}

	public void removeCostume() {
		if (costumeSprite != null) {
			// The sprite is detached only when the 0.5 s fade ends, so it stays visible while
			// fading; costumeSprite keeps its reference.
			costumeSprite.registerEntityModifier(new FadeOutModifier(0.5f,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(final IModifier<IEntity> modifier, final IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> modifier, IEntity pItem) {
							costumeSprite.detachSelf();
						}
					}));
		}
	}

	public void stopFlashing() {
		if (flashSprite != null) {
			// The endless glow loop is cleared first, otherwise it would fade the sprite back in;
			// bugs that are not shiny have no flashSprite and are skipped.
			flashSprite.clearEntityModifiers();
			flashSprite.registerEntityModifier(new FadeOutModifier(0.5f));
		}
	}
}
