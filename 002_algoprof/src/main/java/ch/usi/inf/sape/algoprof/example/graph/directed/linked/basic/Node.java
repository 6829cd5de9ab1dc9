/*
 * A directed-graph vertex holding an integer id, a boolean mark that mark sets and clear resets,
 * and an ordered successor list that keeps duplicates.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic;

import java.util.ArrayList;

public class Node {

	private int id;
	private boolean marked = false;
	private final ArrayList<Node> directSuccessors = new ArrayList<Node>();

	public boolean isMarked() {
		return marked;
	}

	public void mark() {
		marked = true;
	}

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

	/**
	 * Valid indices run from 0 to getOutDegree() - 1; any other index throws
	 * IndexOutOfBoundsException.
	 */
	public Node getDirectSuccessor(final int i) {
		return directSuccessors.get(i);
	}
}
