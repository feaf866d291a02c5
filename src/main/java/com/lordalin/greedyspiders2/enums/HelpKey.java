/*
 * Keys naming help entries; the constants carry no data of their own.
 */
package com.lordalin.greedyspiders2.enums;

public enum HelpKey {
	CUT_EDGE,
	FREEZE_SPIDER,
	TESLA_TOWER,
	SPRING_TRAP,
	COSTUME_BUG,
	MIDAS_SPIDER,
	ZOOM,
	STARS,
	SMARTY_SPIDER,
	ACTIONS,
	COINS,
	EGGY_SPIDER,
	CHECK_NODE
}
