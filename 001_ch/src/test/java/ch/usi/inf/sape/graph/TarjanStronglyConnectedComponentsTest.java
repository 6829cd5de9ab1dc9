/*
 * JUnit 3 tests of the Tarjan component finder on small hand-built graphs, checking how many
 * components it returns and which nodes they hold. Each test adds ExampleNodes and edges to a
 * fresh FlowGraph, sets an entry node where there are nodes, and calls the one-argument
 * getStronglyConnectedComponents.
 */
package ch.usi.inf.sape.graph;

import ch.usi.inf.sape.graph.algorithms.StronglyConnectedComponent;
import ch.usi.inf.sape.graph.algorithms.TarjanStronglyConnectedComponents;
import ch.usi.inf.sape.graph.example.ExampleNode;

import java.util.Set;

import junit.framework.TestCase;

public final class TarjanStronglyConnectedComponentsTest extends TestCase {

	/**
	 * Has no assertions and no entry node; it passes as long as the call does not throw.
	 */
	public void testEmpty() {
		FlowGraph g = new FlowGraph();
		new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
	}

	public void testSingleton() {
		FlowGraph g = new FlowGraph();
		Node n = new ExampleNode("1");
		g.addNode(n);
		g.makeEntry(n);
		
		Set<StronglyConnectedComponent> sccs = new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
		assertEquals(1, sccs.size());
		assertEquals(1, sccs.iterator().next().getNodes().size());
		assertEquals(n, sccs.iterator().next().getNodes().get(0));
	}
	
	/**
	 * A self-loop leaves the result unchanged at one component of one node, so telling it from a
	 * plain node is left to callers such as isNonTrivial in LoopForestFinder.
	 */
	public void testSingletonWithLoop() {
		FlowGraph g = new FlowGraph();
		Node n = new ExampleNode("1");
		g.addNode(n);
		g.addEdge(new Edge(n, n));
		g.makeEntry(n);
		
		Set<StronglyConnectedComponent> sccs = new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
		assertEquals(1, sccs.size());
		assertEquals(1, sccs.iterator().next().getNodes().size());
		assertEquals(n, sccs.iterator().next().getNodes().get(0));
	}
	
	/**
	 * Without any back edge each node forms its own component, giving 3.
	 */
	public void testChain() {
		FlowGraph g = new FlowGraph();
		Node n1 = new ExampleNode("1");
		Node n2 = new ExampleNode("2");
		Node n3 = new ExampleNode("3");
		g.addNode(n1);
		g.addNode(n2);
		g.addNode(n3);
		g.addEdge(new Edge(n1, n2));
		g.addEdge(new Edge(n2, n3));
		g.makeEntry(n1);
		
		Set<StronglyConnectedComponent> sccs = new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
		assertEquals(3, sccs.size());
	}
	
	public void testCycle() {
		FlowGraph g = new FlowGraph();
		Node n1 = new ExampleNode("1");
		Node n2 = new ExampleNode("2");
		Node n3 = new ExampleNode("3");
		g.addNode(n1);
		g.addNode(n2);
		g.addNode(n3);
		g.addEdge(new Edge(n1, n2));
		g.addEdge(new Edge(n2, n3));
		g.addEdge(new Edge(n3, n1));
		g.makeEntry(n1);
		
		Set<StronglyConnectedComponent> sccs = new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
		assertEquals(1, sccs.size());
		assertEquals(3, sccs.iterator().next().getNodes().size());
		assertEquals(true, sccs.iterator().next().getNodes().contains(n1));
		assertEquals(true, sccs.iterator().next().getNodes().contains(n2));
		assertEquals(true, sccs.iterator().next().getNodes().contains(n3));
	}
	
	/**
	 * The one-way edge n2->n3 keeps the two 2-cycles apart as {n1,n2} and {n3,n4}. Checking only
	 * the first component's size is enough because both hold 2 nodes, whatever order the set
	 * iterates in.
	 */
	public void testCycleEdgeCycle() {
		FlowGraph g = new FlowGraph();
		Node n1 = new ExampleNode("1");
		Node n2 = new ExampleNode("2");
		Node n3 = new ExampleNode("3");
		Node n4 = new ExampleNode("4");
		g.addNode(n1);
		g.addNode(n2);
		g.addNode(n3);
		g.addNode(n4);
		g.addEdge(new Edge(n1, n2));
		g.addEdge(new Edge(n2, n1));
		g.addEdge(new Edge(n2, n3));
		g.addEdge(new Edge(n3, n4));
		g.addEdge(new Edge(n4, n3));
		g.makeEntry(n1);
		
		Set<StronglyConnectedComponent> sccs = new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
		assertEquals(2, sccs.size());
		assertEquals(2, sccs.iterator().next().getNodes().size());
	}
	
	/**
	 * The shared node n2 joins the cycles n1<->n2 and n2<->n3 into a single component of 3.
	 */
	public void testCycleCycle() {
		FlowGraph g = new FlowGraph();
		Node n1 = new ExampleNode("1");
		Node n2 = new ExampleNode("2");
		Node n3 = new ExampleNode("3");
		g.addNode(n1);
		g.addNode(n2);
		g.addNode(n3);
		g.addEdge(new Edge(n1, n2));
		g.addEdge(new Edge(n2, n1));
		g.addEdge(new Edge(n2, n3));
		g.addEdge(new Edge(n3, n2));
		g.makeEntry(n1);
		
		Set<StronglyConnectedComponent> sccs = new TarjanStronglyConnectedComponents().getStronglyConnectedComponents(g);
		assertEquals(1, sccs.size());
		assertEquals(3, sccs.iterator().next().getNodes().size());
		assertEquals(true, sccs.iterator().next().getNodes().contains(n1));
		assertEquals(true, sccs.iterator().next().getNodes().contains(n2));
		assertEquals(true, sccs.iterator().next().getNodes().contains(n3));
	}
}
