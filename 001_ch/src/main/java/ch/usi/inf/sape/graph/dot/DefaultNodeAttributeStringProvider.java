/*
 * Labels each node with its toString in dot syntax and draws the graph's entry node as a
 * rectangle, leaving all other nodes in dot's default shape.
 */
package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;

/**
 * Default implementation of the NodeAttributeStringProvider interface.
 *
 */
public class DefaultNodeAttributeStringProvider
		implements NodeAttributeStringProvider {

	@Override
	public String getAttributeString(final FlowGraph graph, final Node node) {
		// An identity check, so only the exact entry node object becomes a rectangle.
		if (node == graph.getEntryNode()) {
			return "[shape=rectangle,label=\"" + node.toString() + "\"]";
		} else {
			return "[label=\"" + node.toString() + "\"]";
		}
	}
}
