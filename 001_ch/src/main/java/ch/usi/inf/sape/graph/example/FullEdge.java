package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.Node;

/**
 * A call edge annotated with the kind of invocation and the boundary
 * (class, package or none) shared by its two ends.
 */

public class FullEdge extends Edge {

	public enum Type {
		INVOKESTATIC, INVOKESPECIAL, INVOKEINTERFACE, INVOKEVIRTUAL
	};

	public enum Boundary {
		CLASSBOUNDARY, PACKAGEBOUNDARY, NOBOUNDARY
	};

	/**
	 * Null when the edge was added by RecursionTreater.makeReachability, or when the opcode
	 * matched no case.
	 */
	public Type type;

	public Boundary boundary;

	public FullEdge(Node source, Node target, Type type, Boundary boundary) {
		super(source, target);
		this.type = type;
		this.boundary = boundary;
	}

}
