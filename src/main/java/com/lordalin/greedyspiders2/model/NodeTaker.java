package com.lordalin.greedyspiders2.model;

/**
 * Mutable holder for a Node reference.
 */
public class NodeTaker {
	/**
	 * Lets a callee store a Node the caller can read afterwards.
	 */
	public Node node;
}
