/*
 * Builds CharacterAnimation values for each spider action: every static method creates a new
 * instance and sets its action, a repeat count, a per-frame duration array and a texture-region
 * array looked up by frame name through the given SpiderType. In every method the two arrays have
 * the same length, so duration i times region i. The one-shot licking, yawning, laughing and
 * shocking sequences end on the resting frame with a short last duration, so the spider settles
 * back into its idle pose. The flying-out sequence ends on its last fly frame instead.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.SpiderType;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;

public class SpiderBehavior {

	/**
	 * Frame name shared by the idle pose and the closing frame of most sequences; it is also the
	 * middle frame of the walk cycle.
	 */
	private static String defaultFrameName = "walk_03";
	
	public enum SpiderAction {
		DEFAULT, BLINKING, WALKING, LICKING, YAWNING, LAUGHING, SHOCKING, FLYING_OUT
	}
	
	/**
	 * A single 50 ms frame of the idle pose with repeat 0, matching the other one-shot sequences.
	 */
	public static CharacterAnimation getDefaultFrame(SpiderType spiderType){
		
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.DEFAULT;
		spiderAnimation.mFrameRepeat = 0;
		spiderAnimation.mFrameDurations = new long[] {50};
		spiderAnimation.mTexPackRegions = new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName(defaultFrameName),	
		};
		
		return spiderAnimation;		
	}
	
	/**
	 * Per-frame duration is the base duration scaled by velocity, so a larger velocity gives
	 * slower frames. For example, velocity 1.5 gives 50*1.5 = 75 ms per frame, or 60 ms for
	 * BLACK_WIDOW with its 40 ms base. The cast truncates any fraction.
	 */
	public static CharacterAnimation getWalkingFrames(SpiderType spiderType, float velocity){
		long mBaseDur;
		
		if(spiderType == SpiderType.BLACK_WIDOW)
			mBaseDur = 40;
		else
			mBaseDur = 50;
		
		long mDuration = (long) (mBaseDur*velocity);
		
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.WALKING;
		// The only builder that sets -1 here; every other sequence uses 0.
		spiderAnimation.mFrameRepeat = -1;
		spiderAnimation.mFrameDurations = new long[] {
				mDuration,mDuration,mDuration,mDuration,
				mDuration,mDuration,mDuration,mDuration
		};
		
		// Ping-pong order 03,04,05,04,03,02,01,02 steps back toward 03, so wrapping from the last
		// entry to the first continues the stride without a jump.
		spiderAnimation.mTexPackRegions =new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName("walk_03"),
				spiderType.getTexRegionByName("walk_04"),
				spiderType.getTexRegionByName("walk_05"),
				spiderType.getTexRegionByName("walk_04"),
				spiderType.getTexRegionByName("walk_03"),
				spiderType.getTexRegionByName("walk_02"),
				spiderType.getTexRegionByName("walk_01"),
				spiderType.getTexRegionByName("walk_02")
				};
		
		return spiderAnimation;
	}
	
	public static CharacterAnimation getLickingFrames(SpiderType spiderType){
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.LICKING;
		spiderAnimation.mFrameRepeat = 0;
		spiderAnimation.mFrameDurations = new long[] {
				150,150,150,150,150,150,50
		};
		
		spiderAnimation.mTexPackRegions = new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName("lick_01"),
				spiderType.getTexRegionByName("lick_02"),
				spiderType.getTexRegionByName("lick_03"),
				spiderType.getTexRegionByName("lick_04"),
				spiderType.getTexRegionByName("lick_05"),
				spiderType.getTexRegionByName("lick_01"),
				spiderType.getTexRegionByName(defaultFrameName)
		};
		
		return spiderAnimation;
	}
	
	public static CharacterAnimation getYawningFrames(SpiderType spiderType){
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.YAWNING;
		spiderAnimation.mFrameRepeat = 0;
		// The fifth value holds yawn_05, the widest frame, for 750 ms; the others are 150 ms
		// before the 50 ms return to idle.
		spiderAnimation.mFrameDurations = new long[] {
				150,150,150,150,750,150,150,150,150,50
		};
		
		spiderAnimation.mTexPackRegions = new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName("yawn_01"),
				spiderType.getTexRegionByName("yawn_02"),
				spiderType.getTexRegionByName("yawn_03"),
				spiderType.getTexRegionByName("yawn_04"),
				spiderType.getTexRegionByName("yawn_05"),
				spiderType.getTexRegionByName("yawn_04"),
				spiderType.getTexRegionByName("yawn_03"),
				spiderType.getTexRegionByName("yawn_02"),
				spiderType.getTexRegionByName("yawn_01"),
				spiderType.getTexRegionByName(defaultFrameName)
		};
		
		return spiderAnimation;
	}
		
	public static CharacterAnimation getLaughingFrames(SpiderType spiderType){
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.LAUGHING;
		spiderAnimation.mFrameRepeat = 0;
		// Eleven 150 ms frames, with laugh_02 and laugh_03 alternating four times, then the 50 ms
		// idle frame.
		spiderAnimation.mFrameDurations = new long[] {
				150,150,150,150,150,150,150,150,150,150,150,50
		};
		
		spiderAnimation.mTexPackRegions = new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName("laugh_01"),
				spiderType.getTexRegionByName("laugh_02"),
				spiderType.getTexRegionByName("laugh_03"),
				spiderType.getTexRegionByName("laugh_02"),
				spiderType.getTexRegionByName("laugh_03"),
				spiderType.getTexRegionByName("laugh_02"),
				spiderType.getTexRegionByName("laugh_03"),
				spiderType.getTexRegionByName("laugh_02"),
				spiderType.getTexRegionByName("laugh_03"),
				spiderType.getTexRegionByName("laugh_02"),
				spiderType.getTexRegionByName("laugh_01"),
				spiderType.getTexRegionByName(defaultFrameName)
		};
		
		return spiderAnimation;
	}
	
	public static CharacterAnimation getShockingFrames(SpiderType spiderType){
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.SHOCKING;
		spiderAnimation.mFrameRepeat = 0;
		// Ramps in with 80 and 120 ms, plays 150 ms frames and ramps out with 120 ms before a 20
		// ms idle frame; the trailing comma adds no element, so there are still ten entries.
		spiderAnimation.mFrameDurations = new long[] {
				80,120,150,150,150,150,150,150,120,20,
		};
		
		spiderAnimation.mTexPackRegions = new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName("shock_01"),
				spiderType.getTexRegionByName("shock_02"),
				spiderType.getTexRegionByName("shock_03"),
				spiderType.getTexRegionByName("shock_04"),
				spiderType.getTexRegionByName("shock_03"),
				spiderType.getTexRegionByName("shock_04"),
				spiderType.getTexRegionByName("shock_03"),
				spiderType.getTexRegionByName("shock_02"),
				spiderType.getTexRegionByName("shock_01"),
				spiderType.getTexRegionByName(defaultFrameName)
		};
		
		return spiderAnimation;
	}
	
	public static CharacterAnimation getFlyingOutFrames(SpiderType spiderType){
		CharacterAnimation spiderAnimation = new CharacterAnimation();
		
		spiderAnimation.mAction = SpiderAction.FLYING_OUT;
		spiderAnimation.mFrameRepeat = 0;
		spiderAnimation.mFrameDurations = new long[] {
				150,200,250,150,150,150
		};
		
		spiderAnimation.mTexPackRegions = new TexturePackerTextureRegion[] {
				spiderType.getTexRegionByName("fly_01"),
				spiderType.getTexRegionByName("fly_02"),
				spiderType.getTexRegionByName("fly_03"),
				spiderType.getTexRegionByName("fly_04"),
				spiderType.getTexRegionByName("fly_05"),
				spiderType.getTexRegionByName("fly_06")
		};
		
		return spiderAnimation;
	}
}
