/*
 * Plain holder of a name and two int values, site and zone; toString prints all three on one line.
 */
package com.lordalin.greedyspiders2.model;

public class Mocean {

	/* --- VARIABLES --- */

	public String name;
	public int site;
	public int zone;
	
	/* --- CONSTRUCTORS --- */
	
	public Mocean(String name, int site, int zone) {
		this.name = name;
		this.site = site;
		this.zone = zone;
	}

	@Override
	public String toString() {
		return "Name: " + name + " - Site: " + site + " - Zone: " + zone + " *** ";
	}
}
