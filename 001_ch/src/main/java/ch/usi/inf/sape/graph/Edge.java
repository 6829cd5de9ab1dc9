/*
 * A directed edge of a graph from a source node to a target node; either end can be reassigned
 * after construction.
 */
package ch.usi.inf.sape.graph;

import java.io.Serializable;

public class Edge implements Cloneable, Serializable {

	private Node source;
	private Node target;

	public Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public Edge clone() throws CloneNotSupportedException {
		return (Edge) super.clone();
	}

	public Node getSource() {
		return source;
	}

	public void setSource(Node source) {
		this.source = source;
	}

	public Node getTarget() {
		return target;
	}

	public void setTarget(Node target) {
		this.target = target;
	}
}
