/*
 * Holds a complete directed graph with no self edges as a boolean adjacency matrix built in the
 * constructor. It prints the graph in DOT form either by a plain double loop or by a depth-first
 * walk that uses marks to visit each node once. counter and size are shared across the steps: each
 * step resets counter, and the caller must read both through getData before the next step
 * overwrites them. recursivePrint reports its own phases to visitors fetched from Main by name.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

public class Graph implements Algorithm {

    private final boolean[] marks;
    private final boolean[][] edges;

    private int counter;

    private int size;

    public Graph(int nodes) {
        marks = new boolean[nodes];
        edges = new boolean[nodes][nodes];
        counter = 0;
        size = nodes * nodes;
        // Leaves counter at n + n*n, for example 12 for 3 nodes, which a visitor reads right after
        // construction.
        makeComplete(nodes);
    }

    private void makeComplete(int nodes) {
        outer: for (int i = 0; i < nodes; i++) {
            counter++;
            inner: for (int j = 0; j < nodes; j++) {
                counter++;
                if (i != j) {
                    edges[i][j] = true;
                }
            }
        }
    }

    public int getNumberOfNodes() {
        return marks.length;
    }

    public String getData() {
        return size + "\t" + counter + "\n";
    }

    public void printToDot() {
        System.out.println("digraph G {");
        counter = 0;
        outer: for (int i = 0; i < getNumberOfNodes(); i++) {
            counter++;
            System.out.println("  " + i);
            inner: for (int j = 0; j < getNumberOfNodes(); j++) {
                counter++;
                if (edges[i][j]) {
                    System.out.println("  " + i + " -> " + j);
                }
            }
        }
        System.out.println("}");
    }

    public void recursivePrint(Main main) {
        counter = 0;
        size = getNumberOfNodes();
        outermark: for (int i = 0; i < getNumberOfNodes(); i++) {
            counter++;
            marks[i] = false;
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            accept(main.getVisitor("mark"));
        }
        
        counter = 0;
        // Over the walk, counter grows by one per outer pass, per recursive call and per inner
        // pass, reaching 2n² + 2n; for 2 nodes that is 12.
        size = (getNumberOfNodes() * getNumberOfNodes());
        System.out.println("digraph G {");
        outer: for (int i = 0; i < getNumberOfNodes(); i++) {
            counter++;
            if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                System.out.println(marks[i]);
            }
            recursivePrintFrom(i);
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            accept(main.getVisitor("recursivePrint"));
        }
        
        System.out.println("}");
    }

    public void recursivePrintFrom(final int pos) {
        counter++;
        if (!marks[pos] && getNumberOfNodes() > 0) {
            marks[pos] = true;
            System.out.println("  " + pos);
            boolean[] positions = edges[pos];
            inner: for (int j = 0; j < getNumberOfNodes(); j++) {
                counter++;
                if (positions[j]) {
                    System.out.println("  " + pos + " -> " + j);
                }
                // Recurses for every j, edge or not; the mark check returns at once for visited
                // nodes, and the nesting depth grows with the node count.
                recursivePrintFrom(j);
            }
        }
    }

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

}
