/*
 * Builds a loop forest by repeatedly finding strongly connected components of the graph under one
 * edge filter that grows as it goes. Each non-trivial component (more than one node, or one node
 * with an unfiltered self edge) is added to the forest as a loop. The in-edges of that loop's
 * headers whose source the forest maps to the same loop are then filtered out, which breaks its
 * cycle so that the next pass can expose nested loops. Passes stop once no non-trivial component
 * is left. If a pass yields as many components as the one before it, debug prints the remaining
 * components and ends the process.
 */
package ch.usi.inf.sape.graph.algorithms;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.EdgeFilter;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.loop.Loop2;
import ch.usi.inf.sape.graph.loop.LoopForest2;

import java.util.Set;

/**
 * This class finds a loop forest in a given flow graph.
 * 
 */
public final class LoopForestFinder2 {
	/**
	 * When set, each pass prints its level, node, edge and component counts to standard output.
	 */
	public static boolean trace = false;
	/**
	 * The edge filter that is used during the loop forest construction.
	 */
	private EdgeFilter edgeFilter;
			
	/**
	 * This operation finds a loop forest in the provided flow graph.
	 * @param g The graph for which we want to find a loop forest.
	 * @return The loop forest for the provided graph.
	 */
	public LoopForest2 find(final FlowGraph g) {
		// A fresh filter for each call, shared by the forest, the component finder, hasSelfLoop
		// and removeLoopbackEdges, so all of them see the same removed edges.
		edgeFilter = new EdgeFilter();
		final LoopForest2 forest = new LoopForest2(g, edgeFilter);
		
		if (trace) {
			System.out.println("LoopForestFinder.find(" + g + ")");
		}
		
		if (trace) System.out.println("Nodes: "+g.getNodes().size());
		if (trace) System.out.println("Edges: "+g.getEdges().size());
		
		int level = 0;
		// Starts at -1 so the first pass can never match a real component count.
		int previousSccCount = -1;
		final TarjanStronglyConnectedComponents sccFinder;
		sccFinder = new TarjanStronglyConnectedComponents();
		if (trace) {
			System.out.println("Find level " + level + " (removed edges: "
					+ edgeFilter.size() + ")");
		}
		Set<StronglyConnectedComponent> sccs;
		sccs = sccFinder.getStronglyConnectedComponents(g, edgeFilter);
		if (trace) System.out.println("  " + sccs.size() + " SCCs found");
		while (containsNonTrivial(sccs)) {
			// For example, 3 components followed by 3 again means the round made no progress.
			if (previousSccCount == sccs.size()) {
				debug(g, sccs);
			}
			previousSccCount = sccs.size();
			for (final StronglyConnectedComponent scc : sccs) {
				if (isNonTrivial(scc)) {
					final Loop2 l = forest.addLoop(scc);
					removeLoopbackEdges(l, forest);
				}
			}
			level++;
			if (trace) {
				System.out.println("Find level " + level +
						" (removed edges: " + edgeFilter.size() + ")");
			}
			sccs = sccFinder.getStronglyConnectedComponents(g, edgeFilter);
			if (trace) {
				System.out.println("  " + sccs.size() + " SCCs found");
			}
		}
		return forest;
	}

	private void debug(final FlowGraph g,
			final Set<StronglyConnectedComponent> sccs)
	{
		
		int id = 0;
		for (final StronglyConnectedComponent scc : sccs) {
			if (isNonTrivial(scc)) {
				++id;
				System.out.println("Non-trivial SCC: " + id);
				for (final Node n : scc.getNodes()) {
					System.out.println("  " + n);
					for (final Edge e : n.getOutEdges()) {
						System.out.println("  out -> " +
								(edgeFilter.passes(e) ? "" : "(removed) ") +
								e.getTarget());
					}
					for (final Edge e : n.getInEdges()) {
						System.out.println("  in  <- " +
								(edgeFilter.passes(e) ? "" : "(removed) ") +
								e.getSource());
					}
				}
			}
		}
		// Terminates the JVM with status 2 instead of returning to the caller.
		System.exit(2);
	}
	
	private boolean isNonTrivial(final StronglyConnectedComponent scc) {
		// Tarjan's algorithm puts at least one node in every component.
		assert scc.getNodes().size() > 0;
		if (scc.getNodes().size() > 1) {
			return true;
		} else {
			// A lone node is a loop only through a self edge that the filter still passes.
			return hasSelfLoop(scc.getNodes().iterator().next());
		}
	}
	
	private boolean containsNonTrivial(
			final Set<StronglyConnectedComponent> sccs)
	{
		for (final StronglyConnectedComponent scc : sccs) {
			if (isNonTrivial(scc)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasSelfLoop(final Node n) {
		// Uses only filtered edges, so once a self edge has been removed the node counts as
		// trivial.
		for (final Edge e : edgeFilter.filter(n.getOutEdges())) {
			if (e.getTarget() == n) {
				return true;
			}
		}
		return false;
	}
	
	private void removeLoopbackEdges(final Loop2 l, final LoopForest2 f) {
		for (final Node ln : l.getHeaders()) {
			for (final Edge e : edgeFilter.filter(ln.getInEdges())) {
				// Compares by identity with the loop the forest assigns to the edge's source.
				if (l == f.getLoop(e.getSource())) {
					edgeFilter.addRemovedEdge(e);
				}
			}
		}
	}
}
