/*
 * Builds the frame lists for a bug's animations. Each static factory takes a BugType and creates a
 * new CharacterAnimation. It tags the animation with a BugAction and fills two arrays that pair by
 * index: frame durations in milliseconds, and texture regions looked up by frame name on that bug
 * type. So one set of timings serves the art of every bug type, and each call returns fresh
 * arrays. Every animation here plays once except the flying loop, which repeats forever. Take-off
 * ends on fly_02, just before the loop's first frame, fly_03. The only shared state is the rest
 * frame's name.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.BugType;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;

/** Used to save the designed animations for all possible actions of the bug in a same file. 
 * And use them during the game for Bug animations */
public class BugBehavior {
	
	/**
	 * Tags each animation built below. FLYING tags both take-off and the endless flying loop, so
	 * mAction alone cannot tell those two apart.
	 */
	public enum BugAction {
		DEFAULT,
		BLINKING,
		FLAPPING,
		LAUGHING,
		MOCKING,
		PARTYING,
		SADDENING,
		SUCKING,
		CRYING,
		FLYING;
	}
	
	/**
	 * Rest frame; every finite animation below except flapping starts on it, and all
	 * of them except take-off end on it, so chained animations join without a jump.
	 */
	private static String defaultFrameName = "blink_01";
	
	/**
	 * A single still frame: one 50 ms entry on the rest frame, with no repeats, so playing it just
	 * shows the rest pose.
	 */
	public static CharacterAnimation getDefaultFrame(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.DEFAULT;
		bugAnimation.mFrameRepeat = 0;
		bugAnimation.mFrameDurations = 
				new long[] {50};
		bugAnimation.mTexPackRegions =
				new TexturePackerTextureRegion[] {
					bugType.getTexRegionByName(defaultFrameName)};
		return bugAnimation;
	}
	
	/**
	 * A quick blink: the rest frame for 50 ms, blink_02 held 200 ms, then the rest frame again,
	 * 300 ms in total.
	 */
	public static CharacterAnimation getBlinkingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.BLINKING;
		bugAnimation.mFrameRepeat = 0;
		bugAnimation.mFrameDurations = 
				new long[] {50, 200, 50};
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {
					bugType.getTexRegionByName("blink_01"),
					bugType.getTexRegionByName("blink_02"),
					bugType.getTexRegionByName("blink_01")};
		return bugAnimation;
	}
	
	/**
	 * A startled wing beat. Unlike the others it opens on scare_01, not the rest frame, and holds
	 * it 100 ms before scare_02 and scare_03 swap every 50 ms.
	 */
	public static CharacterAnimation getFlappingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.FLAPPING;
		bugAnimation.mFrameRepeat = 0;
		// The 16 entries match the 16 regions: 100, plus 14 × 50 for the swaps, plus 50 for the
		// closing rest frame, gives 850 ms.
		bugAnimation.mFrameDurations = 
				new long[] {100, 50, 50, 50, 50, 50, 50, 50,
							50, 50, 50, 50, 50, 50, 50, 50};
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {
					bugType.getTexRegionByName("scare_01"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("scare_02"),
					bugType.getTexRegionByName("scare_03"),
					bugType.getTexRegionByName("blink_01")};
		return bugAnimation;
	}
	
	/**
	 * A laugh that rises through smile_01 to smile_03 and falls back the same way, mirrored around
	 * the peak.
	 */
	public static CharacterAnimation getLaughingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.LAUGHING;
		bugAnimation.mFrameRepeat = 0;
		// smile_03 is held 1000 ms, and the whole run is 50 + 120 + 200 + 1000 + 200 + 120 + 50 =
		// 1740 ms over 7 frames.
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								120,
								200,
								1000,
								200,
								120,
								50 };
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("smile_01"),
													bugType.getTexRegionByName("smile_02"),
													bugType.getTexRegionByName("smile_03"),
													bugType.getTexRegionByName("smile_02"),
													bugType.getTexRegionByName("smile_01"),
													bugType.getTexRegionByName("blink_01") };
		return bugAnimation;
	}
	
	/**
	 * Sad ramp over sad_01 to sad_03, then sad_04 and sad_05 alternate at 300 ms each, then the
	 * ramp plays backwards; 3100 ms in total over 15 frames.
	 */
	public static CharacterAnimation getSaddenAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.SADDENING;
		bugAnimation.mFrameRepeat = 0;
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								150,
								150,
								150,
								300,
								300,
								300,
								300,
								300,
								300,
								300,
								150,
								150,
								150,
								50 };
		// Each region lines up with the duration at the same index, so the three 150 ms entries
		// fall on sad_01 to sad_03, both going up and coming down.
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("sad_01"),
													bugType.getTexRegionByName("sad_02"),
													bugType.getTexRegionByName("sad_03"),
													bugType.getTexRegionByName("sad_04"),
													bugType.getTexRegionByName("sad_05"),
													bugType.getTexRegionByName("sad_04"),
													bugType.getTexRegionByName("sad_05"),
													bugType.getTexRegionByName("sad_04"),
													bugType.getTexRegionByName("sad_05"),
													bugType.getTexRegionByName("sad_04"),
													bugType.getTexRegionByName("sad_03"),
													bugType.getTexRegionByName("sad_02"),
													bugType.getTexRegionByName("sad_01"),
													bugType.getTexRegionByName("blink_01") };
		return bugAnimation;
	}
	
	/**
	 * Crying has the same shape as saddening: a ramp up through crying_01 to crying_03, then
	 * crying_03 and crying_04 swapping, then the ramp backwards to the rest frame.
	 */
	public static CharacterAnimation getCryingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.CRYING;
		bugAnimation.mFrameRepeat = 0;
		// There are 15 entries: 50 + 2 × 150 + 9 × 250 + 2 × 150 + 50 = 2950 ms. The nine 250 ms
		// frames are the crying_03/crying_04 swaps, which start and end on crying_03.
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								150,
								150,
								250,
								250,
								250,
								250,
								250,
								250,
								250,
								250,
								250,
								150,
								150,
								50 };
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("crying_01"),
													bugType.getTexRegionByName("crying_02"),
													bugType.getTexRegionByName("crying_03"),
													bugType.getTexRegionByName("crying_04"),
													bugType.getTexRegionByName("crying_03"),
													bugType.getTexRegionByName("crying_04"),
													bugType.getTexRegionByName("crying_03"),
													bugType.getTexRegionByName("crying_04"),
													bugType.getTexRegionByName("crying_03"),
													bugType.getTexRegionByName("crying_04"),
													bugType.getTexRegionByName("crying_03"),
													bugType.getTexRegionByName("crying_02"),
													bugType.getTexRegionByName("crying_01"),
													bugType.getTexRegionByName("blink_01") };
		return bugAnimation;
	}
	
	/**
	 * The rest frame, then sucking_01 and sucking_02 swapped three times at 350 ms each, then rest
	 * again: 50 + 6 × 350 + 50 = 2200 ms over 8 frames.
	 */
	public static CharacterAnimation getSuckingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.SUCKING;
		bugAnimation.mFrameRepeat = 0;
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								350,
								350,
								350,
								350,
								350,
								350,
								50 };
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("sucking_01"),
													bugType.getTexRegionByName("sucking_02"),
													bugType.getTexRegionByName("sucking_01"),
													bugType.getTexRegionByName("sucking_02"),
													bugType.getTexRegionByName("sucking_01"),
													bugType.getTexRegionByName("sucking_02"),
													bugType.getTexRegionByName("blink_01") };
		return bugAnimation;
	}
	
	/**
	 * Tongue animation: tongue_03 and tongue_04 alternate at 200 ms between a mirrored ramp; 1980
	 * ms in total.
	 */
	public static CharacterAnimation getMockingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.MOCKING;
		bugAnimation.mFrameRepeat = 0;
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								120,
								120,
								200,
								200,
								200,
								200,
								200,
								200,
								200,
								120,
								120,
								50 };
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("tongue_01"),
													bugType.getTexRegionByName("tongue_02"),
													bugType.getTexRegionByName("tongue_03"),
													bugType.getTexRegionByName("tongue_04"),
													bugType.getTexRegionByName("tongue_03"),
													bugType.getTexRegionByName("tongue_04"),
													bugType.getTexRegionByName("tongue_03"),
													bugType.getTexRegionByName("tongue_04"),
													bugType.getTexRegionByName("tongue_03"),
													bugType.getTexRegionByName("tongue_02"),
													bugType.getTexRegionByName("tongue_01"),
													bugType.getTexRegionByName("blink_01") };
		return bugAnimation;
	}
	
	/**
	 * The longest one-shot here. After the rest frame and smile_01 (250 ms), party_01 to party_06
	 * play at 150 ms each and party_07 holds 1000 ms. The same frames then run backwards, with
	 * smile_01 held 500 ms before the rest frame.
	 */
	public static CharacterAnimation getPartyAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.PARTYING;
		bugAnimation.mFrameRepeat = 0;
		// There are 17 entries: 50 + 250 + 6 × 150 + 1000 + 6 × 150 + 500 + 50 = 3650 ms.
		// Inserting a frame means inserting a duration at the same index.
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								250,
								150,
								150,
								150,
								150,
								150,
								150,
								1000,
								150,
								150,
								150,
								150,
								150,
								150,
								500,
								50 };
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("smile_01"),
													bugType.getTexRegionByName("party_01"),
													bugType.getTexRegionByName("party_02"),
													bugType.getTexRegionByName("party_03"),
													bugType.getTexRegionByName("party_04"),
													bugType.getTexRegionByName("party_05"),
													bugType.getTexRegionByName("party_06"),
													bugType.getTexRegionByName("party_07"),
													bugType.getTexRegionByName("party_06"),
													bugType.getTexRegionByName("party_05"),
													bugType.getTexRegionByName("party_04"),
													bugType.getTexRegionByName("party_03"),
													bugType.getTexRegionByName("party_02"),
													bugType.getTexRegionByName("party_01"),
													bugType.getTexRegionByName("smile_01"),
													bugType.getTexRegionByName("blink_01") };
		return bugAnimation;
	}
	
	/**
	 * A lift-off lead-in: the rest frame and two smile frames, then fly_01 held 300 ms and fly_02
	 * for 110 ms, 730 ms in total. It is the one finite animation that does not end on the rest
	 * frame, so the bug is left in a flying pose.
	 */
	public static CharacterAnimation getTakeOffAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.FLYING;
		bugAnimation.mFrameRepeat = 0;
		bugAnimation.mFrameDurations = 
				new long[] {	50,
								120,
								150,
								300,
								110};
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("blink_01"),
													bugType.getTexRegionByName("smile_01"),
													bugType.getTexRegionByName("smile_02"),
													bugType.getTexRegionByName("fly_01"),
													bugType.getTexRegionByName("fly_02")};
		return bugAnimation;
	}
	
	/**
	 * An endless wing loop: fly_03, fly_04, fly_05, fly_04 at 100 ms each, a 400 ms cycle. fly_04
	 * appears twice so the loop swings back and forth instead of jumping from fly_05 to fly_03.
	 */
	public static CharacterAnimation getFlyingAnimation(BugType bugType) {
		CharacterAnimation bugAnimation = new CharacterAnimation();
		bugAnimation.mAction = BugAction.FLYING;
		// Per CharacterAnimation, -1 repeats forever. This is the only factory here that sets it,
		// so this animation never finishes on its own.
		bugAnimation.mFrameRepeat = -1;
		bugAnimation.mFrameDurations = 
				new long[] {	100, 100, 100, 100};
		bugAnimation.mTexPackRegions = 
				new TexturePackerTextureRegion[] {	bugType.getTexRegionByName("fly_03"),
													bugType.getTexRegionByName("fly_04"),
													bugType.getTexRegionByName("fly_05"),
													bugType.getTexRegionByName("fly_04")};
		return bugAnimation;
	}

}
