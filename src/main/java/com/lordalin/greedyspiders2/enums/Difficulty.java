/*
 * Two difficulty levels, each tied to an Android string resource for its label.
 */
package com.lordalin.greedyspiders2.enums;

import com.lordalin.greedyspiders2.free.R;

public enum Difficulty {
	HARD(R.string.hard),
	EASY(R.string.easy);

	public int resource;
	
	Difficulty(int resource) {
		this.resource = resource;
	}
	
}
