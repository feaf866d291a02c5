/*
 * Bundles a sublayer's name, flash value and random flag, all set by the constructor.
 */
package com.lordalin.greedyspiders2.model;

public class BackgroundSubLayer {

	public float flash;
	public String name;
	public boolean random;

	public BackgroundSubLayer(String name, float flash, boolean random) {
		this.name = name;
		this.flash = flash;
		this.random = random;
	}
}
