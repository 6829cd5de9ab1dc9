/*
 * Builds a complete directed graph whose nodes record both successors and predecessors, then
 * prints it in DOT form twice. The first pass scans successor lists; the second uses depth-first
 * recursion. counter and size are shared by all phases. Each phase resets them, and when manual
 * instrumentation is on, the graph goes to the owner's visitor for that phase. A visitor therefore
 * sees the values of the phase just ended. getData formats them as size, tab, counter.
 */
package ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.ArrayList;

public class Graph implements Algorithm {

	private final ArrayList<Node> nodes = new ArrayList<>();
	private Main owner;
	private int counter = 0;
	private int size;

	public Graph(final int graphSize, final Main owner) {
		this.size = graphSize;
		this.owner = owner;
		makeComplete(graphSize);
	}

	/**
	 * After the node loop, counter and size both equal n. For n = 3 the nested loop then adds 3 +
	 * 9, giving counter 12 against size 9. Each of the 6 edges is stored twice, as a successor of
	 * its source and a predecessor of its target, so the two lists mirror each other.
	 */
	private void makeComplete(final int size) { // O(n^2)
		for (int i = 0; i < size; i++) { // O(n)
			counter++;
			final Node node = new Node();
			node.setId(i);
			addNode(node);
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("makeNodes"));
		}
		counter = 0;
		this.size = size * size;

		for (int i = 0; i < size; i++) { // O(n^2)
			counter++;
			final Node node1 = getNode(i);
			for (int j = 0; j < size; j++) {
				counter++;
				final Node node2 = getNode(j);
				if (node1 != node2) {
					node1.addDirectSuccessor(node2);
					node2.addDirectPredecessor(node1);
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

	public Node getNode(final int i) {
		return nodes.get(i);
	}

	/**
	 * Only successor lists are walked, so every edge prints once. counter ends at n plus edges, 9
	 * for n = 3.
	 */
	public void printToDot() {
		System.out.println("digraph G {");
		counter = 0;
		for (int i = 0; i < getNumberOfNodes(); i++) { // O(E)
			counter++;
			final Node node = getNode(i);
			System.out.println("  " + node.getId());
			for (int j = 0; j < node.getOutDegree(); j++) {
				counter++;
				final Node n = node.getDirectSuccessor(j);
				System.out.println("  " + node.getId() + " -> " + n.getId());
			}
		}
		System.out.println("}");
	}

	/**
	 * Clearing comes first so that marks left by an earlier traversal do not suppress output.
	 */
	public void recursivePrint() { // O(n^2)
		counter = 0;
		size = getNumberOfNodes();
		for (int i = 0; i < getNumberOfNodes(); i++) { // O(n)
			counter++;
			getNode(i).clear();
		}

		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("mark"));
		}

		// size becomes n*n here, while counter starts again from zero.
		System.out.println("digraph G {");
		counter = 0;
		size = getNumberOfNodes() * getNumberOfNodes();
		for (int i = 0; i < getNumberOfNodes(); i++) { // O(n^2)
			counter++;
			recursivePrintFrom(getNode(i));
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(owner.getVisitor("recursivePrint"));
		}
		System.out.println("}");
	}

	/**
	 * A node's successors are walked only on its first visit, so each edge prints once even though
	 * many nodes reach the same target. counter gains two per edge, once before and once after the
	 * recursive call, giving 3 + 12 = 15 for n = 3.
	 */
	public void recursivePrintFrom(final Node node) {
		if (!node.isMarked() && getNumberOfNodes() > 0) {
			node.mark();
			System.out.println("  " + node.getId());
			for (int i = 0; i < node.getOutDegree(); i++) { // O(n)
				if (getNumberOfNodes() > 0) {
					counter++;
					Node n = node.getDirectSuccessor(i);
					System.out.println("  " + node.getId() + " -> " + n.getId());
					recursivePrintFrom(n);
					counter++;
				}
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
