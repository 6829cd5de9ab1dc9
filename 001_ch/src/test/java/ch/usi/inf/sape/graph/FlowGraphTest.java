/*
 * Checks that FlowGraph.clone copies nodes, edges and entry into new objects linked to one
 * another, for sealed graphs and for graphs without an entry.
 */
package ch.usi.inf.sape.graph;

import ch.usi.inf.sape.graph.example.ExampleGraphBuilder;
import ch.usi.inf.sape.graph.example.ExampleNode;

import junit.framework.TestCase;

public class FlowGraphTest extends TestCase {

	public void testCloneCopiesStructure() throws CloneNotSupportedException {
		FlowGraph g = ExampleGraphBuilder.makeTarjan_1();
		FlowGraph c = g.clone();
		assertEquals(g.getNodes().size(), c.getNodes().size());
		assertEquals(g.getEdges().size(), c.getEdges().size());
		// The clone's entry is a new node, and its first edge starts at that new entry:
		// makeTarjan_1 adds edge 1->2 first, so a clone that kept old nodes would fail.
		assertNotSame(g.getEntryNode(), c.getEntryNode());
		assertSame(c.getEntryNode(), c.getEdges().get(0).getSource());
		assertTrue(c.getNodes().contains(c.getEdges().get(0).getTarget()));
		c.check(true);
	}

	public void testCloneOfASealedGraphAndOfOneWithoutEntry() throws CloneNotSupportedException {
		FlowGraph g = ExampleGraphBuilder.makeTarjan_1();
		g.seal();
		assertEquals(g.getNodes().size(), g.clone().getNodes().size());
		FlowGraph h = new FlowGraph();
		h.addNode(new ExampleNode("a"));
		FlowGraph c = h.clone();
		assertEquals(1, c.getNodes().size());
		assertNull(c.getEntryNode());
	}
}
