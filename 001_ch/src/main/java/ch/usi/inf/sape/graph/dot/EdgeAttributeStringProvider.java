package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;

/**
 * Interface for objects that can provide attributes for edges.
 *
 */
public interface EdgeAttributeStringProvider {
	/**
	 * For a provided edge returns a string containing the attributes
	 * of the edge in dot syntax.
	 *
	 * @param graph the graph to which the edge belongs
	 * @param edge the edge for which the attributes are desired
	 * @return the string representation of the attributes of the edge in dot
	 */
	String getAttributeString(FlowGraph graph, Edge edge);
}
