/*
 * Runs LoopForestFinder2 on example graphs and checks the nesting, headers and node-to-loop map of
 * the result.
 */
package ch.usi.inf.sape.graph;

import ch.usi.inf.sape.graph.algorithms.LoopForestFinder2;
import ch.usi.inf.sape.graph.example.ExampleGraphBuilder;
import ch.usi.inf.sape.graph.loop.Loop2;
import ch.usi.inf.sape.graph.loop.LoopForest2;

import junit.framework.TestCase;

public class LoopForestFinder2Test extends TestCase {

	private static Node node(FlowGraph g, String label) {
		for (Node n : g.getNodes()) {
			if (n.toString().equals(label)) {
				return n;
			}
		}
		return null;
	}

	public void testNestedLoops() {
		FlowGraph g = ExampleGraphBuilder.makeTarjan_1();
		LoopForest2 f = new LoopForestFinder2().find(g);
		// With labels index+1, makeTarjan_1 has edges 1->2, 2->3, 3->4, 4->3, 4->5, 5->2, 2->6:
		// cycle 2..5 is entered only at 2, cycle 3-4 only at 3, and 6 lies in none.
		assertEquals(1, f.getRoot().getChildren().size());
		Loop2 outer = f.getRoot().getChildren().get(0);
		assertEquals(1, outer.getChildren().size());
		Loop2 inner = outer.getChildren().get(0);
		assertEquals(node(g, "2"), outer.getHeaders().get(0));
		assertEquals(node(g, "3"), inner.getHeaders().get(0));
		assertSame(inner, f.getLoop(node(g, "4")));
		assertSame(f.getRoot(), f.getLoop(node(g, "6")));
		assertTrue(f.isHeader(node(g, "3")));
		assertFalse(f.isHeader(node(g, "4")));
	}

	public void testCycleEnteredTwiceHasTwoHeaders() {
		// Node 1 has edges to both 2 and 3, which form a cycle, so each has an in-edge from
		// outside it.
		FlowGraph g = ExampleGraphBuilder.makeHechtUllman_2_1_a();
		LoopForest2 f = new LoopForestFinder2().find(g);
		assertEquals(1, f.getRoot().getChildren().size());
		assertEquals(2, f.getRoot().getChildren().get(0).getHeaders().size());
	}

	public void testEntryInLoopIsHeader() {
		// Entry 1 lies on the cycle 1->2->3->4->1 and has no in-edge from outside it; it is a
		// header only because addLoop marks the graph entry.
		FlowGraph g = ExampleGraphBuilder.makeHechtUllman_6_5();
		LoopForest2 f = new LoopForestFinder2().find(g);
		assertTrue(f.isHeader(g.getEntryNode()));
	}
}
