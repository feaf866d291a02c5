package com.lordalin.greedyspiders2.model;

/**
 * Base class for whatever occupies a graph node: a bug, spider, nest, spring trap or tesla tower.
 */
public class NodeTaker {
	/**
	 * The node this occupant sits on.
	 */
	public Node node;
}
