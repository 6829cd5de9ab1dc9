/*
 * Builds a three-node call graph containing one loop node, finds its loop forest, and checks the
 * dot text FinalDotWriter produces for both the graph and the forest.
 */
package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.algorithms.LoopForestFinder;
import ch.usi.inf.sape.graph.dot.DefaultEdgeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.LoopNestingNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.NormalLoopNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.loop.LoopForest;
import ch.welsabex.inf.sp.tree.Snode;

import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

public class FinalDotWriterTest extends TestCase {

	public void testRendersCallGraphWithLoopsAndItsForest() {
		FlowGraph g = new FlowGraph();
		FullNode entry = new FullNode("ENTRY", Snode.Kind.NORMAL, 0);
		FullNode method = new FullNode("A.run", Snode.Kind.NORMAL, 1);
		FullNode loop = new FullNode("A.run-Loop1", Snode.Kind.LOOP, 0);
		g.addNode(entry);
		g.addNode(method);
		g.addNode(loop);
		g.addEdge(new FullEdge(entry, method, FullEdge.Type.INVOKESTATIC, FullEdge.Boundary.NOBOUNDARY));
		// The method-to-loop edge is no call, so it carries no invoke type.
		g.addEdge(new FullEdge(method, loop, null, FullEdge.Boundary.CLASSBOUNDARY));
		g.addEdge(new FullEdge(loop, method, FullEdge.Type.INVOKEVIRTUAL, FullEdge.Boundary.CLASSBOUNDARY));
		g.makeEntry(entry);
		// The only cycle is A.run -> A.run-Loop1 -> A.run, entered from ENTRY at A.run, so A.run
		// heads the single loop.
		LoopForest f = new LoopForestFinder().find(g);

		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		FinalDotWriter.renderToDotFully(pw, g, new LoopNestingNodeAttributeStringProvider(f),
				new NormalLoopNodeAttributeStringProvider(), new DefaultEdgeAttributeStringProvider());
		FinalDotWriter.renderLoopForest(pw, g, f);
		pw.flush();
		String dot = out.toString();
		// The expected strings are exact, bracket order included: each node gets one attribute
		// block from each node provider, the header filled red and the loop node grey.
		assertTrue(dot.contains("\"A.run\"[style=filled,fillcolor=red,label=\"A.run\"][label=\"A.run\"]"));
		assertTrue(dot.contains("\"A.run-Loop1\"[label=\"A.run-Loop1\"][style=filled,fillcolor=grey,label=\"A.run-Loop1\"]"));
		assertTrue(dot.contains("\"A.run-Loop1\" -> \"A.run\"[]"));
		// The forest node names its header, then the body with the header last, each name followed
		// by a space.
		assertTrue(dot.contains("\"A.run \" [label=\"head: A.run \\nbody: A.run-Loop1 A.run \"]"));
	}
}
