package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.Node;

/**
 * Provides dot attributes for a node, filling it grey if it is in a loop.
 *
 */
public class NormalLoopNodeAttributeStringProvider {

	/**
	 * This class does not implement NodeAttributeStringProvider. A null loop flag throws
	 * NullPointerException when unboxed.
	 */
	public String getAttributeString(final Boolean loop, final Node node) {
		final String bold = loop
				? "style=filled,fillcolor=grey," : "";
		return ("[" + bold + "label=\"" + node.toString() + "\"]");
	}
}
