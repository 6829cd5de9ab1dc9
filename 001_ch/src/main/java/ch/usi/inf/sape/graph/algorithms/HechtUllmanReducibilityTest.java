/*
 * Decides whether a flow graph is reducible by destroying it in place. Parallel edges and
 * unreachable nodes are removed first. Then two steps repeat: self-loops are deleted, and every
 * node with a single in-edge is merged into its predecessor. The graph is reducible when only the
 * entry node remains. Node marks are shared traversal state, cleared at the start of each pass.
 */
package ch.usi.inf.sape.graph.algorithms;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.Factory;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;

import java.util.ArrayList;

public final class HechtUllmanReducibilityTest {

	/**
	 * The caller's graph is changed. Example: with entry a and edges a->b and b->a, b has one
	 * in-edge, so it merges into a and b->a becomes a->a. The next round deletes that self-loop,
	 * nothing merges, and the single node a gives true.
	 */
	public static boolean isReducible(FlowGraph g, Factory factory) throws CloneNotSupportedException {
		ParallelEdgeCollapser.eliminateParallelEdges(g);
		eliminateUnreachableNodes(g);

		boolean changed = true;
		while (changed) {
			eliminateCycles(g);
			// Only a successful merge starts another round. Self-loops are removed first within
			// each round, so a node whose in-edges were its parent plus itself drops to one
			// in-edge and merges in the same round.
			changed = collapseVertices(g, factory);
		}

		return hasSingleNode(g);
	}

	private static void eliminateUnreachableNodes(FlowGraph g) {
		g.clearAllMarks();
		markReachableNodes(g, g.getEntryNode());
		ArrayList<Node> unreachableNodes = new ArrayList<Node>();
		for (Node node: g.getNodes()) {
			if (!node.isMarked()) {
				unreachableNodes.add(node);
			}
		}
		for (Node node: unreachableNodes) {
			removeUnreachableNode(g, node);
		}
	}

	/**
	 * Recursive depth-first search, so the stack depth grows with the longest simple path from the
	 * entry.
	 */
	private static void markReachableNodes(FlowGraph g, Node n) {
		g.mark(n);
		
		for (Edge edge: n.getOutEdges()) {
			Node target = edge.getTarget();
			if (!target.isMarked()) {
				markReachableNodes(g, target);
			}
		}
	}

	private static void removeUnreachableNode(FlowGraph g, Node n) {
		// Both lists are copied because removeEdge changes the node's lists, and iterating the
		// live view while removing from it would fail.
		ArrayList<Edge> inEdges = new ArrayList<Edge>(n.getInEdges());
		for (Edge edge: inEdges) {
			g.removeEdge(edge);
		}
		
		ArrayList<Edge> outEdges = new ArrayList<Edge>(n.getOutEdges());
		for (Edge edge: outEdges) {
			g.removeEdge(edge);
		}
		
		g.removeNode(n); 
	}
	
	private static boolean eliminateCycles(FlowGraph g) {
		g.clearAllMarks();
		return eliminateCycles(g, g.getEntryNode());
	}

	/**
	 * Marks each reached node and deletes every self-loop on it. Only nodes reachable from b are
	 * visited, which is every node because unreachable ones were removed earlier.
	 */
	private static boolean eliminateCycles(FlowGraph g, Node b) {

		boolean changed = false;
		
		g.mark(b);
		ArrayList<Edge> outEdges = new ArrayList<Edge>(b.getOutEdges());
		for (Edge e: outEdges) {
			Node target = e.getTarget();
			if (target == b) {
				g.removeEdge(e);
				changed = true;
			} else if (!g.isMarked(target)) {
				changed |= eliminateCycles(g, target);
			}
		}
		
		return changed;
	}
	
	private static boolean collapseVertices(FlowGraph g, Factory factory) throws CloneNotSupportedException {
		boolean changed = false;
		
		// start collapsing at entry node
		g.clearAllMarks();
		Node entry = g.getEntryNode();
		g.mark(entry);
		ArrayList<Edge> outEdges = new ArrayList<Edge>(entry.getOutEdges());
		for (Edge edge: outEdges) {
			Node target = edge.getTarget();
			changed |= collapseVertices(g, factory, entry, target);
		}
		
		return changed;
	}
	
	/**
	 * Post-order: descendants merge before child does. So for a chain entry->x->y, y merges into x
	 * and then x into entry within one call.
	 */
	private static boolean collapseVertices(
			FlowGraph g, Factory factory,
			Node parent, Node child
		) throws CloneNotSupportedException {
		
		boolean changed = false;
		g.mark(child);

		// visit out edges depth-first
		ArrayList<Edge> outEdges = new ArrayList<Edge>(child.getOutEdges());
		for (Edge edge: outEdges) {
			Node target = edge.getTarget();
			if (!target.isMarked()) {
				changed |= collapseVertices(g, factory, child, target);
			}
		}
	
		// now collapse this node into its parent, if possible
		
		// a vertex can be collapsed to its parent if it has only one incoming edge
		if (child.getInEdges().size() == 1) {
			changed = true;
						
			factory.mergeNodeData(parent, child);
			
			// in order to properly collapse the node into its parent, we have to copy all 
			// edges that lead somewhere else to the parent, if the parent doesn't already 
			// have such a target
			
			Edge parentChildEdge = child.getInEdges().get(0);
			g.removeEdge(parentChildEdge);
			
			// Each out-edge of the child is moved to start at parent unless parent already has an
			// edge to that target. This avoids parallel edges: with p->c, p->t and c->t, the edge
			// c->t is dropped and p keeps one edge to t.
			ArrayList<Edge> childOutEdges = new ArrayList<Edge>(child.getOutEdges());
			for (Edge childOutEdge: childOutEdges) {
				g.removeEdge(childOutEdge);
				
				// check if parent already has an edge to this target
				boolean parentAlreadyContainsThisOutEdge = false;
				for (Edge parentOutEdge: parent.getOutEdges()) {
					if (parentOutEdge.getTarget() == childOutEdge.getTarget()) {
						parentAlreadyContainsThisOutEdge = true;
						break;
					}
				}

				// if parent doesn't have the edge, we move it to the parent
				if (!parentAlreadyContainsThisOutEdge) {
					// The edge is cloned rather than newly built, so its runtime class and field
					// values carry over before source and target are reset.
					Edge newEdge = childOutEdge.clone();
					newEdge.setSource(parent);
					newEdge.setTarget(childOutEdge.getTarget());
					g.addEdge(newEdge);
				}
			}
			
			ArrayList<Edge> childInEdges = new ArrayList<Edge>(child.getInEdges());
			for (Edge childInEdge: childInEdges) {
				g.removeEdge(childInEdge);
				
				boolean parentAlreadyContainsThisInEdge = false;
				for (Edge parentInEdge: parent.getInEdges()) {
					if (parentInEdge.getSource() == childInEdge.getSource()) {
						parentAlreadyContainsThisInEdge = true;
						break;
					}
				}
				
				if (!parentAlreadyContainsThisInEdge) {
					Edge newEdge = childInEdge.clone();
					newEdge.setSource(childInEdge.getSource());
					newEdge.setTarget(parent);
					g.addEdge(newEdge);
				}
			}
			
			g.removeNode(child);
		}
		
		return changed;
	}  

	/**
	 * Example: entry->a, entry->b, a->b and b->a leave a and b with two in-edges each, so nothing
	 * merges and the result is false.
	 */
	private static boolean hasSingleNode(FlowGraph g) {
		if (g.getNodes().size() == 1 &&
			g.getNodes().get(0) == g.getEntryNode()
			) {
			return true;
		} else {
			return false;
		}
	}
}
