/*
 * Models an undirected link between two Nodes and the stretched sprite that draws it. Construction
 * registers the edge in both nodes' edge lists; createSprite builds the sprite once, and
 * updateSprite re-fits it to the nodes' current positions. getKey gives an order-dependent
 * "sourceId-targetId" string, but equals checks both orders, so an A-B edge equals a B-A edge.
 */
package com.lordalin.greedyspiders2.model;

import android.graphics.PointF;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Represents an undirected Edge that connects two nodes, an Edge connects a A to B node represent the same edge  
 * that an Edge that connects a B to A node in the same graph.
 * 
 * This is a simple class representing the data of an edge, including its graphic component. */
public class Edge {
	
	private Node mSourceNode;
	private Node mTargetNode;
	
	public Sprite sprite;
	public boolean hasMarkedForDelete;
	public boolean isUnbreakable;
	public PointF centerPoint;
	
	/**
	 * Side effect: the new edge is appended to both nodes' edge lists here. centerPoint is
	 * computed once, and updateSprite does not refresh it.
	 */
	public Edge(Node pSourceNode, Node pTargetNode) {
		mSourceNode = pSourceNode;
		mTargetNode = pTargetNode;
		mSourceNode.getEdges().add(this);
		mTargetNode.getEdges().add(this);
		
		centerPoint = new PointF(
				(getSource().x + getTarget().x) / 2f,
				(getSource().y + getTarget().y) / 2f);
		
		hasMarkedForDelete = false;
		isUnbreakable = false;
	}
	
	public void createSprite(ITextureRegion pTexReg, VertexBufferObjectManager pVertexBufferObjectManager) {
		float xdiff = getSource().x - getTarget().x;
		float ydiff = getSource().y - getTarget().y;
		
		float module = (float) Math.sqrt(xdiff*xdiff + ydiff*ydiff);
		float x = getSource().x;
		// The sprite's left edge sits on the source node, shifted up half the height. With the
		// rotation centre at (0, height/2), the strip's centre line runs from source to target.
		float y = getSource().y - pTexReg.getHeight()/2;
		
		// atan only covers -90° to 90°, so 180° is added when the target is left of or level with
		// the source in x. Example: source (10,0) and target (0,0) give xdiff 10, and atan(0) = 0
		// becomes 180. When xdiff is 0, the float division gives ±Infinity, so atan returns ±90°.
		float angle = (float) Math.toDegrees(Math.atan(ydiff / xdiff));
		if (xdiff >= 0) {
			angle += 180;
		}
		
		sprite = new Sprite(
				x, y,
				module, pTexReg.getHeight(),
				pTexReg,
				pVertexBufferObjectManager);
		sprite.setRotationCenter(0, pTexReg.getHeight()/2);
		sprite.setRotation(angle);
	}
	
	/**
	 * createSprite must have run first, because this reuses sprite and its height. It repeats the
	 * same length and angle maths for the nodes' current positions.
	 */
	public void updateSprite() {
		float xdiff = getSource().x - getTarget().x;
		float ydiff = getSource().y - getTarget().y;
		
		float module = (float) Math.sqrt(xdiff*xdiff + ydiff*ydiff);
		float x = getSource().x;
		float y = getSource().y - sprite.getHeight()/2;
		
		float angle = (float) Math.toDegrees(Math.atan(ydiff / xdiff));
		if (xdiff >= 0) {
			angle += 180;
		}
		
		sprite.setPosition(x, y);
		sprite.setWidth(module);
		sprite.setRotationCenter(0, sprite.getHeight()/2);
		sprite.setRotation(angle);
	}
	
	public String getKey() {
		return getKey(mSourceNode, mTargetNode);
	}
	
	public static String getKey(Node pSourceNode, Node pTargetNode) {
		return pSourceNode.id + "-" + pTargetNode.id;
	}
	
	public Node getSource() {
		return mSourceNode;
	}
	
	public Node getTarget() {
		return mTargetNode;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		
		if (this == obj)
			result = true;
		else if (obj == null)
			result = false;
		else if (getClass() != obj.getClass())
			result = false;
		else {
			Edge other = (Edge) obj;
			if (!getKey(mSourceNode, mTargetNode).equals(other.getKey())
					&& !getKey(mTargetNode, mSourceNode).equals(other.getKey())) {
				result = false;
			}
		}
		
		return result;
	}
}
