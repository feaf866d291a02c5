package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.enums.HelpKey;
import com.lordalin.greedyspiders2.graph.Graph;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Model class for objects of type Level */
public class Level {

	private File mGenFile;
	public String fileName;
	public int number;
	public String edgeType;
	public String musicAsset;
	public String scenarioKey;
	public HelpKey helpKey;
	/**
	 * -1 means no bound has been set.
	 */
	public float boundMaxX = -1;
	public float boundMaxY = -1;
	public Graph graph;
	public Background background;
	public List<LineOverPattern> overPatterns;
	public List<Spider> spiders;
	public List<SpiderNest> spiderNests;
	public List<Bug> bugs;
	public List<Hint> hints;
	
	/** List of chances(number of remaining uses) for each action defined for this level */
	public HashMap<ActionType, Integer> allowedActions;
	
	public Level() {
		
		restart();
	}
	
	public Level(File pGenFile) {
		
		restart();
		
		mGenFile = pGenFile;
	}

	/**
	 * Replaces every collection with a new empty one, so callers holding the old lists keep stale
	 * data. mGenFile is kept.
	 */
	public void restart() {
		this.graph = new Graph();
		this.background = new Background();
		this.overPatterns = new ArrayList<LineOverPattern>();
		this.spiders = new ArrayList<Spider>();
		this.spiderNests = new ArrayList<SpiderNest>();
		this.bugs = new ArrayList<Bug>();
		this.allowedActions = new HashMap<ActionType, Integer>();
		this.hints = new ArrayList<Hint>();
	}
	
	/** Has been generated with a generation file? */
	public boolean hasGenFile() {
		return this.mGenFile != null;
	}
	
	public File getGenFile() {
		return this.mGenFile;
	}
	
	public boolean hasHints() {
		return this.hints != null && !this.hints.isEmpty();
	}
	
	/**
	 * Sums the points of every hint's action; 0 when there are no hints.
	 */
	public int getMinActionPoints() {
		int minActionPoints = 0;
		if (hasHints()) {
			for (Hint hint : this.hints) {
				minActionPoints += hint.actionType.points;
			}
			return minActionPoints;
		} else {
			return minActionPoints;
		}
	}
	
	/** Get all tesla towers taken in current level. */
	public List<TeslaTower> getTeslaTowers() {
		List<TeslaTower> teslaTowers = new ArrayList<TeslaTower>();
		
		for (Node node : graph.getNodeList()) {
			// Walks every graph node. A node's taker can be a tesla tower or a spring trap, and
			// each list is filtered by type.
			if (node.isTaken() && node.taker instanceof TeslaTower) {
				teslaTowers.add((TeslaTower) node.taker);
			}
		}
		
		return teslaTowers;
	}
	
	/** Get all spring traps taken in current level. */
	public List<SpringTrap> getSpringTraps() {
		List<SpringTrap> springTraps = new ArrayList<SpringTrap>();
		
		for (Node node : graph.getNodeList()) {
			if (node.isTaken() && node.taker instanceof SpringTrap) {
				springTraps.add((SpringTrap) node.taker);
			}
		}
		
		return springTraps;
	}
	
	/** Get all nodes where the costume bugs are located in current level. */
	public List<Node> getCostumeBugsNodes() {
		List<Node> nodes = new ArrayList<Node>();
		
		// Synchronized here for not propagating it to all this object methods
		// This shouldn't cause deadlocks from caller methods
		synchronized (bugs) {
			for (Bug bug : bugs) {
				if (bug.hasCostume()) {
					nodes.add(bug.node);
				}
			}
			
			return nodes;
		}
	}
	
	/**
	 * Returns 0 for actions that have no entry in the map.
	 */
	public int getActionRemaining(ActionType pActionType) {
		return this.allowedActions.get(pActionType) != null 
				? this.allowedActions.get(pActionType) : 0;
	}
}
