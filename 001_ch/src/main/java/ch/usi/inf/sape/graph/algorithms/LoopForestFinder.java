/*
 * Builds a loop nesting forest by repeatedly finding strongly connected components while hiding
 * more and more edges through edgeFilter. Each nontrivial component, meaning one with more than
 * one node or with a self-loop, becomes a loop. Its headers are body nodes entered from outside
 * the loop, plus the entry node. Edges into headers from inside the loop are then hidden, which
 * breaks the cycle so the next round finds the loops nested within it. loopByNode holds each
 * node's innermost loop found so far. An instance keeps the state of one find call at a time.
 */
package ch.usi.inf.sape.graph.algorithms;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.EdgeFilter;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import java.util.HashMap;
import java.util.Set;

public final class LoopForestFinder {

	/**
	 * Static, so it switches console tracing on or off for every instance at once.
	 */
	public static boolean trace = false;
		
	private HashMap<Node, Loop> loopByNode;
	private EdgeFilter edgeFilter;
	
	public LoopForest find(FlowGraph g) {
		loopByNode = new HashMap<Node, Loop>();
		edgeFilter = new EdgeFilter();
		
		if (trace) System.out.println("LoopForestFinder.find(" + g + ")");
		if (trace) System.out.println("Nodes: " + g.getNodes().size());
		if (trace) System.out.println("Edges: " + g.getEdges().size());
		
		LoopForest f = new LoopForest();
		
		// first find roots
		if (trace) System.out.println("Find roots (removed edges: " + edgeFilter.size() + ")");

		// identify non-trivial SCCs
		TarjanStronglyConnectedComponents sccFinder = new TarjanStronglyConnectedComponents();
		// The filter is still empty here, so this first round sees every edge.
		Set<StronglyConnectedComponent> sccs = sccFinder.getStronglyConnectedComponents(g, edgeFilter); 
		if (trace) System.out.println("  " + sccs.size() + " SCCs found");
		
		// Create root loop for each non-trivial SCC and remove loop-back edges.
		// We keep doing this until no more non-trivial SCCs can be found. 
		for (StronglyConnectedComponent scc: sccs) {
			if (isNonTrivial(scc)) {
				Loop l = new Loop(null);
				f.addRoot(l);
				for (Node node: scc.getNodes()) {
					l.addNode(node);
					setLoop(node, l);
				}
				addHeaders(l, g);
				removeLoopbackEdges(l);
			}
		}
		
		// now find the nested loops
		int level = 1;
		int previousSccCount = sccs.size();
		
		if (trace) System.out.println("Find level " + level + " (removed edges: " + edgeFilter.size() + ")");
		sccs = sccFinder.getStronglyConnectedComponents(g, edgeFilter);
		if (trace) System.out.println("  " + sccs.size() + " SCCs found");
		
		while(containsNonTrivial(sccs)) {
			// An unchanged component count between rounds is taken as no progress: debug prints
			// the nontrivial components and ends the JVM with status 2.
			if (previousSccCount == sccs.size()) {
				debug(g, sccs);
			}
			previousSccCount = sccs.size();
			
			
			for (StronglyConnectedComponent scc: sccs) {
				if (isNonTrivial(scc)) {
					// The filter only grows, so each new component lies inside one nontrivial
					// component of the previous round. Its first node's loop is therefore the
					// enclosing loop.
					Loop parent = getLoop(scc.getNodes().get(0));
					Loop l = new Loop(parent);
					for (Node node : scc.getNodes()) {
						l.addNode(node);
						setLoop(node, l);
					}
					addHeaders(l, g);
					removeLoopbackEdges(l);
				}
			}
			level++;
			if (trace) System.out.println("Find level (removed edges: " + edgeFilter.size() + ")");
			sccs = sccFinder.getStronglyConnectedComponents(g, edgeFilter);
			if (trace) System.out.println("  " + sccs.size() + " SCCs found");
		}
		
		return f;
	}
	
	private void debug(FlowGraph g, Set<StronglyConnectedComponent> sccs) {
		int id = 0;
		for (StronglyConnectedComponent scc : sccs) {
			if (isNonTrivial(scc)) {
				id++;
				System.out.println("Non-trivial SCC: " + id);
				for (Node n : scc.getNodes()) {
					System.out.println("  " + n);
					for (Edge e: n.getOutEdges()) {
						System.out.println("  out -> " + (edgeFilter.passes(e) ? "" : "(removed) ") + e.getTarget());
					}
					for (Edge e: n.getInEdges()) {
						System.out.println("  in  <- " + (edgeFilter.passes(e) ? "" : "(removed) ") + e.getSource());
					}
				}
			}
		}
		System.exit(2);
	}

	/**
	 * A single node counts only with a self-loop that the filter still lets through; once hidden,
	 * the node is trivial.
	 */
	private boolean isNonTrivial(StronglyConnectedComponent scc) {
		assert scc.getNodes().size() > 0;
		if (scc.getNodes().size() > 1) {
			return true;
		} else {
			return hasSelfLoop(scc.getNodes().iterator().next());
		}
	}
	
	private boolean containsNonTrivial(Set<StronglyConnectedComponent> sccs) {
		for (StronglyConnectedComponent scc: sccs) {
			if (isNonTrivial(scc)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasSelfLoop(Node n) {
		for (Edge e: edgeFilter.filter(n.getOutEdges())) {
			if (e.getTarget() == n) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * setLoop must already have run for every body node, since a source whose loop differs from l,
	 * including one with no loop, marks the candidate as entered from outside. Example: body {b,c}
	 * with edge a->b and a outside makes b a header.
	 */
	private void addHeaders(Loop l, FlowGraph g) {
		for (Node candidate: l.getBody()) {
			if (candidate == g.getEntryNode()) {
				l.addHeader(candidate);
			} else {
				for (Edge e: edgeFilter.filter(candidate.getInEdges())) {
					if (l != getLoop(e.getSource())) {
						if (!l.getHeaders().contains(candidate)) {
							l.addHeader(candidate);
						}
					}
				}
			}
		}
	}

	/**
	 * Must follow addHeaders. Example: loop {b,c} with header b hides c->b, leaving only b->c, so
	 * the next round sees no cycle there.
	 */
	private void removeLoopbackEdges(Loop l) {
		for (Node header : l.getHeaders()) {
			for (Edge e : edgeFilter.filter(header.getInEdges())) {
				if (l == getLoop(e.getSource())) {
					edgeFilter.addRemovedEdge(e);
				}
			}
		}
	}

	private void setLoop(Node node, Loop loop) {
		loopByNode.put(node, loop);
	}
	
	/**
	 * Returns the innermost loop assigned so far, or null for a node in no loop.
	 */
	public Loop getLoop(Node node) {
		return loopByNode.get(node);
	}
}
