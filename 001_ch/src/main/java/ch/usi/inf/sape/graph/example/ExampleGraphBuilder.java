package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;

/**
 * Small example flow graphs; the first node is the entry.
 */
public class ExampleGraphBuilder {

	/**
	 * Builds a graph of the given nodes, with an edge from
	 * edges[i] to edges[i + 1] for each even i.
	 */
	private static FlowGraph make(String[] labels, int... edges) {
		FlowGraph g = new FlowGraph();
		Node[] nodes = new Node[labels.length];
		for (int i = 0; i < labels.length; i++) {
			nodes[i] = new ExampleNode(labels[i]);
			g.addNode(nodes[i]);
		}
		for (int i = 0; i < edges.length; i += 2) {
			g.addEdge(new Edge(nodes[edges[i]], nodes[edges[i + 1]]));
		}
		g.makeEntry(nodes[0]);
		return g;
	}

	private static FlowGraph make(int nodeCount, int... edges) {
		String[] labels = new String[nodeCount];
		for (int i = 0; i < nodeCount; i++) {
			labels[i] = (i + 1) + "";
		}
		return make(labels, edges);
	}

	/** A getter that calls the getter of the next element, of either class. */
	public static FlowGraph makeGetterExample() {
		return make(new String[] {"Client.main", "A.get", "B.get"},
				0, 1, 0, 2, 1, 1, 1, 2, 2, 1, 2, 2);
	}

	public static FlowGraph makeGetterWithNonPolymorphicEntryExample() {
		return make(new String[] {"Client.main", "A.get", "B.get"},
				0, 1, 1, 1, 1, 2, 2, 1, 2, 2);
	}

	/** Double dispatch: accept calls visit, visit calls accept of the children. */
	public static FlowGraph makeVisitorExample() {
		return make(new String[] {"Client.main", "A.accept", "B.accept", "Visitor.visitA", "Visitor.visitB"},
				0, 1, 0, 2, 1, 3, 2, 4, 3, 1, 3, 2, 4, 1, 4, 2);
	}

	public static FlowGraph makeVisitorWithNonPolymorphicEntryExample() {
		return make(new String[] {"Client.main", "A.accept", "B.accept", "Visitor.visitA", "Visitor.visitB"},
				0, 1, 1, 3, 2, 4, 3, 1, 3, 2, 4, 1, 4, 2);
	}

	public static FlowGraph makeEntryToTwoSelfLoops() {
		return make(3, 0, 1, 0, 2, 1, 1, 2, 2);
	}

	/** Nested loops. */
	public static FlowGraph makeTarjan_1() {
		return make(6, 0, 1, 1, 2, 2, 3, 3, 2, 3, 4, 4, 1, 1, 5);
	}

	/** A cycle entered at two nodes. */
	public static FlowGraph makeExample() {
		return make(4, 0, 1, 0, 2, 1, 2, 2, 1, 2, 3);
	}

	/** A loop with a branch in its body. */
	public static FlowGraph makeTest() {
		return make(5, 0, 1, 1, 2, 1, 3, 2, 1, 3, 1, 1, 4);
	}

	public static FlowGraph makeHechtUllman_2_1_a() {
		return make(3, 0, 1, 0, 2, 1, 2, 2, 1);
	}

	public static FlowGraph makeHechtUllman_2_3_a() {
		return make(4, 0, 1, 0, 2, 1, 3, 3, 2, 2, 1);
	}

	public static FlowGraph makeHechtUllman_4_1() {
		return make(6, 0, 1, 1, 2, 1, 3, 2, 4, 3, 4, 4, 1, 4, 5);
	}

	public static FlowGraph makeHechtUllman_4_2() {
		return make(5, 0, 1, 1, 2, 2, 2, 2, 3, 3, 1, 3, 4);
	}

	public static FlowGraph makeHechtUllman_4_3() {
		return make(4, 0, 1, 0, 2, 1, 2, 2, 1, 2, 3, 3, 0);
	}

	public static FlowGraph makeHechtUllman_6_1_a() {
		return make(4, 0, 1, 1, 2, 1, 3, 2, 3, 3, 2);
	}

	public static FlowGraph makeHechtUllman_6_2() {
		return make(4, 0, 1, 0, 2, 0, 3, 1, 2, 2, 3, 3, 1);
	}

	public static FlowGraph makeHechtUllman_6_3_b() {
		return make(5, 0, 1, 1, 2, 1, 3, 2, 4, 3, 4, 4, 2);
	}

	public static FlowGraph makeHechtUllman_6_3_c() {
		return make(5, 0, 1, 1, 2, 1, 3, 2, 4, 3, 4, 4, 2, 4, 3);
	}

	public static FlowGraph makeHechtUllman_6_4() {
		return make(5, 0, 1, 1, 2, 1, 3, 2, 3, 3, 2, 3, 4, 4, 1);
	}

	public static FlowGraph makeHechtUllman_6_5() {
		return make(4, 0, 1, 1, 2, 2, 1, 2, 3, 3, 0);
	}
}
