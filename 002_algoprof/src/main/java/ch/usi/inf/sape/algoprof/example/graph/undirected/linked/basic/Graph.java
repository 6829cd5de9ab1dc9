/*
 * Builds a graph in which each new node is linked to every node created before it, then prints it
 * twice: once by a flat scan and once by depth-first recursion. A shared counter tallies loop
 * steps, and each operation resets it first, so getData pairs the size with the cost of the most
 * recent operation. recursivePrint also hands the graph to visitors fetched from the owning Main,
 * which must create them before that call.
 */
package ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.ArrayList;

public class Graph implements Algorithm {

    private final ArrayList<Node> nodes = new ArrayList<Node>();

    /**
     * Supplies the "mark" and "recursivePrint" visitors that recursivePrint looks up by name.
     */
    private Main main;

    private int counter;
    private int size;

    public Graph(int size, Main main) {
        this.main = main;
        this.counter = 0;
        this.size = size;
        makeComplete(size);
    }

    /**
     * The inner loop reads the list size before the new node is added, so node i gets neighbors
     * 0..i-1 only. The counter grows by n plus n(n-1)/2; for n=3 that is 3+0+1+2=6.
     */
    private void makeComplete(int n) {
        for (int i = 0; i < n; i++) {
            this.counter++;
            Node node = new Node();
            node.setId(i);
            for (int j = 0; j < getNumberOfNodes(); j++) {
                this.counter++;
                node.addNeighbor(getNode(j));
            }
            addNode(node);
        }
    }

    public void addNode(Node node) {
        nodes.add(node);
    }

    public int getNumberOfNodes() {
        return nodes.size();
    }

    public Node getNode(int index) {
        return nodes.get(index);
    }

    /**
     * Counter ends as the node count plus the sum of all degrees.
     */
    public void printToDot() {
        System.out.println("graph G {");
        this.counter = 0;
        for (int i = 0; i < getNumberOfNodes(); i++) {
            this.counter++;
            Node node = getNode(i);
            System.out.println("  " + node.getId());
            for (int j = 0; j < node.getDegree(); j++) {
                this.counter++;
                Node neigh = node.getNeighbor(j);
                System.out.println("  " + node.getId() + " -- " + neigh.getId());
            }
        }
        System.out.println("}");
    }

    public void recursivePrint() {
        this.counter = 0;
        // Size is refreshed from the node list, so getData reports the nodes actually present.
        this.size = getNumberOfNodes();
        for (int i = 0; i < getNumberOfNodes(); i++) {
            this.counter++;
            getNode(i).clear();
        }
        // This runs after the clear loop, so the mark visitor sees a counter equal to the node
        // count.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
        	this.accept(main.getVisitor("mark"));
        }
        System.out.println("graph G {");
        this.counter = 0;
        for (int i = 0; i < getNumberOfNodes(); i++) {
            this.counter++;
            recursivePrintFrom(getNode(i));
        }
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
        	this.accept(main.getVisitor("recursivePrint"));
        }
        System.out.println("}");
    }

    /**
     * Each neighbor costs two counter steps, one before and one after the recursive call. An edge
     * line is printed even when the neighbor is already marked, and the call then returns at once.
     */
    public void recursivePrintFrom(Node node) {
        if (!node.isMarked() && getNumberOfNodes() > 0) {
            node.mark();
            System.out.println("  " + node.getId());
            for (int i = 0; i < node.getDegree(); i++) {
                this.counter++;
                Node neigh = node.getNeighbor(i);
                System.out.println("  " + node.getId() + " -- " + neigh.getId());
                recursivePrintFrom(neigh);
                this.counter++;
            }
        }
    }

    public String getData() {
        return size + "\t" + counter + "\n";
    }

	@Override
	public void accept(AlgorithmVisitor visitor) {
		visitor.visit(this);
		
	}
}
