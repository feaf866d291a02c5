/*
 * Records one suggested action of an ActionType, placed on either a node or an edge. The
 * constructor used leaves the other target null.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.ActionType;

import org.andengine.entity.sprite.Sprite;

public class Hint {
	
	public ActionType actionType;
	public Node inNode;
	public Edge inEdge;
	public Sprite sprite;
	
	public Hint(ActionType pActionType, Node pNode) {
		this.actionType = pActionType;
		this.inNode = pNode;
	}
	
	public Hint(ActionType pActionType, Edge pEdge) {
		this.actionType = pActionType;
		this.inEdge = pEdge;
	}

}
