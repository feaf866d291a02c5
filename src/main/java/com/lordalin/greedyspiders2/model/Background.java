/*
 * Holds a background's resource prefix, file name and an initially empty, ordered layer list.
 */
package com.lordalin.greedyspiders2.model;

import java.util.ArrayList;
import java.util.List;

public class Background {

	public String resourcePrefix;
	public String fileName;

	public List<BackgroundLayer> layers;

	public Background() {
		layers = new ArrayList<BackgroundLayer>();
	}
}
