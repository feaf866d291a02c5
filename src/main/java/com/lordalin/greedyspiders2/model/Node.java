package com.lordalin.greedyspiders2.model;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;

/**
 * Vertex of the spider web: its id indexes the graph matrix, x and y are its centre in level
 * pixels, and taker is whatever occupies it.
 */
public class Node {

	public int id;
	public float x, y;
	public boolean locked;
	public NodeTaker taker;
	public Sprite sprite;

	private List<Edge> mEdges = new ArrayList<Edge>();

	public Node(int pId, float pX, float pY) {
		this.id = pId;
		this.x = pX;
		this.y = pY;
	}

	/** The live list of incident edges; Edge and Graph edit it. */
	public List<Edge> getEdges() {
		return mEdges;
	}

	/**
	 * This builds a new list on every call, one entry per incident edge. A neighbour linked by two
	 * edges appears twice.
	 */
	public List<Node> getNeighbors() {
		List<Node> neighbors = new ArrayList<Node>();
		for (Edge edge : mEdges) {
			neighbors.add(getTarget(edge));
		}
		return neighbors;
	}

	/** The other endpoint of pEdge as seen from this node. */
	public Node getTarget(Edge pEdge) {
		// The comparison is by identity. If pEdge doesn't touch this node, its source is returned.
		return pEdge.getSource() == this ? pEdge.getTarget() : pEdge.getSource();
	}

	public boolean isTaken() {
		return taker != null;
	}
}
