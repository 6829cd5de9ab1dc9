/*
 * Tree node that adds three things to the instrumentation stack Node: a kind tag, a loop count,
 * and a map from each child node to the opcode of the edge leading to it.
 */
package ch.welsabex.inf.sp.tree;

import java.util.HashMap;
import java.util.Map;

import usi.instrumentation.stack.Node;

public class Snode<T> extends usi.instrumentation.stack.Node {

	public enum Kind {
		LOOP, RECURSIVE, NORMAL;
	};

	private Kind kind;
	private Map<Node<T>, Integer> edges;
	public int numberOfLoops;

	public Snode(String name, final Kind kind, int numberOfLoops) {
		super(name);
		this.kind = kind;
		this.edges = new HashMap<Node<T>, Integer>();

		this.numberOfLoops = numberOfLoops;
	}

	public Kind getKind() {
		return this.kind;
	}

	public void setKind(Kind kind) {
		this.kind = kind;
	}

	/**
	 * Setting an edge again for the same child replaces its earlier opcode.
	 */
	public void setEdge(int opcode, Node<T> child) {
		this.edges.put(child, opcode);
	}

	/**
	 * Unboxes the stored Integer, so asking for a child never passed to setEdge throws
	 * NullPointerException.
	 */
	public int getEdge(Node<T> child) {
		return edges.get(child);
	}
}
