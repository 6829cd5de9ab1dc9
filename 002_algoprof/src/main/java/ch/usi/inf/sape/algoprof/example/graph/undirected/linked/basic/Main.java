/*
 * Drives the graph example: for every size from 0 to the command-line maximum it builds a graph
 * and prints it with both printers. When manual instrumentation is on, each run is fed to counter
 * visitors. The visitors live in fields so that Graph can fetch the mark and recursivePrint ones
 * by name through getVisitor during its own run, so harness creates them before any graph is
 * built. Only the size-0 graph goes to the repetition-tree visitor, and Main passes itself to
 * every counter visitor after all sizes finish.
 */
package ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {

    private static final Random RANDOM = new Random(0);

	private AlgorithmCounterVisitor makeVisitor = null;
	private AlgorithmCounterVisitor recursivePrintVisitor = null;
	private AlgorithmCounterVisitor markVisitor = null;
	private AlgorithmCounterVisitor toDotVisitor = null;

	/**
	 * Returns null for an unknown name. It also returns null for every name while instrumentation
	 * is off, because the fields are then never set.
	 */
	public AlgorithmVisitor getVisitor(String name) {
		if (name.equals("makeComplete")) {
			return makeVisitor;
		} else if (name.equals("printToDot")) {
			return toDotVisitor;
		} else if (name.equals("mark")) {
			return markVisitor;
		} else if (name.equals("recursivePrint")) {
			return recursivePrintVisitor;
		}
		return null;
	}

	public static void main(String[] args) {
        // The first argument is required and must parse as an int.
        int maxNodes = Integer.parseInt(args[0]);
        System.out.println("Complete undirected graph with nodes in [0," + maxNodes + "]");
        System.out.println("=> edges in [0," + computeEdgeCount(maxNodes) + "]");
        new Main().harness(maxNodes);
    }

	public void harness(int maxSize) {
		// Stays true while instrumentation is off, since it is only cleared inside the
		// instrumented branch.
		boolean first = true;
		AlgorithmRepetitionTreeVisitor visitor = null;
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
	        markVisitor = new AlgorithmCounterVisitor("mark", "/src/ch/usi/inf/sape/algoprof/example/graph/undirected/linked/basic/",
	                " modification");
	        makeVisitor = new AlgorithmCounterVisitor("makeComplete",
					"/src/ch/usi/inf/sape/algoprof/example/graph/undirected/linked/basic/",
					"Node=>java.util.List<Node> modification");
	        toDotVisitor = new AlgorithmCounterVisitor("printToDot",
					"/src/ch/usi/inf/sape/algoprof/example/graph/undirected/linked/basic/",
					"Node=>java.util.List<Node> traversal");
	        recursivePrintVisitor = new AlgorithmCounterVisitor(
					"recursivePrint",
					"/src/ch/usi/inf/sape/algoprof/example/graph/undirected/linked/basic/",
					"Node=>java.util.List<Node> traversal");
			visitor = new AlgorithmRepetitionTreeVisitor();
			accept(visitor);
		}

        // The bound is inclusive, so maxSize+1 graphs are built, starting with an empty one.
        for (int i = 0; i <= maxSize; i++) {
            Graph result = testForSize(i, first);
            if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            	first = false;
            	result.accept(visitor);
            }
        }

		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(makeVisitor);
			accept(recursivePrintVisitor);
			accept(toDotVisitor);
			accept(markVisitor);
		}
	}

	/**
	 * Edge count of a complete graph, n(n-1)/2: 4 nodes give (16-4)/2 = 6. The product overflows
	 * int above 46340 nodes.
	 */
	private static int computeEdgeCount(int nodeCount) {
        return (nodeCount * nodeCount - nodeCount) / 2;
    }

	private Graph testForSize(int size, boolean first) {
        System.out.println("--- nodes=" + size + " ---");
        System.out.println("--> edges=" + computeEdgeCount(size));
        // Passing this lets the graph fetch visitors from this Main inside recursivePrint. Each
        // accept below comes straight after its operation, because the next operation resets the
        // graph's counter.
        Graph graph = new Graph(size, this);
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
        	graph.accept(makeVisitor);
        }
        System.out.println("printToDot");
        graph.printToDot();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
        	graph.accept(toDotVisitor);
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
