/*
 * A graph vertex that keeps its own incoming and outgoing edge lists and a boolean mark used by
 * traversals. Edges are added and removed only through package-private methods, so only code in
 * this package changes the lists, while other callers get read-only views.
 */
package ch.usi.inf.sape.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Node implements Cloneable, Serializable{

	private ArrayList<Edge> outEdges;
	private ArrayList<Edge> inEdges;
	private boolean marked;

	public Node() {
		outEdges = new ArrayList<Edge>();
		inEdges = new ArrayList<Edge>();
		marked = false;
	}
	
	/**
	 * The copy gets fresh, empty edge lists, so it shares no edges with the original node, while
	 * the mark is copied as it is.
	 */
	@Override
	protected Node clone() throws CloneNotSupportedException {
		Node clone = (Node) super.clone();
		clone.outEdges = new ArrayList<Edge>();
		clone.inEdges = new ArrayList<Edge>();
		return clone;
	}
	
	public boolean isMarked() {
		return marked;
	}

	public void mark() {
		marked = true;
	}

	public void clearMark() {
		marked = false;
	}

	/**
	 * The view reflects later changes to the list, so code that removes edges while iterating
	 * first copies it into a new list.
	 */
	public List<Edge> getOutEdges() {
		return Collections.unmodifiableList(outEdges);
	}

	public List<Edge> getInEdges() {
		return Collections.unmodifiableList(inEdges);
	}

	void addOutEdge(Edge edge) {
		outEdges.add(edge);
	}

	void addInEdge(Edge edge) {
		inEdges.add(edge);
	}

	void removeOutEdge(Edge edge) {
		outEdges.remove(edge);
	}

	void removeInEdge(Edge edge) {
		inEdges.remove(edge);
	}
}
