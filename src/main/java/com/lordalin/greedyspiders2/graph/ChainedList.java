package com.lordalin.greedyspiders2.graph;

/**
 * An entry in a chain of nodes
 * 
 */
public class ChainedList {

	/**
	 * Save the node number
	 */
	public int mNumber;

	/**
	 * Save the value for that node
	 */
	public int mValue;

	/**
	 * Next node, or NULL.
	 */
	public ChainedList mNext;
}
