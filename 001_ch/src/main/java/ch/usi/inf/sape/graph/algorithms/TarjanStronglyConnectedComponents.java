package ch.usi.inf.sape.graph.algorithms;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.EdgeFilter;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This class finds strongly connected components (SCCs) in a given graph
 * according to Tarjans algorithm.
 * 
 */
public final class TarjanStronglyConnectedComponents {
	/**
	 * An index of -1 marks a node not yet visited in the current search.
	 */
	private static final class NodeProperties {
		public int index = -1;
		public int lowLink = -1;
		public boolean onStack = false;
	}	
	/**
	 * Properties for nodes.
	 */
	private HashMap<Node, NodeProperties> properties;
		
	/**
	 * The resulting SCCs.
	 */
	private HashSet<StronglyConnectedComponent> result;
		
	/**
	 * Tarjan algorithm internal: The index specifies the unique
	 * index of the next node in the traversal order.
	 */
	private int index;
		
	/**
	 * Tarjan algorithm internal: The stack of nodes to process.
	 */
	private ArrayList<Node> stack;

	/**
	 * Find all SCCs in the provided graph and return them. Note that
	 * each node is only considered in one SCC.
	 * @param g The graph to search.
	 * @return The set of all SCCs in the provided graph.
	 */
	public Set<StronglyConnectedComponent> getStronglyConnectedComponents(
			final FlowGraph g)
	{
		return getStronglyConnectedComponents(g, new EdgeFilter());
	}

	/**
	 * Find all SCCs in the provided graph and return them. Note that
	 * each node is only considered in one SCC.
	 * Uses the specified edge filter when performing the algorithm.
	 * @param g The graph to search.
	 * @param edgeFilter The edge filter to use.
	 * @return The set of all SCCs in the provided graph.
	 */
	public Set<StronglyConnectedComponent> getStronglyConnectedComponents(
			final FlowGraph g, final EdgeFilter edgeFilter)
	{		
		// All search state lives in fields that are reset here, so one instance runs one search at
		// a time. Every edge target must be a node of g, or its properties lookup fails.
		result = new HashSet<StronglyConnectedComponent>();
		initializeProperties(g);
		index = 0;
		stack = new ArrayList<Node>();
		// Starting a traversal from every unvisited node covers parts that cannot be reached from
		// the first node. Nodes not on any cycle end up as single-node SCCs.
		for (final Node n : g.getNodes()) {
			if (getIndex(n) == -1) {
				traverseNode(n, edgeFilter);
			}
		}
		return result;
	}

	private void traverseNode(final Node n, final EdgeFilter edgeFilter) {
		setIndex(n, index);
		setLowLink(n, index);
		index++;
		push(n);
		for (final Edge e : edgeFilter.filter(n.getOutEdges())) {
			final Node n1 = e.getTarget();
			// A tree child passes up its low link. A node still on the stack passes up its index.
			// Visited nodes that are off the stack already belong to a finished SCC and are
			// ignored.
			if (getIndex(n1) == -1) {
				traverseNode(n1, edgeFilter);
				setLowLink(n, Math.min(getLowLink(n), getLowLink(n1)));
			} else if (isOnStack(n1)) {
				setLowLink(n, Math.min(getLowLink(n), getIndex(n1)));
			}
		}
		// Example: A->B->A. A gets index 0 and B gets index 1. B sees A on the stack and gets low
		// link 0. Back in A, low link 0 equals index 0, so B and then A are popped into one SCC.
		if (getLowLink(n) == getIndex(n)) {
			final StronglyConnectedComponent scc =
				new StronglyConnectedComponent();
			result.add(scc);
			Node p;
			// Popping stops after n is taken, so the nodes below n stay on the stack for an
			// enclosing component.
			do {
				p = pop();
				scc.addNode(p);
			} while (p != n);
		}
	}

	private int getIndex(final Node n) {
		return properties.get(n).index;	
	}
	
	private void setIndex(final Node n, final int index) {
		properties.get(n).index = index;
	}
	
	private int getLowLink(final Node n) {
		return properties.get(n).lowLink;
	}
	
	private void setLowLink(final Node n, final int lowLink) {
		properties.get(n).lowLink = lowLink;
	}
	
	private boolean isOnStack(final Node n) {
		return properties.get(n).onStack;
	}
	private void push(final Node n) {
		stack.add(n);
		properties.get(n).onStack = true;
	}
	private Node pop() {
		final Node n = stack.remove(stack.size() - 1);
		properties.get(n).onStack = false;
		return n;
	}
	
	/**
	 * Initialize the properties of nodes.
	 * @param g The graph for which to initialize the properties.
	 */
	private void initializeProperties(final FlowGraph g) {
		properties = new HashMap<Node, NodeProperties>(g.getNodes().size());
		for (final Node n : g.getNodes()) {
			properties.put(n, new NodeProperties());
		}
	}
}
