package ch.usi.inf.sape.graph.algorithms;

import ch.usi.inf.sape.graph.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A strongly connected component: a set of nodes that all reach each other.
 */
public final class StronglyConnectedComponent {

	private final ArrayList<Node> nodes = new ArrayList<Node>();

	public void addNode(final Node node) {
		nodes.add(node);
	}

	public List<Node> getNodes() {
		return nodes;
	}
}
