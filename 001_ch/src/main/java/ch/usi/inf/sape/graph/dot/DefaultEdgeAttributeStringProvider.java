/*
 * Supplies an empty dot attribute list for every edge, so dot draws each edge with its default
 * styling.
 */
package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;

/**
 * Default implementation of the EdgeAttributeStringProvider interface.
 *
 */
public class DefaultEdgeAttributeStringProvider
		implements EdgeAttributeStringProvider {

	@Override
	public String getAttributeString(final FlowGraph graph, final Edge edge) {
		return "[]";
	}
}
