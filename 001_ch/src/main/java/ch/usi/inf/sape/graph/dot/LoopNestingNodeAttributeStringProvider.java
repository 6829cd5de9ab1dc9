/*
 * Builds dot attributes for a node, filling it red when the given LoopForest reports it as a loop
 * header. The graph's entry node is drawn as a rectangle, and the label is the node's toString.
 */
package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.loop.LoopForest;

/**
 * NodeAttributeStringProvider that highlights the loop headers of a
 * LoopForest.
 *
 */
public class LoopNestingNodeAttributeStringProvider
		implements NodeAttributeStringProvider {
	
	private final LoopForest forest;

	public LoopNestingNodeAttributeStringProvider(final LoopForest forest) {
		this.forest = forest;
	}

	@Override
	public String getAttributeString(final FlowGraph graph, final Node node) {
		// The prefix ends in a comma so it can sit directly before the next attribute, e.g. a
		// header entry node yields [style=filled,fillcolor=red,shape=rectangle,label="n"].
		final String bold = forest.isHeader(node) ?
				"style=filled,fillcolor=red," : "";
		if (node == graph.getEntryNode()) {
			return "[" + bold + "shape=rectangle,label=\"" + node.toString() +
				"\"]";
		} else {
			return "[" + bold + "label=\"" + node.toString() + "\"]";
		}
	}
}
