/*
 * Command-line driver that builds complete directed graphs for every node count from 0 to the
 * given maximum and prints each one twice in DOT form. With
 * Configuration.ENABLE_MANUAL_INSTRUMENTATION on, it creates four counter visitors, one per
 * measured step, and keeps them in fields. Graph.recursivePrint fetches the mark and
 * recursivePrint visitors through getVisitor, while testForSize passes the graph to the other two
 * after construction and after printToDot. A repetition-tree visitor sees the harness and the
 * first graph, and at the end the harness goes to every counter visitor.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {
    private static final Random rnd = new Random(0);
    
    private AlgorithmCounterVisitor makeCompleteVisitor = null;
    private AlgorithmCounterVisitor recursivePrintVisitor = null;
    private AlgorithmCounterVisitor markVisitor = null;
    private AlgorithmCounterVisitor printToDotVisitor = null;
    
    /**
     * Returns null for an unknown name, and for every name when instrumentation is off, because
     * the fields then stay null.
     */
    public AlgorithmVisitor getVisitor(String method) {
        if (method.equals("makeComplete")) {
            return makeCompleteVisitor;
        } else if (method.equals("printToDot")) {
            return printToDotVisitor;
        } else if (method.equals("mark")) {
            return markVisitor;
        } else if (method.equals("recursivePrint")) {
            return recursivePrintVisitor;
        }
        return null;
    }

    public static void main(String[] args) {
        // args[0] must be present and must be an integer, or this line throws.
        int nodes = Integer.parseInt(args[0]);
        System.out.println("Complete directed graph with nodes in [0," + nodes + "]");
        System.out.println("=> edges in [0," + computeEdgeCount(nodes) + "]");
        new Main().harness(nodes);
    }
    
    public void harness(int maxNodes) {
        
        boolean first = true;
        AlgorithmRepetitionTreeVisitor aptVisitor = null;

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            markVisitor = new AlgorithmCounterVisitor("mark", "/src/ch/usi/inf/sape/algoprof/example/graph/directed/adjacencymatrix/basic/", "boolean[] nodes modification");
            makeCompleteVisitor = new AlgorithmCounterVisitor("makeComplete", "/src/ch/usi/inf/sape/algoprof/example/graph/directed/adjacencymatrix/basic/", "boolean[][] edges modification");
            printToDotVisitor = new AlgorithmCounterVisitor("printToDot", "/src/ch/usi/inf/sape/algoprof/example/graph/directed/adjacencymatrix/basic/", "boolean[][] edges traversal");
            recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint", "/src/ch/usi/inf/sape/algoprof/example/graph/directed/adjacencymatrix/basic/", "boolean[][] edges traversal");

            aptVisitor = new AlgorithmRepetitionTreeVisitor();
            accept(aptVisitor);
        }

        // The bound is inclusive, so maxNodes+1 graphs are built and the first one has zero nodes.
        for (int nodes = 0; nodes <= maxNodes; nodes++) {
            Graph graph = testForSize(nodes, first);
            if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                first = false;
                graph.accept(aptVisitor);
            }
            
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            accept(makeCompleteVisitor);
            accept(recursivePrintVisitor);
            accept(printToDotVisitor);
            accept(markVisitor);
        }
    }
    
    private static int computeEdgeCount(int nodes) {
        // Computes n² − n, for example 20 edges for 5 nodes and 0 for 0 or 1 node; n*n wraps past
        // the int range above 46340 nodes.
        return (nodes * nodes) - nodes;
    }

    private Graph testForSize(int nodes, boolean first) {
        System.out.println("--- nodes=" + nodes + " ---");
        System.out.println("--> edges=" + computeEdgeCount(nodes));
        Graph graph = new Graph(nodes);
        
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            // Read now, because printToDot next resets the counter that makeComplete left.
            graph.accept(makeCompleteVisitor);
        }

        System.out.println("printToDot");
        graph.printToDot();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            graph.accept(printToDotVisitor);
        }

        System.out.println("recursivePrint");
        // No accept follows, because recursivePrint hands itself to its visitors.
        graph.recursivePrint(this);


        return graph;
    }

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }
}
