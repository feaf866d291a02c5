/*
 * Provides gameplay helpers: a zoom that fits level bounds, a star rating from action points, and
 * finding the node or edge under a touch within a radius that grows as the zoom shrinks.
 * findBestNode picks a spider's next node. It goes for an adjacent bug first, then an adjacent
 * checkmate node from getCheckmateNodes. Otherwise it searches paths to every bug through the
 * level Graph, temporarily locking blocked nodes, and repeats each search with its first step
 * locked to find alternatives. First steps are then weighted by inverse path length. The node
 * locks are graph state, set and undone around each getPath call.
 */
package com.lordalin.greedyspiders2.utils;

import android.graphics.PointF;

import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.graph.Graph;
import com.lordalin.greedyspiders2.model.Bug;
import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.model.Spider;
import com.lordalin.greedyspiders2.model.SpiderNest;
import com.lordalin.greedyspiders2.model.SpringTrap;
import com.lordalin.greedyspiders2.model.TeslaTower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.andengine.util.math.MathUtils;

public class GamePlayUtil {

	/**
	 * Touch radius for nodes in level units at zoom 1; the limited zoom of 0.5 doubles it to 160.
	 */
	private static final float NODE_BY_POINT_RATE = 80;
	/**
	 * Upper limit, at zoom 1, on the distance score that checkDistToEdgePoint and
	 * locateEdgeByPoint compute.
	 */
	private static final float EDGE_BY_POINT_RATE = 0.7f;

	/**
	 * Returns the smaller ratio so both dimensions fit; for example, an 800x480 screen and
	 * 1600x800 bounds give 0.5 and 0.6, so 0.5.
	 */
	public static float getMaxZoomFactor(float pScreenW, float pScreenH,
			float pBoundX, float pBoundY) {

		float zoomFactorX;
		float zoomFactorY;

		zoomFactorX = pScreenW / pBoundX;
		zoomFactorY = pScreenH / pBoundY;

		// Returns the minor
		return (zoomFactorX < zoomFactorY) ? zoomFactorX : zoomFactorY;
	}

	/**
	 * With a minimum of 10, costs up to 10 give 3 stars, up to 13 give 2 stars, and anything above
	 * gives 1 star.
	 */
	public static int getStarsInLevel(int pCurrActionPoints,
			int pMinActionPoints) {
		if (pCurrActionPoints <= pMinActionPoints) {
			return 3;
		} else if (pCurrActionPoints <= pMinActionPoints * 1.3f) {
			return 2;
		}

		return 1;
	}
	
	/**
	 * Clamps to the range 0.5 to 1, so the node radius stays between 80 and 160.
	 */
	private static float limitZoomFactor(float pZoomFactor) {
		if (pZoomFactor > 1) pZoomFactor = 1;
		if (pZoomFactor < 0.5f) pZoomFactor = 0.5f;

		return pZoomFactor;
	}

	/**
	 * Score = (distance to the edge centre + distance to the nearer endpoint) / edge length. For
	 * an edge of length 100, a touch at the centre or on an endpoint scores 0.5 and passes at zoom
	 * 1. A touch 30 off the midpoint scores about (30 + 58.3) / 100 = 0.88, which fails at zoom 1
	 * but passes at zoom 0.5, where the limit is 1.4.
	 */
	public static boolean checkDistToEdgePoint(Edge pEdge, float pZoomFactor,
			PointF pFingerPoint) {
		
		float currentDistance = MathUtils.distance(pEdge.centerPoint.x, pEdge.centerPoint.y, pFingerPoint.x, pFingerPoint.y); 
		float edgeLength = MathUtils.distance(pEdge.getSource().x, pEdge.getSource().y, pEdge.getTarget().x, pEdge.getTarget().y); 
		pZoomFactor = limitZoomFactor(pZoomFactor);
		currentDistance += Math.min(MathUtils.distance(pEdge.getSource().x, pEdge.getSource().y, pFingerPoint.x, pFingerPoint.y), 
				MathUtils.distance(pEdge.getTarget().x, pEdge.getTarget().y, pFingerPoint.x, pFingerPoint.y));
		
		currentDistance = currentDistance / edgeLength;
		if (currentDistance < EDGE_BY_POINT_RATE / pZoomFactor) {
			return true;
		}
		
		return false;
	}

	public static boolean checkDistToNodePoint(Node pNode, float pZoomFactor,
			PointF pFingerPoint) {
		float currentDistance = MathUtils.distance(pNode.x, pNode.y, pFingerPoint.x, pFingerPoint.y); 
		pZoomFactor = limitZoomFactor(pZoomFactor);
		if (currentDistance < NODE_BY_POINT_RATE / pZoomFactor) {
			return true;
		}
		
		return false;
	}

	/**
	 * Uses the same score as checkDistToEdgePoint but only over edges that have a sprite, and
	 * returns the lowest-scoring edge under the limit, or null. On a tie the earlier edge is kept.
	 */
	public static Edge locateEdgeByPoint(Level pLevel, float pZoomFactor,
			PointF pFingerPoint) {
		Edge currentEdge = null;
		float lastDistance = Float.MAX_VALUE;
		float currentDistance;
		pZoomFactor = limitZoomFactor(pZoomFactor);
		
		for (Edge edge: pLevel.graph.getEdgeList()) {
			if (edge.sprite != null) {
				currentDistance = MathUtils.distance(edge.centerPoint.x, edge.centerPoint.y, pFingerPoint.x, pFingerPoint.y); 
				float edgeLength = MathUtils.distance(edge.getSource().x, edge.getSource().y, edge.getTarget().x, edge.getTarget().y);
				
				currentDistance += Math.min(MathUtils.distance(edge.getSource().x, edge.getSource().y, pFingerPoint.x, pFingerPoint.y),
						MathUtils.distance(edge.getTarget().x, edge.getTarget().y, pFingerPoint.x, pFingerPoint.y));
				
				currentDistance = currentDistance / edgeLength;
				
				if (currentDistance < EDGE_BY_POINT_RATE / pZoomFactor && currentDistance < lastDistance) {
					currentEdge = edge;
					lastDistance = currentDistance; 
				}
			}
		}
		
		return currentEdge;
	}

	/**
	 * Returns the nearest node within the zoom-scaled radius, or null; on a tie the earlier node
	 * is kept.
	 */
	public static Node locateNodeByPoint(Level pLevel, float pZoomFactor,
			PointF pFingerPoint) {

		Node currentNode = null;
		float lastDistance = Float.MAX_VALUE;
		float currentDistance;
		pZoomFactor = limitZoomFactor(pZoomFactor);
		
		for (Node node: pLevel.graph.getNodeList()) {			
			currentDistance = MathUtils.distance(node.x, node.y, pFingerPoint.x, pFingerPoint.y); 
			
			if (currentDistance < NODE_BY_POINT_RATE / pZoomFactor && currentDistance < lastDistance) {
				currentNode = node;
				lastDistance = currentDistance; 
			}
		}
		
		return currentNode;
	}
	
	/**
	 * Works on a copy of pBugNodes so the caller's list is not changed. A free neighbour of a bug,
	 * or of a node already found, becomes a checkmate node when at least two of its own neighbours
	 * hold a Bug or are already checkmate nodes.
	 */
	private static List<Node> getCheckmateNodes(Level pLevel, List<Node> pBugNodes, Spider pSpider) {
		
		List<Node> bugNodes = new ArrayList<Node>();
		bugNodes.addAll(pBugNodes);
		List<Node> checkmateNodes = new ArrayList<Node>();
		
		int prevQNodes = -1;
		// Starting at -1 forces at least one pass; passes repeat until one adds no new checkmate
		// node.
		while (prevQNodes != checkmateNodes.size()) {
			List<Node> nodesToAdd = new ArrayList<Node>();
			prevQNodes = checkmateNodes.size();
			for (Node bugNode: bugNodes) {
				for (Node nBugNode: bugNode.getNeighbors()) {
					
					// Undiscovered tesla towers don't block spiders other than smarty
					boolean coveredTeslaTower = 
							nBugNode.taker instanceof TeslaTower &&
							pSpider.type != SpiderType.SMARTY &&
							!(((TeslaTower) nBugNode.taker).wasDiscovered);
					
					boolean covered = nBugNode.taker instanceof SpringTrap &&
									  pSpider.type != SpiderType.SMARTY;
					
					// Spring traps, and towers that have not been discovered, count as free cells
					// for spiders other than SMARTY; any other taker blocks the node.
					boolean isBlockingNode = (nBugNode.taker != null &&
							!coveredTeslaTower &&
							!covered); 
					if (!isBlockingNode && !checkmateNodes.contains(nBugNode)) {
						int bugCounter = 0;
						for (Node nNode: nBugNode.getNeighbors()) {
							// Any Bug taker counts here, including costume bugs that were left out
							// of pBugNodes.
							if (nNode.taker != null && nNode.taker instanceof Bug 
								|| checkmateNodes.contains(nNode)) {
								bugCounter++;
							}
						}
						if (bugCounter >= 2) {
							checkmateNodes.add(nBugNode);
							nodesToAdd.add(nBugNode);
						}
					}
				}
			}
			
			// Nodes found in this pass become seeds for the next pass, so checkmate areas can
			// spread outward.
			bugNodes.addAll(nodesToAdd);
		}
		
		return checkmateNodes;
	}
	
	/**
	 * The source and target are never locked, so a path can end on a bug node even when that node
	 * is in the locked list. Every lock is undone after the search.
	 */
	private static List<Node> getPathWithLockedNodes(Graph pGraph, Node pSourceNode, Node pTargetNode, List<Node> pLockedNodes) {
		for (Node lNode: pLockedNodes) {
			if (lNode != pTargetNode && lNode != pSourceNode)
				pGraph.lockNode(lNode);
		}
		
		List<Node> gPath = pGraph.getPath(pSourceNode, pTargetNode);
		
		for (Node lNode: pLockedNodes) {
			if (lNode != pTargetNode && lNode != pSourceNode)
				pGraph.unlockNode(lNode);
		}
		return gPath;
	}

	@SuppressWarnings("null")
	public static Node findBestNode(Level pLevel, Spider pSpider) {
		
		Node spiderNode = pSpider.node;
		Node bestNextNode = null;
		Integer sizeBestPaths = null;
		List<Node> neighborNodes = spiderNode.getNeighbors();
		List<Node> bugNodes = new ArrayList<Node>();
		
		synchronized (pLevel.bugs) {
			// Check if there is a bug on the neighborhood, skipping bugs with costume
			// unless the spider is smarty
			for (Bug bug: pLevel.bugs) {
				// Bugs in costume are invisible to every spider except SMARTY.
				if (bug.hasCostume() && pSpider.type != SpiderType.SMARTY) continue;
					
				// An adjacent bug is taken at once, and the method returns it without any path
				// search.
				if (neighborNodes.contains(bug.node)) {
					bestNextNode = bug.node;
					break;
				} else {
					bugNodes.add(bug.node);
				}
			}
		}
		
		// If didn't find a best node based on local neighborhood, find a best node based on pathfinding to hunt down a bug
		if (bestNextNode == null) {
			
			List<Node> checkmateNodes = getCheckmateNodes(pLevel, bugNodes, pSpider);

			// Check if there is a bug checkmated on the neighborhood
			for (Node checkmateNode: checkmateNodes) {
				if (neighborNodes.contains(checkmateNode)) {
					bestNextNode = checkmateNode;
					break;
				}
			}
			
			if (bestNextNode != null) {
				return bestNextNode;
			}
			
			// Nodes locked for the search: adjacent spiders, nests and bug nodes; for SMARTY also
			// every trap and tower; for other spiders also costume-bug nodes and discovered
			// towers.
			List<Node> allLockedNodes = new ArrayList<Node>();
			synchronized (pLevel.spiders) {
				// Get nodes locked by nearby spiders 
				for (Spider spider: pLevel.spiders) {
					if (spiderNode.getNeighbors().contains(spider.node)) {
						allLockedNodes.add(spider.node);
					}
				}
			}
			
			synchronized (pLevel.spiderNests) {
				// Get locked spider nests
				for (SpiderNest spiderNest: pLevel.spiderNests) {
					allLockedNodes.add(spiderNest.node);
				}
			}
			
			// Get locked bug nodes
			allLockedNodes.addAll(bugNodes);
			
			if (pSpider.type == SpiderType.SMARTY) {
				for (SpringTrap springTrap: pLevel.getSpringTraps()) {
					allLockedNodes.add(springTrap.node);
				}
				
				for (TeslaTower teslaTower: pLevel.getTeslaTowers()) {
					allLockedNodes.add(teslaTower.node);
				}
			} else {
				// Get locked bugs with costume
				allLockedNodes.addAll(pLevel.getCostumeBugsNodes());
				// Get discovered tesla towers
				for (TeslaTower teslaTower: pLevel.getTeslaTowers()) {
					if (teslaTower.wasDiscovered)
						allLockedNodes.add(teslaTower.node);
				}
			}
			
			List<Node> pathNodes;
			// A list with paths and targetNode
			List<List<Node>> selectedPaths = new ArrayList<List<Node>>();
			// Circling through bug nodes 
			for (Node targetNode: bugNodes) {
			
				// Generate the first path - no retries
				pathNodes = getPathWithLockedNodes(pLevel.graph, spiderNode, targetNode, allLockedNodes);
				
				// Add the first path into the returning array 
				if (pathNodes != null && pathNodes.size() >= 2) {
					// A path needs at least two nodes, the spider's node and a first step, to give
					// a next node.
					if (sizeBestPaths == null || pathNodes.size() <= sizeBestPaths) {
						selectedPaths.add(pathNodes);
					}
				}
			}
			
			// Storing locked nodes for each target node
			HashMap<Node, List<Node>> lockedMap = new HashMap<Node, List<Node>>();
			
			// Start retrying path generations
			if (!selectedPaths.isEmpty()) {
				List<Node> path;
				int pathIndex = 0;
				// selectedPaths grows while this loop reads it, so alternatives are retried as
				// well. Each target's locked list gathers every first step tried so far. The loop
				// ends when all paths are processed, or when a first step is already locked for
				// its target, in which case the break leaves the whole loop. Example: the shortest
				// path to bug B has 4 nodes via X. Locking X finds 4 nodes via Y, which is kept.
				// Locking Y too finds 5 nodes via Z, which is dropped because it is longer than
				// the path it came from.
				do {
					path = selectedPaths.get(pathIndex);
					Node targetNode = path.get(path.size() - 1);
					
					// Lock the first step of the path to search for an alternative route
					Node nextNode = path.get(1);
					
					List<Node> lockedNodes = lockedMap.get(targetNode);
					if (lockedNodes == null) {
						lockedNodes = new ArrayList<Node>();
						lockedNodes.addAll(allLockedNodes);
						lockedNodes.add(nextNode);
					} else {
						if (lockedNodes.contains(nextNode)) break;
						lockedNodes.add(nextNode);
					}
					// Stores the same list object, so later additions to lockedNodes also update
					// the map.
					lockedMap.put(targetNode, lockedNodes);
					pathNodes = getPathWithLockedNodes(pLevel.graph, spiderNode, targetNode, lockedNodes);
					
					// If the path is short enough, add it to the selectedPaths
					if (pathNodes != null && pathNodes.size() >= 2 && pathNodes.size() <= path.size()) {
						selectedPaths.add(pathNodes);					
					}
					pathIndex++;
				} while (pathIndex < selectedPaths.size());
			}
			
			// Hashmap with nodes and their respective rates of being picked 
			LinkedHashMap<Node, Float> weightNodeMap = new LinkedHashMap<Node, Float>();
			for (List<Node> path: selectedPaths) {
				Node nextNode = path.get(1);
				// Each path adds 1/steps - 0.01; for example, a 3-node path (2 steps) adds 0.49,
				// and two such paths through the same first step total 0.98.
				float val = 1f / (path.size() - 1) - 0.01f;
				// A step the spider has already visited is cut to 75%, which discourages
				// back-and-forth moves; each path's share is cut once, before it is added.
				if (pSpider.getVisitedNodes().contains(nextNode))
					val *= 0.75f;
				
				// Paths sharing a first step add up. Removing and re-inserting moves that key to
				// the end of the LinkedHashMap's order, which decides ties.
				if (weightNodeMap.containsKey(nextNode)) {
					val += weightNodeMap.get(nextNode);
					weightNodeMap.remove(nextNode);
				}
				
				weightNodeMap.put(nextNode, val);
			}
			
			// Just cycle through nextNodes and their weight, and find the best one
			float maxValue = 0;
			for (Node node: weightNodeMap.keySet()) {
				if (weightNodeMap.get(node) > maxValue) {
					maxValue = weightNodeMap.get(node);
					bestNextNode = node;
				}
			}
		}
		
		return bestNextNode;
	}
}
