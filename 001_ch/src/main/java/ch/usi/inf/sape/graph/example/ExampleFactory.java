/*
 * Merges b into a by relabelling a as "aLabel/bLabel"; b is left untouched, and both must be
 * ExampleNodes.
 */
package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.Factory;
import ch.usi.inf.sape.graph.Node;

public final class ExampleFactory extends Factory {

	@Override
	public void mergeNodeData(Node a, Node b) {
		((ExampleNode) a).setLabel(((ExampleNode) a).getLabel() + "/"
				+ ((ExampleNode) b).getLabel());
	}
}
