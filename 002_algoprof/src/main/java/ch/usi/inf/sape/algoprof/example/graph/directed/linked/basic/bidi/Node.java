/*
 * Graph vertex holding an integer id, a visit mark that starts false, and ordered lists of direct
 * successors and predecessors that Graph fills as it adds edges.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi;

import java.util.ArrayList;

public class Node {

	private int id;
	private boolean marked = false;
	private final ArrayList<Node> directSuccessors = new ArrayList<Node>();
	private final ArrayList<Node> directPredecessors = new ArrayList<Node>();

	public boolean isMarked() {
		return marked;
	}

	public void mark() {
		marked = true;
	}

	/**
	 * Resets the mark so a later traversal visits this node again.
	 */
	public void clear() {
		marked = false;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void addDirectSuccessor(final Node node) {
		directSuccessors.add(node);
	}

	public int getOutDegree() {
		return directSuccessors.size();
	}

	public Node getDirectSuccessor(final int i) {
		return directSuccessors.get(i);
	}

	public void addDirectPredecessor(final Node node) {
		directPredecessors.add(node);
	}

	public int getInDegree() {
		return directPredecessors.size();
	}

	/**
	 * Unlike getDirectSuccessor, where ArrayList throws for a bad index, any out-of-range index
	 * here yields null.
	 */
	public Node getDirectPredecessor(final int i) {
		if (i >= 0 && i < directPredecessors.size()) {
			return directPredecessors.get(i);
		} else {
			return null;
		}
	}
}
