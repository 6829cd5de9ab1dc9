/*
 * Static builders of small test FlowGraphs whose ExampleNodes are labelled "0", "1" and so on.
 * Each builder wires edges by index into getNodes and makes the first listed node the entry, so it
 * fails if it created no nodes.
 */
package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;

import java.util.List;

public class ExampleGraphGenerator {

	/**
	 * Adds an edge for every ordered pair, self-loops included, so n nodes give n*n edges.
	 */
	public static FlowGraph createFullyConnectedGraph(int nodeCount) {
		FlowGraph g = new FlowGraph();
		for (int i = 0; i < nodeCount; i++) {
			g.addNode(new ExampleNode(i + ""));
		}
		List<Node> nodes = g.getNodes();
		for (Node n1 : nodes) {
			for (Node n2 : nodes) {
				g.addEdge(new Edge(n1, n2));
			}
		}
		g.makeEntry(g.getNodes().get(0));
		return g;
	}

	/**
	 * A single path 0->1->...->n-1 with no cycles.
	 */
	public static FlowGraph createChain(int nodeCount) {
		FlowGraph g = new FlowGraph();
		for (int i = 0; i < nodeCount; i++) {
			g.addNode(new ExampleNode(i + ""));
		}
		List<Node> nodes = g.getNodes();
		for (int i = 1; i < nodes.size(); i++) {

			g.addEdge(new Edge(nodes.get(i - 1), nodes.get(i)));
		}
		g.makeEntry(nodes.get(0));
		return g;

	}
	
	/**
	 * Like createChain, but each link also points back, so every adjacent pair forms a two-node
	 * cycle.
	 */
	public static FlowGraph createDoubleChain(int nodeCount) {
		FlowGraph g = new FlowGraph();
		for (int i = 0; i < nodeCount; i++) {
			g.addNode(new ExampleNode(i + ""));
		}
		List<Node> nodes = g.getNodes();
		for (int i = 1; i < nodes.size(); i++) {

			g.addEdge(new Edge(nodes.get(i - 1), nodes.get(i)));
			g.addEdge(new Edge(nodes.get(i), nodes.get(i - 1)));
		}
		g.makeEntry(nodes.get(0));
		return g;

	}

	/**
	 * Rounds the count down to even, then adds a chain plus back edges from the i-th last node to
	 * the i-th node. For 5 this gives nodes 0..3 with 3->0 and 2->1, which are two nested loops.
	 */
	public static FlowGraph createLoopNestChain(int nodeCount) {
		FlowGraph g = new FlowGraph();
		for (int i = 0; i < nodeCount / 2 * 2; i++) {
			g.addNode(new ExampleNode(i + ""));
		}
		List<Node> nodes = g.getNodes();
		for (int i = 1; i < nodes.size(); i++) {

			g.addEdge(new Edge(nodes.get(i - 1), nodes.get(i)));
		}
		for (int i = 0; i < nodes.size() / 2; i++) {

			g.addEdge(new Edge(nodes.get(nodes.size() - i - 1), nodes.get(i)));
		}
		g.makeEntry(nodes.get(0));
		return g;

	}

	/**
	 * Node 0 is a hub with a two-way edge to every other node.
	 */
	public static FlowGraph createFan(int nodeCount) {
		FlowGraph g = new FlowGraph();
		for (int i = 0; i < nodeCount; i++) {
			g.addNode(new ExampleNode(i + ""));
		}
		List<Node> nodes = g.getNodes();
		for (int i = 1; i < nodes.size(); i++) {

			g.addEdge(new Edge(nodes.get(0), nodes.get(i)));
			g.addEdge(new Edge(nodes.get(i), nodes.get(0)));
		}
		g.makeEntry(nodes.get(0));
		return g;

	}
	
	/**
	 * Uses the odd count nodeCount/2*2+1. For 4 that is 5 nodes: 0 points to 1 and 2, while 1<->3
	 * and 2<->4 form cycles.
	 */
	public static FlowGraph createFan2(int nodeCount) {
		FlowGraph g = new FlowGraph();
		for (int i = 0; i < nodeCount / 2 * 2 + 1; i++) {
			g.addNode(new ExampleNode(i + ""));
		}
		List<Node> nodes = g.getNodes();
		for (int i = 1; i < nodes.size() / 2 + 1; i++) {

			g.addEdge(new Edge(nodes.get(0), nodes.get(i)));
			g.addEdge(new Edge(nodes.get(i), nodes.get(nodes.size() / 2 + i)));
			g.addEdge(new Edge(nodes.get(nodes.size() / 2 + i), nodes.get(i)));
		}
		g.makeEntry(nodes.get(0));
		return g;

	}

}
