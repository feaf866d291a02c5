/*
 * Defines the game's achievements as enum constants. Each holds two counts named nTimes and
 * qCoins, an Android string resource id for its header and one for its body, and a flag marking it
 * as full-version only. list() walks values() in declaration order and filters on that flag
 * against Configuration.isFullVersion, so its result depends on that setting at call time. The
 * constants are single shared instances and their fields are public and non-final, so any
 * assignment to a field is seen by every user of that constant.
 */
package com.lordalin.greedyspiders2.enums;

import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.utils.Configuration;

import java.util.ArrayList;
import java.util.List;

public enum AchievementType {
	/**
	 * Arguments follow the constructor: nTimes, qCoins, header resource id, body resource id, then
	 * the optional full-version flag; constants without the fifth argument are available in every
	 * version.
	 */
	WEBSTRING_CUTS(150, 10, R.string.achievement_header_webstring_cuts, R.string.achievement_body_webstring_cuts),
	SPIDERS_FREEZED(30, 10, R.string.achievement_header_spiders_freezed, R.string.achievement_body_spiders_freezed),
	SPIDERS_ELECTROCUTED(50, 10, R.string.achievement_header_spiders_electrocuted, R.string.achievement_body_spiders_electrocuted),
	SPIDERS_EJECTED(15, 10, R.string.achievement_header_spiders_ejected, R.string.achievement_body_spiders_ejected),
	BUGS_DISGUISED(20, 10, R.string.achievement_header_bug_disgused, R.string.achievement_body_bug_disgused, true),
	SPIDER_EGGS_BORN(15, 10, R.string.achievement_header_spider_eggs_born, R.string.achievement_body_spider_eggs_born, true),

	SPIDER_LAUGHING_FREEZED(1, 5, R.string.achievement_header_spider_laughing_freezed, R.string.achievement_body_spider_laughing_freezed),
	SPIDER_LICKING_FREEZED(1, 5, R.string.achievement_header_spider_licking_freezed, R.string.achievement_body_spider_licking_freezed),
	SPIDER_YAWNING_FREEZED(1, 5, R.string.achievement_header_spider_yawning_freezed, R.string.achievement_body_spider_yawning_freezed),

	RETRY_LEVEL(1, 10, R.string.achievement_header_retry_level, R.string.achievement_body_retry_level),
	STORY_WATCHED(1, 5, R.string.achievement_header_story_watched, R.string.achievement_body_story_watched),
	
	AZTEC_COMPLETED(1, 10, R.string.achievement_header_aztec_completed, R.string.achievement_body_aztec_completed),
	CAVE_COMPLETED(1, 10, R.string.achievement_header_cave_completed, R.string.achievement_body_cave_completed),
	FOREST_COMPLETED(1, 10, R.string.achievement_header_forest_completed, R.string.achievement_body_forest_completed, true),
	SWORLD_COMPLETED(1, 10, R.string.achievement_header_sworld_completed, R.string.achievement_body_sworld_completed, true),
	GAME_FINISHED(1, 30, R.string.achievement_header_game_finished, R.string.achievement_body_game_finished, true),
	
	FACEBOOK_LIKED(1, 5, R.string.achievement_header_facebook_liked, R.string.achievement_body_facebook_liked),
	VIDEO_VIEWED(1, 5, R.string.achievement_header_video_viewed, R.string.achievement_body_video_viewed),
	CREDITS_VIEWED(1, 5, R.string.achievement_header_credits_viewed, R.string.achievement_body_credits_viewed),
	
	LAMP_TURNED_ON(1, 5, R.string.achievement_header_lamp_turned_on, R.string.achievement_body_lamp_turned_on),
	FIRE_EXTINGUISHED(1, 5, R.string.achievement_header_fire, R.string.achievement_body_fire),
	TOBY_CONSTANT_SMOKE(1, 5, R.string.achievement_header_toby_constant_smoke, R.string.achievement_body_toby_constant_smoke),
	TOBY_ACTIONS_SEEN(1, 5, R.string.achievement_header_toby_actions_seen, R.string.achievement_body_toby_actions_seen),
	
	GAME_PLAYED(25, 10, R.string.achievement_header_game_played, R.string.achievement_body_game_played);
	
	public int nTimes, qCoins, resHeaderString, resBodyString;
	public boolean onlyInFullVersion;
	
	/**
	 * With no flag argument, onlyInFullVersion keeps its default of false.
	 */
	AchievementType(int pNTimes, int pQCoins, int pResHeaderString, int pResBodyString) {
		this.nTimes = pNTimes;
		this.qCoins = pQCoins;
		this.resHeaderString = pResHeaderString;
		this.resBodyString = pResBodyString;
	}
	
	AchievementType(int pNTimes, int pQCoins, int pResHeaderString, int pResBodyString, boolean pOnlyInFullVersion) {
		// Delegates to the four-argument constructor so the shared fields are set in one place;
		// only the flag is added here.
		this(pNTimes, pQCoins, pResHeaderString, pResBodyString);
		this.onlyInFullVersion = pOnlyInFullVersion;
	}
	
	/**
	 * Returns a new array in declaration order, dropping full-version-only entries unless
	 * Configuration.isFullVersion is set. With the flag off, the five flagged constants are left
	 * out, so 19 of 24 remain.
	 */
	public static AchievementType[] list() {
		List<AchievementType> list = new ArrayList<AchievementType>();
		// values() returns a fresh copy in declaration order, so reordering the constants reorders
		// the returned array.
		for(AchievementType value : AchievementType.values()) {
			// Reads the static flag on every call: when it is true every constant passes, and when
			// it is false only unflagged ones do.
			if(Configuration.isFullVersion || !value.onlyInFullVersion) {
				list.add(value);
			}
		}
		// Passing an empty array lets toArray allocate one of exactly the list's size.
		return list.toArray(new AchievementType[0]);
	}
}
