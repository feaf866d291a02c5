/*
 * Lists the player's actions, each with a point value and a sound key string.
 */
package com.lordalin.greedyspiders2.enums;

import org.andengine.entity.text.Text;

public enum ActionType {
	CUT_EDGE(1, "gp_hud_click_1"),
	FREEZE_SPIDER(4, "gp_hud_click_2"),
	TESLA_TOWER(2, "gp_hud_click_3"),
	SPRING_TRAP(8, "gp_hud_click_4"),
	COSTUME_BUG(3, "gp_hud_click_5");
	
	public int points;
	public String soundKey;
	/**
	 * Nothing in this enum assigns it, so it starts null.
	 */
	public Text txtRemaining;
	
	ActionType(int pPoints, String pSoundKey) {
		this.points = pPoints;
		this.soundKey = pSoundKey;
	}
}
