/*
 * Runs complete directed graphs with mirrored successor and predecessor lists for every node count
 * from 0 to a bound read from the command line. For each count it builds, prints and recursively
 * prints one graph. With manual instrumentation on, harness creates one named counter visitor per
 * phase before any graph exists, since Graph looks them up through getVisitor during construction
 * and traversal. Afterwards it passes this object to each of them. A repetition tree visitor sees
 * this object and the first graph, of size 0.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {

	private final static Random RANDOM = new Random(0);
	private AlgorithmCounterVisitor makeVisitor = null;
	private AlgorithmCounterVisitor makeNodesVisitor = null;
	private AlgorithmCounterVisitor recursivePrintVisitor = null;
	private AlgorithmCounterVisitor markVisitor = null;
	private AlgorithmCounterVisitor toDotVisitor = null;

	/**
	 * Maps a phase name to its counter visitor. Unknown names, and all names before harness sets
	 * the fields, yield null.
	 */
	public AlgorithmVisitor getVisitor(String string) {
		if (string.equals("makeComplete"))
			return makeVisitor;
		else if (string.equals("printToDot"))
			return toDotVisitor;
		else if (string.equals("mark"))
			return markVisitor;
		else if (string.equals("recursivePrint"))
			return recursivePrintVisitor;
		else if (string.equals("makeNodes"))
			return makeNodesVisitor;
		return null;
	}

	public static void main(String[] args) {
		// Without an argument this throws ArrayIndexOutOfBoundsException; a non-numeric one throws
		// NumberFormatException.
		int maxNodes = Integer.parseInt(args[0]);
		System.out.println("Complete directed graph with nodes in [0,"
				+ maxNodes + "]");
		System.out.println("=> edges in [0," + computeEdgeCount(maxNodes) + "]");
		new Main().harness(maxNodes);
	}

	// Generates a number of test computations
	public void harness(int maxNodes) {

		boolean first = true;
		AlgorithmRepetitionTreeVisitor visitor = null;
		// These must exist before the loop, because the first Graph constructor already asks for
		// makeNodes and makeComplete.
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			this.markVisitor = new AlgorithmCounterVisitor("mark",
					"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic/bidi/",
					" modification");
			this.makeNodesVisitor = new AlgorithmCounterVisitor("makeNodes",
					"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic/bidi/",
					"java.util.List<Node> construction");
			this.makeVisitor = new AlgorithmCounterVisitor("makeComplete",
					"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic/bidi/",
					"Node=>java.util.List<Node> modification");
			this.toDotVisitor = new AlgorithmCounterVisitor("printToDot",
					"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic/bidi/",
					"Node=>java.util.List<Node> traversal");
			this.recursivePrintVisitor = new AlgorithmCounterVisitor(
					"recursivePrint",
					"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic/bidi/",
					"Node=>java.util.List<Node> traversal");

			visitor = new AlgorithmRepetitionTreeVisitor();
			this.accept(visitor);
		}
		// Inclusive bound: maxNodes = 3 builds four graphs, of sizes 0 to 3.
		for (int curNodes = 0; curNodes <= maxNodes; curNodes++) {
			Graph graph = testForSize(curNodes, first);
			// first is cleared on the first pass, so later graphs never reach the repetition tree
			// visitor.
			if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
				first = false;
				graph.accept(visitor);
			}
		}

		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			// Each counter visitor is handed this object once, after the whole sweep.
			this.accept(makeVisitor);
			this.accept(makeNodesVisitor);
			this.accept(recursivePrintVisitor);
			this.accept(toDotVisitor);
			this.accept(markVisitor);
		}
	}

	static private int computeEdgeCount(int nodeCount) {
		// For 5 nodes, 25 ordered pairs minus 5 self pairs leaves 20 edges.
		return nodeCount * nodeCount - nodeCount; // no self edges
	}

	// runs the computation for a given size and returns the graph
	private Graph testForSize(int currentNodes, boolean first) {
		// The edge count shown is computed from the formula, not read from the graph.
		System.out.println("--- nodes=" + currentNodes + " ---");
		System.out.println("--> edges=" + computeEdgeCount(currentNodes));

		Graph graph = new Graph(currentNodes, this);
		System.out.println("printToDot");
		graph.printToDot();

		// printToDot does not feed a visitor itself, so its visitor is fed here, while counter
		// still holds the printToDot tally; recursivePrint then resets it.
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			graph.accept(this.toDotVisitor);
		}

		System.out.println("recursivePrint");
		graph.recursivePrint();

		return graph;
	}

	@Override
	public void accept(AlgorithmVisitor visitor) {
		visitor.visit(this);
	}

}
