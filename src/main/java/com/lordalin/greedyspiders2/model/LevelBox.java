package com.lordalin.greedyspiders2.model;

/** Model class for objects of type LevelBox */
public class LevelBox {

	/**
	 * New boxes start unlocked.
	 */
	public LevelBoxState state = LevelBoxState.UNLOCKED;
	public Integer number; 
	
	public enum LevelBoxState {
		UNLOCKED, LOCKED, LOCKED_FULL;
	}
	
}
