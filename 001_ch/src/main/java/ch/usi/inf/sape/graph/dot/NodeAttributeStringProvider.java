package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;

/**
 * Interface for objects that can provide attributes for nodes.
 *
 */
public interface NodeAttributeStringProvider {
	/**
	 * For a provided node returns a string containing the attributes
	 * of the node in dot syntax.
	 *
	 * @param graph the graph to which the node belongs
	 * @param node the node for which the attributes are desired
	 * @return the string representation of the attributes of the node in dot
	 */
	String getAttributeString(FlowGraph graph, Node node);
}
