package ch.usi.inf.sape.graph.loop;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.EdgeFilter;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.algorithms.StronglyConnectedComponent;

import java.util.HashMap;

/**
 * A loop forest under one root loop, which holds the nodes that are in no loop.
 */
public final class LoopForest2 {

	private final FlowGraph graph;
	private final EdgeFilter edgeFilter;
	private final Loop2 root;
	private final HashMap<Node, Loop2> loopByNode = new HashMap<Node, Loop2>();
	private int loopCount;

	public LoopForest2(final FlowGraph graph, final EdgeFilter edgeFilter) {
		this.graph = graph;
		this.edgeFilter = edgeFilter;
		this.root = new Loop2("loop" + loopCount++, null);
	}

	/**
	 * Adds the loop of the given SCC, nested in the loop that held its nodes.
	 * @return the new loop
	 */
	public Loop2 addLoop(final StronglyConnectedComponent scc) {
		final Loop2 loop = new Loop2("loop" + loopCount++, getLoop(scc.getNodes().get(0)));
		for (final Node node : scc.getNodes()) {
			if (node == graph.getEntryNode()) {
				loop.addHeader(node);
				continue;
			}
			for (final Edge e : edgeFilter.filter(node.getInEdges())) {
				if (!scc.getNodes().contains(e.getSource())) {
					loop.addHeader(node);
					break;
				}
			}
		}
		for (final Node node : scc.getNodes()) {
			loopByNode.put(node, loop);
		}
		return loop;
	}

	/** Returns the innermost loop of the node, the root if it is in no loop. */
	public Loop2 getLoop(final Node node) {
		final Loop2 loop = loopByNode.get(node);
		return loop == null ? root : loop;
	}

	public Loop2 getRoot() {
		return root;
	}

	public boolean isHeader(final Node node) {
		return getLoop(node).getHeaders().contains(node);
	}
}
