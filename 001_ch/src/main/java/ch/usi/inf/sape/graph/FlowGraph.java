package ch.usi.inf.sape.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A flow graph is a directed graph with one entry node.
 * Nodes and edges can only be added or removed while the graph is not sealed.
 */
public class FlowGraph implements Cloneable {
    public static final boolean DEBUG = true;

	/** Whether this graph can no longer be modified */
	private boolean sealed;
	/** The entry node of this flow graph */
	private Node entryNode;
	/** The set of nodes of this graph */ 
	private ArrayList<Node> nodes;
    /** The set of edges of this graph */
	private ArrayList<Edge> edges;

    /** Constructs a flow graph that is not sealed and has empty node and edge sets. */
    public FlowGraph() {
        this.nodes = new ArrayList<Node>();
        this.edges = new ArrayList<Edge>();
    }

	@Override
	public FlowGraph clone() throws CloneNotSupportedException {
		FlowGraph clone = (FlowGraph) super.clone();
		clone.sealed = false;
		clone.nodes = new ArrayList<Node>();
		clone.edges = new ArrayList<Edge>();
		HashMap<Node,Node> nodeMap = new HashMap<Node,Node>(); 
		for (Node node : getNodes()) {
			// nodeMap pairs each original node with its copy so edges can be rewired below.
			// addNode rejects a node that already has edges, so the copy must come with empty edge
			// lists.
			Node clonedNode = node.clone();
			nodeMap.put(node, clonedNode);
			clone.addNode(clonedNode);
		}
		for (Edge edge : getEdges()) {
			Edge clonedEdge = edge.clone();
			// Endpoints must point at cloned nodes before addEdge, which requires both endpoints
			// to be in the clone's node list by identity. addEdge then registers the edge on the
			// cloned nodes.
			clonedEdge.setSource(nodeMap.get(edge.getSource()));
			clonedEdge.setTarget(nodeMap.get(edge.getTarget()));
			clone.addEdge(clonedEdge);
		}
		if (getEntryNode() != null) {
			clone.makeEntry(nodeMap.get(getEntryNode()));
		}
		clone.sealed = sealed;
		return clone;
	}
	
	/**
	 * Checks the consistency of the structures.
	 * 
	 * @exception IllegalStateException 
	 */
	public void check(boolean terminateOnProblem) {
		if (nodes==null) {
			warn("nodes==null", terminateOnProblem);
		}
		if (edges==null) {
			warn("edges==null", terminateOnProblem);
		}
		if (edges.size()>0 && nodes.size()==0) {
			warn("edges but no nodes", terminateOnProblem);
		}
		
		for (Node node : getNodes()) {
			if (node.getInEdges()==null) {
				warn("node "+node+" has no inEdges", terminateOnProblem);
			}
			if (node.getOutEdges()==null) {
				warn("node "+node+" has no outEdges", terminateOnProblem);
			}
		}
		for (Edge edge : getEdges()) {
			if (edge.getSource()==null) {
				warn("edge "+edge.getSource()+" -> "+edge.getTarget()+" has null source", terminateOnProblem);
			}
			if (edge.getTarget()==null) {
				warn("edge "+edge.getSource()+" -> "+edge.getTarget()+" has null target", terminateOnProblem);
			}
		}
		
		for (Edge edge : getEdges()) {
			// These checks use equals, while addEdge checks endpoints by identity.
			if (!nodes.contains(edge.getSource())) {
				warn("edge "+edge.getSource()+" -> "+edge.getTarget()+"'s source is not a node in this graph", terminateOnProblem);
			}
			if (!nodes.contains(edge.getTarget())) {
				warn("edge "+edge.getSource()+" -> "+edge.getTarget()+"'s target is not a node in this graph", terminateOnProblem);
			}
		}
		
		for (Edge edge : getEdges()) {
			if (!edge.getSource().getOutEdges().contains(edge)) {
				warn("edge "+edge.getSource()+" -> "+edge.getTarget()+"'s source's outEdges do not contain edge", terminateOnProblem);
			}
			if (!edge.getTarget().getInEdges().contains(edge)) {
				warn("edge "+edge.getSource()+" -> "+edge.getTarget()+"'s target's inEdges do not contain edge", terminateOnProblem);
			}
		}
	}

	/** Checks reachability of this graph.
	 * 
	 * @exception IllegalStateException */
	public void checkReachability(boolean terminateOnProblem) {
		// Old marks are cleared first so they can't hide an unreachable node. Any marks a caller
		// set are lost. Without an entry node every node is reported.
		this.clearAllMarks();
	  	if (entryNode != null) {
	  		dfsMark(entryNode);
	  	}
	  	for (Node n : nodes) {
	  		if (!isMarked(n)) {
				warn("Unreachable node: "+n, terminateOnProblem);
	  		}
	  	}
	}

  /** Returns all unreachable nodes in this graph. */
  public List<Node> getUnreachableNodes() {
    List<Node> l = new ArrayList<Node>();
    // Reachable nodes stay marked afterwards. Without an entry node every node is returned.
    this.clearAllMarks();
    if (entryNode != null) {
      dfsMark(entryNode);
    }
    for (Node n : nodes) {
      if (!isMarked(n)) {
        l.add(n);
      }
    }
    return l;
  }

	/** Does c contain the same(!) reference e?
	 * 
	 * @param c
	 * @param e
	 * @return whether <code>e</code> is contained in <code>c</code>
	 */
	private static <T> boolean containsSame(Collection<T> c, T e) {
		for (T f : c) {
			if (f == e) {
				return true;
			}
		}
		return false;
	}

  /** Depth-first search on the graph. */
	private void dfsMark(Node node) {
		// The mark stops cycles and self-loops from recursing forever. The recursion depth grows
		// with the longest path the search follows.
		if (isMarked(node)) {
			return;
		}
		mark(node);
		for (Edge edge: node.getOutEdges()) {
			dfsMark(edge.getTarget());
		}
	}
	/**
	 * Throws when terminate is true. Otherwise prints to standard error and lets the caller
	 * continue.
	 */
	private static void warn(String message, boolean terminate) {
		if (terminate) {
			throw new IllegalStateException(message);
		} else {
			System.err.println(message);
		}
	}
	/** Check whether graph has parallel (multi-) edges. */
	public boolean hasParallelEdges() {
		// Compares endpoints by identity and checks every pair, both ways round, so it takes time
		// quadratic in the edge count.
		for (Edge e1 : getEdges()) {
			for (Edge e2 : getEdges()) {
				if (e1 != e2 && e1.getSource() == e2.getSource() && e1.getTarget() == e2.getTarget()) {
					return true;
				}
			}
		}
		return false;
	}
	/** Check whether graph has self-loops. */
	public boolean hasSelfLoops() {
		for (Edge e : getEdges()) {
			if (e.getSource() == e.getTarget()) {
				return true;
			}
		}
		return false;
	}
	/** Seal this graph: it can't be modified anymore. */
	public void seal() {
		sealed = true;
	}
	/** Unseal this graph: it can be modified again. */
	public void unseal() {
		sealed = false;
	}

	/** Make <code>node</code> the entry node.
	 * The node must already have been added to the graph.
	 * <p>
     * @param node must not be null
     * @exception IllegalArgumentException if node is null
     * @exception IllegalStateException if sealed or node is not in the graph
	 * */
	public void makeEntry(Node node) {
		if (this.sealed) {
			throw new IllegalStateException("Graph is sealed!");
		}
		if (node == null) {
			throw new IllegalArgumentException("Given node must not be null!");
		}
		// Requires the identical object, not just an equal node.
		if (!containsSame(nodes, node)) {
			throw new IllegalStateException("Given node must already be in graph!");
		}
		entryNode = node;
	}

	/**
	 * Adds a new node to this graph. Before the node is added, it may not
	 * have any in- or out edge.
	 *
	 * @param node The new node.
	 * @exception IllegalArgumentException
     * @exception IllegalStateException if sealed
	 */
	public void addNode(Node node) {
		if (this.sealed) {
			throw new IllegalStateException("Graph is sealed!");
		}
		if (node == null) {
			throw new IllegalArgumentException("Given node must not be null!");
		}
		// Uses equals, so a different object equal to an existing node is also rejected.
		if (this.nodes.contains(node)) {
			throw new IllegalArgumentException("Given node must not yet be in the graph!");
		}
		// Nodes start without edges, so every edge a node lists entered through addEdge and is
		// also in this graph's edge list.
		if (node.getInEdges().size() > 0) {
			throw new IllegalArgumentException("Given node must not yet have inEdges!");
		}
		if (node.getOutEdges().size() > 0) {
			throw new IllegalArgumentException("Given node must not yet have outEdges!");
		}

		this.nodes.add(node);
	}

	/**
	 * Removes a node. The node must be consistent with the graph:
	 * It must be in the set of nodes and may not have any edges anymore.
	 *
	 * @param node The node.
	 * @exception IllegalArgumentException
     * @exception IllegalStateException if sealed
	 */
	public void removeNode(Node node) {
		if (this.sealed) {
			throw new IllegalStateException("Graph is sealed!");
		}
		if (node == null) {
			throw new IllegalArgumentException("Given node must not be null!");
		}
		if (!containsSame(this.nodes, node)) {
			throw new IllegalArgumentException("Given node must still be in the graph!");
		}
		// Edges must be removed first, so no remaining edge can point at a removed node. The entry
		// node is not cleared here.
		if (node.getInEdges().size() > 0) {
			throw new IllegalArgumentException("Given node must not have inEdges left!");
		}
		if (node.getOutEdges().size() > 0) {
			throw new IllegalArgumentException("Given node must not have outEdges left!");
		}

		this.nodes.remove(node);
	}
	/**
	 * Adds a new edge.
	 *
	 * Source and target nodes must already be in the graph.
	 *
	 * @param edge The new edge.
	 * @exception IllegalArgumentException some preconditions are not satisfied
     * @exception IllegalStateException if sealed
	 */
	public void addEdge(Edge edge) {
		if (this.sealed) {
			throw new IllegalStateException("Graph is sealed!");
		}
		if (edge == null){
			throw new IllegalArgumentException("Given edge must not be null!");
		}
		// Duplicates are found with Edge.equals, while the endpoint checks below use identity.
		if (this.edges.contains(edge)) {
			throw new IllegalArgumentException("Given edge must not yet be in the graph!");
		}

	    if (!containsSame(this.nodes, edge.getSource())) {
			throw new IllegalArgumentException("Given edge must have a source that is already in the graph!");
	    }
	    if (!containsSame(this.nodes, edge.getTarget())) {
			throw new IllegalArgumentException("Given edge must have a target that is already in the graph!");
	    }

		// The graph list and both endpoint lists change together, which keeps the cross-references
		// that check() verifies.
		this.edges.add(edge);
		edge.getSource().addOutEdge(edge);
		edge.getTarget().addInEdge(edge);
	}
	/**
	 * Removes an edge.
	 * After this method has successfully finished, the edge will not
	 * be in the graph any longer.
     *
	 * @param edge The edge.
	 * @exception IllegalArgumentException some preconditions are not satisfied
     * @exception IllegalStateException if sealed
	 */
	public void removeEdge(Edge edge) {
		if (this.sealed) {
			throw new IllegalStateException("Graph is sealed!");
		}
		if (edge == null) {
			throw new IllegalArgumentException("Given edge must not be null!");
		}
		if (!containsSame(this.edges, edge)) {
			throw new IllegalArgumentException("Given edge must still be in the graph!");
		}

		// Both endpoint lists are verified before anything changes, so a failed call leaves the
		// graph untouched.
		if (!containsSame(edge.getSource().getOutEdges(), edge)) {
			throw new IllegalArgumentException("Source of given edge must still contain the edge as an outEdge");
		}
		if (!containsSame(edge.getTarget().getInEdges(), edge)) {
			throw new IllegalArgumentException("Target of given edge must still contain the edge as an inEdge");
		}
		this.edges.remove(edge);
		edge.getSource().removeOutEdge(edge);
		edge.getTarget().removeInEdge(edge);
	}

	/** Clears all marks on all nodes in this graph. */
	public void clearAllMarks() {
	    for (Node node : nodes) {
	      node.clearMark();
	    }
	}

	/**
	 * Marks a node.
     *
	 * @param node The node.
	 */
	public void mark(Node node) {
		node.mark();
	}
	/**
	 * Returns true, if node is marked.
     *
	 * @param node The node.
	 * @return true if node is marked.
     * @see Node#isMarked()
	 */
	public boolean isMarked(Node node) {
		return node.isMarked();
	}
	
	/** Return the entry node of this flow graph. */
	public Node getEntryNode() {
		return entryNode;
	}

    /** Returns an unmodifiable view of the node set of this flow graph. */
	public List<Node> getNodes() {
		// The view reflects later changes. Adding or removing while iterating it makes ArrayList's
		// iterator throw ConcurrentModificationException.
		return Collections.unmodifiableList(this.nodes);
	}

    /** Returns an unmodifiable view of the edge set of this flow graph. */
	public List<Edge> getEdges() {
		return Collections.unmodifiableList(this.edges);
	}
}
