/*
 * Models one spider that occupies a Node and plays all of its visuals on an invisible container
 * rectangle through AndEngine modifiers. createSprite must run before any animation or movement
 * method, because they all use sprite or rectContainer. changeNode hands node ownership to the new
 * node and records the old one as visited. tryToChangeNode only lunges a quarter of the way, gets
 * shocked and backs off without changing nodes. Freezing is counted in shifts:
 * makeFreezingAnimation sets the counter, each checkShiftsFreezing call uses one up, and the last
 * call thaws the spider. The static MOVING_COUNTER tracks walks in progress across all spiders.
 */
package com.lordalin.greedyspiders2.model;

import android.graphics.PointF;

import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineOut;

/**
 * Inherits the node field from NodeTaker; each spider is its node's taker from construction on,
 * and only changeNode moves that ownership.
 */
public class Spider extends NodeTaker {

	private VertexBufferObjectManager mVertexBufferObjectManager;
	/**
	 * x and y copy the start node's coordinates and no move here updates them. angle is the
	 * accumulated heading in degrees and is never normalized, so it can drop below 0 or pass 360
	 * while each turn is applied as a relative rotation.
	 */
	public float x, y, angle;
	/**
	 * Shifts left frozen: makeFreezingAnimation sets it to MAX_FROZEN_SHIFTS and each
	 * checkShiftsFreezing call lowers it by one; zero means not frozen.
	 */
	public int frozenCounter;
	/**
	 * Parent of every visual part: child 0 is sprite, and children 1 and 2 are the blink overlays,
	 * an order makeBlinkingAnimation reads by index. Moves, turns, Eggy's scale and the fly-out
	 * all act on it.
	 */
	public Rectangle rectContainer;
	/**
	 * Freeze overlays from the latest makeFreezingAnimation call; null until the spider is first
	 * frozen.
	 */
	private Sprite[] overSprites;
	public AnimatedSprite sprite;
	public SpiderType type;
	/**
	 * Eggy's running scale modifier, kept so freezing can unregister it and thawing can read its
	 * elapsed time.
	 */
	private ScaleModifier mGrowEggyModifier;
	/**
	 * Nodes this spider has left through changeNode; getVisitedNodes returns this live set itself.
	 */
	private Set<Node> mVisitedNodes;
	/**
	 * Action of the last animation started by makeAnimation; blinking bypasses makeAnimation and
	 * never sets it.
	 */
	private SpiderBehavior.SpiderAction mLastAction;
	/**
	 * Set by the first changeNode call so that Eggy's growth starts only once.
	 */
	private boolean hasMadeFirstMove;

	public static final int MAX_FROZEN_SHIFTS = 2;
	public static final float WALK_TIME = 1f;
	/**
	 * Shared by all spiders: raised when a walk or attempted walk starts and lowered when its last
	 * modifier finishes, so a nonzero value means some spider is still moving.
	 */
	public static int MOVING_COUNTER = 0;

	public Spider(Node node, SpiderType type,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super();
		this.node = node;
		this.node.taker = this;
		// Eggy starts with a heading of 180 and every other type with 0; the first turn is
		// computed from this value.
		this.angle = (type == SpiderType.EGGY ? 180 : 0);
		this.x = node.x;
		this.y = node.y;
		this.frozenCounter = 0;
		this.type = type;
		this.hasMadeFirstMove = false;
		this.mVisitedNodes = new HashSet<Node>();
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	/**
	 * The container is a 128 dip square centered on the node, and the sprite sits at its origin so
	 * that each frame region can be placed at its own offset inside it.
	 */
	public void createSprite() {

		TiledTextureRegion spiderTexReg = type.getTiledTextureRegion();
		float rectSize = Tools.dipToPixel(128);
		float x = node.x - rectSize/2f;
		float y = node.y - rectSize/2f;

		sprite = new AnimatedSprite(0, 0, spiderTexReg,
				mVertexBufferObjectManager);
		
		// The default frame is set before the container exists; makeAnimation only needs sprite.
		makeAnimation(SpiderBehavior.getDefaultFrame(type));
		
		this.rectContainer = new Rectangle(x, y, rectSize, rectSize,
				mVertexBufferObjectManager);
		
		// Only the rectangle's own alpha is set to 0; it serves as a parent that groups and
		// positions the sprites.
		this.rectContainer.setAlpha(0f);
		this.rectContainer.attachChild(sprite);
		
		// Must follow attachChild(sprite) so the blink overlays land at child indexes 1 and 2.
		addOverLayers();

	}

	public boolean isFrozen() {
		return this.frozenCounter > 0;
	}

	public Set<Node> getVisitedNodes() {
		return this.mVisitedNodes;
	}

	public SpiderBehavior.SpiderAction getRunningAction() {
		// A finished or stopped frame animation yields null here even though mLastAction still
		// holds the old value.
		return (this.sprite.isAnimationRunning() ? this.mLastAction : null);

	}

	private void addOverLayers() {

		// Order of filling: blinking01, blinking02
		TexturePackerTextureRegion tpTexRegBlink01 = type
				.getTexRegionByName("blink_01");
		Sprite blinkOneSprite = new Sprite(tpTexRegBlink01.getSourceX(),
				tpTexRegBlink01.getSourceY(), tpTexRegBlink01, mVertexBufferObjectManager);

		TexturePackerTextureRegion tpTexRegBlink02 = type
				.getTexRegionByName("blink_02");
		Sprite blinkTwoSprite = new Sprite(tpTexRegBlink02.getSourceX(),
				tpTexRegBlink02.getSourceY(), tpTexRegBlink02, mVertexBufferObjectManager);


		// The overlays start transparent; makeBlinkingAnimation fades them in and out.
		blinkOneSprite.setAlpha(0);
		blinkTwoSprite.setAlpha(0);

		this.rectContainer.attachChild(blinkOneSprite);
		this.rectContainer.attachChild(blinkTwoSprite);

	}

	public SpiderBehavior.SpiderAction makeAnimation(
			CharacterAnimation spiderAnimation) {
		return makeAnimation(spiderAnimation, null);
	}

	/**
	 * Returns null and leaves the sprite untouched when the animation has no regions; in that case
	 * pFinishedCallback is never called.
	 */
	private SpiderBehavior.SpiderAction makeAnimation(
			final CharacterAnimation spiderAnimation,
			final Callback<AnimatedSprite> pFinishedCallback) {

		SpiderBehavior.SpiderAction lastAction;

		if (spiderAnimation.mTexPackRegions != null) {

			this.mLastAction = (SpiderBehavior.SpiderAction) spiderAnimation.mAction;

			long[] frameDurations = spiderAnimation.mFrameDurations;
			int[] frameIndexes = spiderAnimation.getIndexesFromRegions();
			int frameRepeat = spiderAnimation.mFrameRepeat;

			this.sprite.animate(frameDurations, frameIndexes, frameRepeat,
					new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {

						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {

						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {

							// Scale and place the sprite so it matches the new frame's region
							TexturePackerTextureRegion newTexReg = spiderAnimation.mTexPackRegions[pNewFrameIndex];
							// Regions differ in size, so the sprite is scaled by the region size
							// over its unscaled size. For example, a 64 px wide region on a 128 px
							// wide sprite gives an X scale of 0.5.
							float pScaleX = newTexReg.getWidth()
									/ pAnimatedSprite.getWidth();
							float pScaleY = newTexReg.getHeight()
									/ pAnimatedSprite.getHeight();
							

							// Scaling about 0,0 keeps the top-left corner at the region's source
							// offset instead of shifting it with the scale.
							pAnimatedSprite.setScaleCenter(0, 0);
							pAnimatedSprite.setScale(pScaleX, pScaleY);
							pAnimatedSprite.setPosition(
									newTexReg.getSourceX(),
									newTexReg.getSourceY());

						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							if (pFinishedCallback != null)
								pFinishedCallback.onCallback(pAnimatedSprite);

						}
					});

			lastAction = this.mLastAction;

		} else
			lastAction = null;

		return lastAction;

	}

	public SpiderBehavior.SpiderAction makeIdleAnimation() {

		// An idle animation never overlaps a running frame animation or a freeze; null tells the
		// caller that nothing started.
		if (this.sprite.isAnimationRunning() || this.isFrozen())
			return null;

		// Buscamos opciones

		if (this.type == SpiderType.BLACK_WIDOW
				|| this.type == SpiderType.MIDAS) {

			// random(1, 10) includes both ends: 1 to 8 blink, 10 licks, and 9 yawns or laughs
			// depending on the type.
			int opt = MathUtils.random(1, 10);

			if (opt <= 8) { // Blinking (80% chances)
				makeBlinkingAnimation();
				// Blinking runs on the overlay sprites rather than through makeAnimation, so its
				// action is returned directly and getRunningAction never reports it.
				return SpiderBehavior.SpiderAction.BLINKING;
			} else
			if (opt > 9) { // Licking (10% chances)
				CharacterAnimation spiderAnimation = SpiderBehavior
						.getLickingFrames(this.type);
				return this.makeAnimation(spiderAnimation);
			} else {
				if (this.type == SpiderType.BLACK_WIDOW) { // Yawning (10%
															// chances)
					CharacterAnimation spiderAnimation = SpiderBehavior
							.getYawningFrames(this.type);
					return this.makeAnimation(spiderAnimation);
				} else if (this.type == SpiderType.MIDAS) { // Laughing (10%
															// chances)
					CharacterAnimation spiderAnimation = SpiderBehavior
							.getLaughingFrames(this.type);
					return this.makeAnimation(spiderAnimation);
				}
			}

		} else {
			// Mostly blinking, otherwise licking
			if (MathUtils.random(0, 10) <= 8) {

				// random(0, 10) gives 11 values, so 0 to 8 blink (9 of 11) and 9 or 10 lick.
				makeBlinkingAnimation();
				return SpiderBehavior.SpiderAction.BLINKING;

			} else {

				CharacterAnimation spiderAnimation = SpiderBehavior
						.getLickingFrames(this.type);
				return this.makeAnimation(spiderAnimation);

			}

		}

		return null;

	}

	private void makeBlinkingAnimation() {

		// Indexes 1 and 2 depend on addOverLayers attaching the blinks right after the sprite.
		Sprite blinkOneSprite = (Sprite) this.rectContainer.getChild(1);
		Sprite blinkTwoSprite = (Sprite) this.rectContainer.getChild(2);

		// First overlay: 0.1 s fade in, 0.21 s hold and 0.1 s fade out, 0.41 s in all.
		SequenceEntityModifier blinkOneModifier = new SequenceEntityModifier(
				new FadeInModifier(0.1f), new DelayModifier(0.21f),
				new FadeOutModifier(0.1f));
		// Auto-unregister drops the finished sequence, so repeated blinks don't pile up modifiers
		// on the overlay.
		blinkOneModifier.setAutoUnregisterWhenFinished(true);

		blinkOneSprite.registerEntityModifier(blinkOneModifier);

		// The second overlay waits 0.1 s until the first is fully shown, then fades in, holds 0.01
		// s and fades out. It ends at 0.31 s, 0.1 s before the first one.
		SequenceEntityModifier blinkTwoModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}
				}, new DelayModifier(0.1f), new FadeInModifier(0.1f),
				new DelayModifier(0.01f), new FadeOutModifier(0.1f));
		blinkTwoModifier.setAutoUnregisterWhenFinished(true);

		blinkTwoSprite.registerEntityModifier(blinkTwoModifier);

	}

	public void makeFreezingAnimation() {

		// With two shifts, the next checkShiftsFreezing call only counts down and the one after it
		// thaws.
		this.frozenCounter = MAX_FROZEN_SHIFTS;
		// Stopping the frame animation also makes getRunningAction return null while frozen.
		this.sprite.stopAnimation();

		// Order of filling: [freeze (action on spider), then ice_cube img]
		TexturePackerTextureRegion[] tpTexRegIce = new TexturePackerTextureRegion[] {
				type.getTexRegionByName("freeze"),
				TexturePackManager.getInstance()
				.getLibrary("gp_actions_croped")
				.get("ice_cube.png") };
		// Index 0 is the "freeze" overlay and index 1 is the ice cube. checkShiftsFreezing relies
		// on this order: the cube melts slowly over a 5 s delay and a 5 s fade, while the freeze
		// overlay fades out in 1 s.
		this.overSprites = new Sprite[tpTexRegIce.length];

		// The overlays are attached after the blinks, so they draw above the spider and the blink
		// layers.
		for (int i = 0; i < this.overSprites.length; i++) {
			this.overSprites[i] = new Sprite(tpTexRegIce[i].getSourceX(),
					tpTexRegIce[i].getSourceY(), tpTexRegIce[i], mVertexBufferObjectManager);

			this.overSprites[i].setAlpha(0);
			this.rectContainer.attachChild(this.overSprites[i]);
		}

		// Fade in both frozen overlays
		if (tpTexRegIce.length >= 2) {
			// Both overlays fade in over 1 s from the alpha 0 set above.
			this.overSprites[0].registerEntityModifier(new FadeInModifier(1));
			this.overSprites[1].registerEntityModifier(new FadeInModifier(1));
		}
		
		// Unregister growModifier (Eggy will be allways be ice_cube, not grown)
		if(this.mGrowEggyModifier != null)
			this.rectContainer.unregisterEntityModifier(this.mGrowEggyModifier);

	}

	/**
	 * tryToChangeNode relies on pFinishedCallback firing at the end of the shock frames to start
	 * its retreat.
	 */
	public void makeShockingAnimation(Callback<AnimatedSprite> pFinishedCallback) {

		CharacterAnimation spiderAnimation = SpiderBehavior
				.getShockingFrames(this.type);
		this.makeAnimation(spiderAnimation, pFinishedCallback);

	}

	public void makeFlyingOutAnimation() {

		// Eliminación de spider con apuro, pánico y a lo bestia :)
		float fromX = this.rectContainer.getX();
		// fromY sits 50 dip above the current Y because the sequence first lifts the container
		// that far in 0.1 s, so the flight starts where the lift ends.
		float fromY = this.rectContainer.getY() - Tools.dipToPixel(50);
		float toX = fromX + Tools.dipToPixel(210);
		float toY = fromY - Tools.dipToPixel(135);

		// Over 1.2 s, X moves 210 dip right while Y rises 135 dip in 0.3 s easing out, then drops
		// 500 dip in 0.85 s easing in, ending 365 dip below where the flight began. Each rotation
		// loop turns by minus the rotation read at call time: a spider at 90 degrees turns another
		// 90 every 0.15 s, while one at 0 does not spin.
		ParallelEntityModifier parModifier = new ParallelEntityModifier(
				new ParallelEntityModifier(
						new MoveXModifier(1.2f, fromX, toX),
						new SequenceEntityModifier(new MoveYModifier(.3f, fromY,
								toY, EaseSineOut.getInstance()),
								new MoveYModifier(.85f, toY, toY
										+ Tools.dipToPixel(500),
										EaseSineIn.getInstance()))),
				new LoopEntityModifier(new RotationByModifier(0.15f,
						-this.rectContainer.getRotation()))); // Cte rotation
																// shock (despite
																// of the angle)

		SequenceEntityModifier seqModifier = new SequenceEntityModifier(
				new MoveByModifier(0.1f, 0, -Tools.dipToPixel(50)), parModifier);

		this.rectContainer.registerEntityModifier(seqModifier);

		// Fade the spider out while it flies away
		this.sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(.85f), new FadeOutModifier(.5f)));

	}

	/**
	 * Does nothing when not frozen. With MAX_FROZEN_SHIFTS at 2, the first call after freezing
	 * goes from 2 to 1 and the second thaws the spider and goes to 0.
	 */
	public void checkShiftsFreezing() {

		if (this.frozenCounter > 0) { // Check if its frozen

			// Unfreeze spider and return normal animations. Wake Up Spider! ;)
			if (this.frozenCounter == 1) {

				// Freezing stopped the frame animation, so thawing restarts the default frame.
				this.makeAnimation(SpiderBehavior.getDefaultFrame(this.type));

				// Melting ice_cube
				this.overSprites[1]
						.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(5), new FadeOutModifier(5)));
				this.overSprites[0].registerEntityModifier(new FadeOutModifier(
						1));
				
				// Resumes Eggy's growth for the time it had left. For other types, or an Eggy that
				// never walked, there is no growth modifier and nothing happens.
				this.makeEggyGrow(false);
				

			}

			// Decreasing internal shift counter
			this.frozenCounter--;

		}

	}

	/**
	 * Turns in place to face newNode without moving or changing ownership. The half-size offsets
	 * cancel, so difx and dify are just the node coordinate differences.
	 */
	public void rotateToNode(Node newNode) {

		float difx, dify;
		PointF fromPoint, toPoint;

		fromPoint = new PointF(this.node.x - this.sprite.getBaseWidth() / 2f,
				this.node.y - this.sprite.getBaseHeight() / 2f);
		toPoint = new PointF(newNode.x - this.sprite.getBaseWidth() / 2f,
				newNode.y - this.sprite.getBaseHeight() / 2f);

		difx = toPoint.x - fromPoint.x;
		dify = toPoint.y - fromPoint.y;

		float prevAngle = this.angle;
		// Same x with larger y gives 90 + 90 + 180 = 360, and smaller y gives 90 - 90 + 180 = 180.
		// Same y with larger x gives 270, and with smaller x gives 90.
		this.angle = 90
				+ (float) Math.toDegrees(Math.atan(dify / difx))
				+ (difx >= 0 ? 180 : 0);
		// The remainder keeps the sign of the difference, so the turn lies between -360 and 360
		// before the wrap below.
		float difAngle = (this.angle - prevAngle) % 360f;

		// True when the turn is 180 degrees or more either way; adding or subtracting 360 picks
		// the shorter direction. Going from heading 0 to 270 gives 270, which becomes -90. Exactly
		// 180 becomes -180.
		if (difAngle != difAngle % 180f)
			difAngle = (difAngle < 0 ? +360f : -360f) + difAngle;

		// angle accumulates the applied turns instead of the normalized heading, so it stays equal
		// to the start value plus every RotationBy delta.
		this.angle = prevAngle + difAngle;

		RotationByModifier rotationByModifier = new RotationByModifier(0.2f,
				difAngle);
		this.rectContainer.registerEntityModifier(rotationByModifier);

	}
	/**
	 * Claims newNode at once, before the animation ends, then turns for 0.2 s and moves for
	 * WALK_TIME, 1.2 s in all. pOnComplete, if given, runs after the move. The turn math matches
	 * rotateToNode.
	 */
	public void changeNode(Node newNode, final Callback<Void> pOnComplete) {
		
		// Lowered again in the walk's finish listener.
		MOVING_COUNTER++;

		float difx, dify;
		PointF fromPoint, toPoint;

		// The points must be taken before this.node is replaced; after the swap both would come
		// from the same node.
		fromPoint = new PointF(this.node.x - this.sprite.getBaseWidth() / 2f,
				this.node.y - this.sprite.getBaseHeight() / 2f);
		toPoint = new PointF(newNode.x - this.sprite.getBaseWidth() / 2f,
				newNode.y - this.sprite.getBaseHeight() / 2f);

		// The old node is marked visited and released before the new one is claimed, so the takers
		// reflect the move as soon as the walk starts.
		this.mVisitedNodes.add(this.node); // Marking this node as visited
		this.node.taker = null; // Leaving OLD node
		newNode.taker = this; // Taking controll of NEW node

		this.node = newNode;

		difx = toPoint.x - fromPoint.x;
		dify = toPoint.y - fromPoint.y;

		float length = (float) Math.sqrt(difx * difx + dify * dify);
		// This factor scales the walk's frame durations and is inversely proportional to the step
		// length. For a 175 px step it is 1, and for 350 px it is 0.5. The walk always takes
		// WALK_TIME, so longer steps get shorter frames, a faster walking animation.
		float relSpeed = 175f / length;

		float prevAngle = this.angle;
		this.angle = 90
				+ (float) Math.toDegrees(Math.atan(dify / difx))
				+ (difx >= 0 ? 180 : 0);
		float difAngle = (this.angle - prevAngle) % 360f;

		if (difAngle != difAngle % 180f)
			difAngle = (difAngle < 0 ? +360f : -360f) + difAngle;

		this.angle = prevAngle + difAngle;

		CharacterAnimation walkingAnimation = SpiderBehavior.getWalkingFrames(
				this.type, relSpeed);
		// Walking frames play through both the turn and the move; the finish listener switches
		// back to the default frame.
		this.makeAnimation(walkingAnimation);

		RotationByModifier rotationByModifier = new RotationByModifier(0.2f,
				difAngle);
		// The move is relative: the container was centered on the start node, so moving by the
		// node difference keeps it centered on newNode.
		MoveByModifier moveByModifier = new MoveByModifier(Spider.WALK_TIME, difx, dify);

		SequenceEntityModifier walkModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						MOVING_COUNTER--;
						Spider.this.makeAnimation(SpiderBehavior
									.getDefaultFrame(Spider.this.type));
						if (pOnComplete != null)
							pOnComplete.onCallback(null);

					}
				}, rotationByModifier, moveByModifier);
		walkModifier.setAutoUnregisterWhenFinished(true);
		
		this.rectContainer.registerEntityModifier(walkModifier);
		
		// Only the first walk starts Eggy's 25 s growth from scale 0.5 to 0.9.
		if(!this.hasMadeFirstMove){
			this.hasMadeFirstMove = true;
			if(this.type == SpiderType.EGGY)
				this.makeEggyGrow(true);
		}
		
		

	}

	/**
	 * Turns toward newNode, covers a quarter of the gap in 0.25 s, gets shocked, then walks the
	 * same quarter back. node, takers and visited nodes stay unchanged, and the heading stays
	 * toward newNode. For a 200 px gap the spider advances 50 px and returns 50 px.
	 */
	public void tryToChangeNode(final Node newNode) {
		
		MOVING_COUNTER++;

		float difx, dify;
		PointF fromPoint, toPoint;

		fromPoint = new PointF(this.node.x - this.sprite.getBaseWidth() / 2f,
				this.node.y - this.sprite.getBaseHeight() / 2f);
		toPoint = new PointF(newNode.x - this.sprite.getBaseWidth() / 2f,
				newNode.y - this.sprite.getBaseHeight() / 2f);

		difx = toPoint.x - fromPoint.x;
		dify = toPoint.y - fromPoint.y;

		float length = (float) Math.sqrt(difx * difx + dify * dify);
		// Computed from the full gap, not the quarter actually covered, so the frames run at the
		// pace of a full walk over that distance.
		float relSpeed = 175f / length;

		float prevAngle = this.angle;
		this.angle = 90
				+ (float) Math.toDegrees(Math.atan(dify / difx))
				+ (difx >= 0 ? 180 : 0);
		float difAngle = (this.angle - prevAngle) % 360f;

		if (difAngle != difAngle % 180f)
			difAngle = (difAngle < 0 ? +360f : -360f) + difAngle;

		this.angle = prevAngle + difAngle;

		final CharacterAnimation walkingAnimation = SpiderBehavior
				.getWalkingFrames(this.type, relSpeed);
		this.makeAnimation(walkingAnimation);

		RotationByModifier rotationByModifier = new RotationByModifier(0.2f,
				difAngle);
		MoveByModifier moveByModifier = new MoveByModifier(0.25f, .25f * difx,
				.25f * dify);

		// Final copies let the nested listener reverse exactly the lunge that was made.
		final float fdifx = difx, fdify = dify;
		SequenceEntityModifier walkModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						// Start shocking
						SoundsPlayer.getInstance().playSound("spider_shock");
						// The retreat is chained to the shock's finish callback, so the spider
						// stays forward until the shock frames end.
						Spider.this
								.makeShockingAnimation(new Callback<AnimatedSprite>() {

									@Override
									public void onCallback(
											AnimatedSprite pCallbackValue) {

										// Walking frames play again for the 0.25 s step back.
										Spider.this
												.makeAnimation(walkingAnimation);

										MoveByModifier moveByModifier = new MoveByModifier(
												0.25f, -fdifx * .25f, -fdify * .25f,
												new IEntityModifier.IEntityModifierListener() {

													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														

													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														
														// The counter drops only here, so the attempt counts
														// as moving through the whole lunge, shock and
														// retreat.
														MOVING_COUNTER--;
														// Ok, now >FREE!<
														// (movement exception
														// rule, method
														// tryToChangeNode)
														Spider.this
																.makeAnimation(SpiderBehavior
																		.getDefaultFrame(Spider.this.type));

													}
												});

										// Retroceso!
										Spider.this.rectContainer
												.registerEntityModifier(moveByModifier);

									}
								});

					}
				}, rotationByModifier, moveByModifier);
		walkModifier.setAutoUnregisterWhenFinished(true);

		this.rectContainer.registerEntityModifier(walkModifier);

	}
	
	/**
	 * On thaw, the modifier is rebuilt for the remaining seconds at the fixed rate of 0.4 per 25
	 * s. Because the new modifier's remaining time is measured the same way, repeated freezes each
	 * resume at that rate.
	 */
	private void makeEggyGrow(boolean pFromNest){
		
		final float modTime = 25;
		final float fromScale = 0.5f;
		final float toScale = 0.9f; // From 50% to 90%
		
		if(pFromNest){
			
			this.mGrowEggyModifier = new ScaleModifier(modTime, fromScale, toScale);
			this.rectContainer.registerEntityModifier(this.mGrowEggyModifier);
			
		} else { // From Freezing Animation to Default
			
			// Null for other types or for an Eggy that never walked, so there is nothing to
			// resume.
			if(this.mGrowEggyModifier != null){
				
				// This is the growth time not yet used before the freeze, counted on the modifier
				// that was running. For example, with 10 s of the first 25 s elapsed there are 15 s
				// left and scaleToRun = 0.4*15/25 = 0.24. The growth continues from the current
				// scale, so the total still reaches about 0.9.
				float secToRun = this.mGrowEggyModifier.getDuration() - this.mGrowEggyModifier.getSecondsElapsed();
				// A finished modifier leaves zero time, so a fully grown Eggy keeps its scale.
				if(secToRun > 0){ // Remaining growth time left
					
					float scaleToRun = (toScale - fromScale) * secToRun / modTime;
					
					float scaleX = this.rectContainer.getScaleX();
					// Both axes start from the X scale; the growth only ever sets equal X and Y
					// scales.
					float scaleTarget = this.rectContainer.getScaleX() + scaleToRun;
					
					this.mGrowEggyModifier = new ScaleModifier(secToRun, scaleX, scaleTarget);
					this.rectContainer.registerEntityModifier(this.mGrowEggyModifier);
					
				}
				
			}
			
		}
		
	}

}
