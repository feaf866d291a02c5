package com.lordalin.greedyspiders2.graph;

import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Undirected graph kept twice: as Node/Edge maps and as an adjacency matrix indexed by node id,
 * where Integer.MAX_VALUE means no usable edge. Paths are found with Dijkstra over the matrix.
 */
public class Graph {

	private HashMap<Integer, Node> mNodes = new HashMap<Integer, Node>();
	private HashMap<String, Edge> mEdges = new HashMap<String, Edge>();
	private int[][] mMatrix = null;
	/**
	 * Matrix side length; addNode raises it to the largest id plus one and grows the matrix with it.
	 */
	private int mMaxNodes = 100;

	/**
	 * Weight given to every present edge, so a shortest path is the one with the fewest hops.
	 */
	private static int DEF_VALUE = 1;

	private int[][] mPredecessorMatrix;

	public Graph() {
		matrixInit();
	}

	/**
	 * Initialize adjacent graph matrix. Initially all edges not exists, having MAXINT.
	 */
	private void matrixInit() {
		mMatrix = new int[mMaxNodes][mMaxNodes];

		for (int i = 0; i < mMatrix.length; i++) {
			for (int j = 0; j < mMatrix[i].length; j++) {
				mMatrix[i][j] = Integer.MAX_VALUE;
			}
		}
	}

	/**
	 * Updates the matrix values for the given edge with the given weight
	 * 
	 * @param pWeight
	 *            The weight for the edge
	 * @param pSourceNode
	 *            The source node
	 * @param pTargetNode
	 *            The target node
	 */
	private void matrixSetEdge(final int pWeight, final Node pSourceNode, final Node pTargetNode) {
		// Ids index the matrix directly; addNode keeps the matrix larger than every id.
		int i = pSourceNode.id;
		int j = pTargetNode.id;

		// Written in both directions because edges are undirected.
		mMatrix[i][j] = pWeight;
		mMatrix[j][i] = pWeight;
	}

	public List<Edge> getEdgeList() {
		return new ArrayList<Edge>(mEdges.values());
	}

	public List<Node> getNodeList() {
		return new ArrayList<Node>(mNodes.values());
	}

	public void addEdge(final Node pSourceNode, final Node pTargetNode) {
		Edge edge = new Edge(pSourceNode, pTargetNode);
		mEdges.put(edge.getKey(), edge);

		matrixSetEdge(DEF_VALUE, pSourceNode, pTargetNode);
	}

	public Edge getEdge(final Node pSourceNode, final Node pTargetNode) {
		// An edge is stored under one key order only, so both orders are tried.
		Edge edge = mEdges.get(Edge.getKey(pSourceNode, pTargetNode));
		if (edge == null) {
			edge = mEdges.get(Edge.getKey(pTargetNode, pSourceNode));
		}

		return edge;
	}

	public void removeEdge(final Node pSourceNode, final Node pTargetNode) {
		Edge edge = getEdge(pSourceNode, pTargetNode);

		if (edge != null) {
			removeEdge(edge);
		}
	}

	public void removeEdge(Edge pEdge) {
		mEdges.remove(pEdge.getKey());
		// Dropping the edge from both endpoints keeps each node's edge list in line with the edge
		// map.
		pEdge.getSource().getEdges().remove(pEdge);
		pEdge.getTarget().getEdges().remove(pEdge);

		// MAX_VALUE marks the pair as unconnected for path search.
		matrixSetEdge(Integer.MAX_VALUE, pEdge.getSource(), pEdge.getTarget());
	}

	public void removeEdges(List<Edge> pEdges) {
		for (Edge edge : pEdges) {
			removeEdge(edge);
		}
	}

	public void addNode(int pId, float pX, float pY) {
		// Grows the size used for path search so the new id is covered.
		mMaxNodes = Math.max(mMaxNodes, pId+1);
		if (mMaxNodes > mMatrix.length) {
			// The grown matrix keeps every edge set so far.
			final int[][] oldMatrix = mMatrix;
			matrixInit();
			for (int i = 0; i < oldMatrix.length; i++) {
				System.arraycopy(oldMatrix[i], 0, mMatrix[i], 0, oldMatrix.length);
			}
		}
		mNodes.put(pId, new Node(pId, pX, pY));
	}

	public Node getNode(int pId) {
		return mNodes.get(pId);
	}

	public void removeNode(final Node pNode) {
		// Only drops the node from the map; its edges and matrix cells stay as they are.
		mNodes.remove(Integer.valueOf(pNode.id));
	}

	public void removeNodes(final List<Node> pNodes) {
		for (Node node : pNodes) {
			removeNode(node);
		}
	}

	/**
	 * A locked node keeps its edges in the edge map but they are blanked in the matrix, so no path
	 * goes through it until unlockNode restores the default weight of its edges to unlocked nodes.
	 */
	public void lockNode(Node pNode) {
		pNode.locked = true;
		for (Edge edge : pNode.getEdges()) {
			matrixSetEdge(Integer.MAX_VALUE, edge.getSource(), edge.getTarget());
		}
	}

	public void unlockNode(Node pNode) {
		pNode.locked = false;
		for (Edge edge : pNode.getEdges()) {
			if (!edge.getSource().locked && !edge.getTarget().locked) {
				matrixSetEdge(DEF_VALUE, edge.getSource(), edge.getTarget());
			}
		}
	}

	/**
	 * Creates the predecessor matrix for the current calculation
	 * 
	 * @param pMaxNodes
	 *            Maximum number of nodes
	 * @param pFromId
	 *            the source node id
	 * @return the predecessor matrix
	 */
	private int[][] generatePredecessor(int pMaxNodes, int pFromId) {
		// Row i holds the distance from the source in column 0 and the previous node on the path
		// in column 1; MAX_VALUE means unknown.
		int[][] predecessor = new int[pMaxNodes][2];

		for (int i = 0; i < predecessor.length; i++) {
			if (i == pFromId) {
				// The source starts at distance 0 with no predecessor.
				predecessor[i][0] = 0;
				predecessor[i][1] = Integer.MAX_VALUE;
			} else {
				predecessor[i][0] = Integer.MAX_VALUE;
				predecessor[i][1] = Integer.MAX_VALUE;
			}
		}

		return predecessor;
	}

	/**
	 * Return the based-on list of nodes for the given predecessor matrix
	 * 
	 * @param pPredecessor
	 *            The predecessor matrix
	 * @param pMaxNodes
	 *            The maximum number of adjacent nodes
	 * @return The based-on list of nodes for the given predecessor matrix
	 */
	private ChainedList nodesToVisit(int[][] pPredecessor, int pMaxNodes) {
		// Builds a list holding every index from 0 to pMaxNodes-1, all still to be visited.
		ChainedList head = new ChainedList();
		head.mNumber = 0;
		head.mValue = pPredecessor[0][0];

		ChainedList cursor = head;
		for (int i = 0; i < pMaxNodes - 1; i++) {
			cursor.mNext = new ChainedList();

			cursor.mNext.mNumber = i + 1;
			cursor.mNext.mValue = pPredecessor[i + 1][0];

			cursor = cursor.mNext;
		}
		cursor.mNext = null;

		return head;
	}

	/**
	 * Finds the less distant
	 */
	private ChainedList findNodeMin(ChainedList pHead, int[][] pPredecessor) {
		int min = Integer.MAX_VALUE;
		ChainedList nodeMin = null;
		ChainedList cursor = pHead;

		while (cursor != null) {
			int temp = pPredecessor[cursor.mNumber][0];
			// With <= the last entry among ties wins, so once only unreachable nodes remain one of
			// them is still returned and the loop in dijkstraMatrix keeps draining the list.
			if (temp <= min) {
				min = temp;
				nodeMin = cursor;
			}

			cursor = cursor.mNext;
		}

		return nodeMin;
	}

	/**
	 * Removes a node from the list
	 */
	private ChainedList removeNode(ChainedList pHead, ChainedList pNode) {
		ChainedList newHead = pHead;
		ChainedList cursor = pHead;

		// Unlinking the head only moves the head reference.
		if (pNode == pHead) {
			newHead = pHead.mNext; // we've visited first node of the list

		} else { // node in the middle / last position
			while (cursor != null) {
				if (cursor.mNext == pNode) {
					cursor.mNext = pNode.mNext;
				}

				cursor = cursor.mNext;
			}
		}

		return newHead;
	}

	private int[][] dijkstraMatrix(int[][] pMatrix, int pMaxNodes,
			int pFromId) {
		// Init structures
		Integer[] visited = new Integer[pMaxNodes];

		int[][] predecessor = generatePredecessor(pMaxNodes, pFromId);
		ChainedList toVisit = nodesToVisit(predecessor, pMaxNodes);

		while (toVisit != null) {
			ChainedList nodeMin = findNodeMin(toVisit, predecessor);

			int i = nodeMin.mNumber;
			visited[i] = 1;

			// Unreachable nodes are visited but relax nothing, which also keeps MAX_VALUE out of
			// the sum below.
			if (predecessor[i][0] != Integer.MAX_VALUE) {
				for (int j = 0; j < pMaxNodes; j++) {
					if (visited[j] == null) {
						if (pMatrix[i][j] != Integer.MAX_VALUE) {
							if (i != j) {
								// Distances stay small (hops times 1), so this sum cannot overflow
								// while both terms are finite.
								if (predecessor[i][0] + pMatrix[i][j] < predecessor[j][0]) {
									predecessor[j][0] = predecessor[i][0] + pMatrix[i][j];
									predecessor[j][1] = i;
								}
							}
						}
					}
				}
			}

			toVisit = removeNode(toVisit, nodeMin);
		}

		return predecessor;
	}

	/**
	 * Walks predecessors back from the target, prepending each step, so the result runs from the
	 * node after the source up to the target; the source itself is not in the list.
	 */
	private ChainedList findShort(int[][] matrix, int pFromId, int pToId) {
		int node = pToId;

		ChainedList formerCurrent = null;
		ChainedList current;

		do {
			current = new ChainedList();
			current.mNumber = node;
			// For example, for path 2 to 5 to 7 the list is 5 then 7, with values 1 and 2.
			current.mValue = matrix[node][0];

			if (node != pToId) {
				current.mNext = formerCurrent;
			} else {
				current.mNext = null;
			}

			node = matrix[node][1];

			// A missing predecessor means the target cannot be reached, so null is returned.
			if (node == Integer.MAX_VALUE) {
				return null;
			} else {
				formerCurrent = current;
			}
		} while (node != pFromId);

		return current;
	}

	private void predMatrixInit(int pFromNodeId) {
		// Reruns Dijkstra from the source on every call.
		mPredecessorMatrix = dijkstraMatrix(mMatrix, mMaxNodes, pFromNodeId);
	}

	public List<Node> getPath(final Node pFromNode, final Node pToNode) {
		List<Node> pList = new ArrayList<Node>();

		if (pFromNode != null && pToNode != null) {
			int fromNodeId = pFromNode.id;
			int toNodeId = pToNode.id;

			if (mMatrix == null) {
				matrixInit();
			}

			predMatrixInit(fromNodeId);

			ChainedList cursor = findShort(mPredecessorMatrix, fromNodeId, toNodeId);

			if (cursor != null) {
				// findShort leaves out the source, so it is added first here; an unreachable
				// target gives an empty list.
				pList.add(pFromNode);
				while (cursor != null) {
					Node node = mNodes.get(cursor.mNumber);
					pList.add(node);

					cursor = cursor.mNext;
				}
			}
		}

		return pList;
	}
}
