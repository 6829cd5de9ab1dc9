/*
 * Builds a complete directed graph of n nodes without self edges, then prints it in DOT form
 * twice: once by scanning each node's successor list, once by depth-first recursion from every
 * node. counter tallies loop iterations and size holds the input size that goes with them. Each
 * phase resets both, and getData reports them as a tab-separated line. When manual instrumentation
 * is on, the graph is handed to the owner's visitor named after the phase just ended. The owner is
 * assigned before makeComplete runs because that method already looks visitors up through it.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.ArrayList;

public class Graph implements Algorithm {

	private final ArrayList<Node> nodes = new ArrayList<>();
	private int counter = 0;
	private int size;
	private Main owner;

	public Graph(final int initialSize, final Main owner) {
		this.size = initialSize;
		this.owner = owner;
		makeComplete(initialSize);
	}

	/**
	 * For n = 3 the first loop leaves counter 3 with size 3. The nested loop then adds 3 + 9,
	 * ending at counter 12 with size 9. Only the 6 pairs with i != j become edges.
	 */
	private void makeComplete(final int size) {
		for (int i = 0; i < size; i++) {
			counter++;
			final Node newNode = new Node();
			newNode.setId(i);
			addNode(newNode);
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("makeNodes"));
		}
		counter = 0;
		this.size = size * size;

		for (int i = 0; i < size; i++) {
			counter++;
			final Node nodeI = getNode(i);
			for (int j = 0; j < size; j++) {
				counter++;
				final Node nodeJ = getNode(j);
				if (nodeI != nodeJ) {
					nodeI.addDirectSuccessor(nodeJ);
				}
			}
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("makeComplete"));
		}
	}

	public void addNode(final Node node) {
		nodes.add(node);
	}

	public int getNumberOfNodes() {
		return nodes.size();
	}

	public Node getNode(int i) {
		return nodes.get(i);
	}

	/**
	 * counter ends as nodes plus edges, n*n for a complete graph; size keeps the n*n set by
	 * makeComplete.
	 */
	public void printToDot() {
		System.out.println("digraph G {");
		counter = 0;
		for (int i = 0; i < getNumberOfNodes(); i++) {
			counter++;
			Node node = getNode(i);
			System.out.println("  " + node.getId());
			for (int j = 0; j < node.getOutDegree(); j++) {
				counter++;
				Node n = node.getDirectSuccessor(j);
				System.out.println("  " + node.getId() + " -> " + n.getId());
			}
		}
		System.out.println("}");
	}

	/**
	 * Marks are cleared first, or nodes marked by an earlier run would be skipped and print
	 * nothing.
	 */
	public void recursivePrint() {
		counter = 0;
		size = getNumberOfNodes();
		for (int i = 0; i < getNumberOfNodes(); i++) {
			counter++;
			getNode(i).clear();
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("mark"));
		}
		counter = 0;
		size = getNumberOfNodes() * getNumberOfNodes();
		System.out.println("digraph G {");
		for (int i = 0; i < getNumberOfNodes(); i++) {
			counter++;
			recursivePrintFrom(getNode(i));
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("recursivePrint"));
		}
		System.out.println("}");
	}

	/**
	 * A node prints itself and walks its successors only on its first visit, so each edge is
	 * printed once. counter gains two per edge, so n = 3 gives 3 + 2*6 = 15. Recursion can nest as
	 * deep as the number of nodes.
	 */
	public void recursivePrintFrom(Node node) {
		if (!node.isMarked() && getNumberOfNodes() > 0) {
			node.mark();
			System.out.println("  " + node.getId());
			for (int i = 0; i < node.getOutDegree(); i++) {
				counter++;
				Node n = node.getDirectSuccessor(i);
				System.out.println("  " + node.getId() + " -> " + n.getId());
				counter++;
				recursivePrintFrom(n);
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
