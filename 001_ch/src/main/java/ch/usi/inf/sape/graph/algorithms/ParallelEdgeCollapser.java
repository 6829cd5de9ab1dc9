package ch.usi.inf.sape.graph.algorithms;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;

import java.util.ArrayList;

/**
 * This class provides functionality to collapse parallel edges in a given
 * flow graph. Two edges e1 and e2 are called parallel (i.e. are parallel
 * edges) if they have the same starting node (the same source) and the same
 * target node.
 * 
 */
public class ParallelEdgeCollapser {

	/**
	 * Collapse/remove the parallel edges in an input flow graph.
	 *  
	 * @param g The flow graph for which the parallel Edge elimination is done.
	 */
	public static void eliminateParallelEdges(final FlowGraph g) {
		// Removal waits until the scan ends, so the indices into getEdges() stay stable while
		// pairs are compared.
		final ArrayList<Edge> edgesToRemove = new ArrayList<Edge>();
		for (int e1 = 0; e1 < g.getEdges().size(); e1++) {
			final Edge edge1 = g.getEdges().get(e1);
			// Only later edges are compared, so the first edge of each source/target pair is kept.
			// The same edge can be listed again when it matches more than one earlier edge.
			for (int e2 = (e1 + 1); e2 < (g.getEdges().size()); e2++) {
				final Edge edge2 = g.getEdges().get(e2);
				if ((edge1.getSource() == edge2.getSource()) &&
				  (edge1.getTarget() == edge2.getTarget())) {
					// Both edges have same source and same target, thus
					// they are parallel: we add them to the elimination list
					edgesToRemove.add(edge2);
				}
			}
		}
		
		// Remove the previously detected parallel edges:
		for (final Edge edge : edgesToRemove) {
			g.removeEdge(edge);
		}
	}
}
