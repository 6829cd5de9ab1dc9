/*
 * Builds one DOT diagram per example package: visits record nodes labelled by class, method and
 * number, link them by edges and group them into captioned, indexed subgraphs. Most packages need
 * two visits that share dw. The Main visit replaces dw with a fresh DotWriter and adds the harness
 * node. The data-structure visit then adds its regions, links them to the harness through a
 * literal id string, and calls writeToDot on the package's source folder. So the Main visit must
 * come first; visits on node and value types add nothing, and the InsertionSortAlgorithm and
 * insertion3 Main visits each build and write a whole diagram alone.
 */
package ch.usi.inf.sape.algoprof.statistics;

import ch.usi.inf.sape.algoprof.example.array.multidimensional.IntegerArray;
import ch.usi.inf.sape.algoprof.example.array.multidimensional.Main;
import ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Graph;
import ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Node;
import ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.ArrayList;
import ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.PingValue;
import ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.PongValue;
import ch.usi.inf.sape.algoprof.example.list.linked.basic.LinkedList;
import ch.usi.inf.sape.algoprof.example.list.linked.inheritance.PingNode;
import ch.usi.inf.sape.algoprof.example.list.linked.inheritance.PongNode;
import ch.usi.inf.sape.algoprof.example.sort.insertion.List;
import ch.usi.inf.sape.algoprof.example.sort.insertion2.InsertionSortAlgorithm;
import ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary.BinaryTree;
import ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.NaryTree;

/**
 * Each overload draws a fixed picture: numbers, captions and edges are hard-coded per example
 * type, and the only thing read from the visited object is its runtime simple class name.
 */
public class AlgorithmRepetitionTreeVisitor implements AlgorithmVisitor {

	/**
	 * Writer for the diagram being assembled. It is reassigned on every Main visit and in the
	 * InsertionSortAlgorithm and insertion3 visits, so nodes from one package do not carry over
	 * into the next package's output. After the no-argument constructor it stays null until such a
	 * visit runs.
	 */
	private DotWriter dw;
	
	/**
	 * Leaves dw null, so a structure visit such as visit(Graph) that runs before any Main visit
	 * throws NullPointerException at its first createNode call.
	 */
	public AlgorithmRepetitionTreeVisitor() {
	}
	
	/**
	 * The given writer is used only until the first visit that assigns dw: structure visits made
	 * before then add to it, and a Main visit discards it.
	 */
	public AlgorithmRepetitionTreeVisitor(DotWriter dw) {
		this.dw = dw;
	}
	
	/**
	 * Adds two regions for the multidimensional array example, both hanging off the harness node:
	 * fillArray 23 then 26, and traverse 35 then 37. It then writes the file, relying on
	 * visit(Main) having already created dw and the harness node.
	 */
	@Override
	public void visit(IntegerArray c) {
		String filling1 = dw.createNode(c.getClass().getSimpleName(), "fillArray", 23, true);
		String filling2 = dw.createNode(c.getClass().getSimpleName(), "fillArray", 26, true);
		// The literal "Main_harness_17" repeats the simple class name, method and number that
		// visit(Main) passed to createNode. Renumbering the harness there means changing this
		// string and the one a few lines below as well.
		dw.connect("Main_harness_17", filling1);
		// The edge from the first fillArray node to the second nests one under the other, giving
		// the chain harness → 23 → 26.
		dw.connect(filling1, filling2);
		// Index 2 follows the harness subgraph's 1, and the traversing region takes 3. The third
		// argument is a running index within this diagram, and "size" is the label both array
		// regions share.
		dw.createSubgraph("filling int[][] array", "size", 2);
		
		String traversing1 = dw.createNode(c.getClass().getSimpleName(), "traverse", 35, true);
		String traversing2 = dw.createNode(c.getClass().getSimpleName(), "traverse", 37, true);
		dw.connect("Main_harness_17", traversing1);
		dw.connect(traversing1, traversing2);
		dw.createSubgraph("traversing int[][] array", "size", 3);
		
		
		// The folder is built from the JVM's user.dir property, so where the file lands depends on
		// the directory the process was started from.
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/array/multidimensional");
	}

	/**
	 * Starts a new diagram for the multidimensional array package. It holds only the harness node,
	 * number 17, in subgraph 1, and nothing is written until visit(IntegerArray) runs.
	 */
	@Override
	public void visit(Main v) {
		// Replacing dw here is what keeps packages apart; without it, nodes from a previously
		// visited example would end up in this package's file.
		dw = new DotWriter();
		
		// The returned id is dropped because the structure visit refers to this node through the
		// literal string instead.
		dw.createNode(v.getClass().getSimpleName(), "harness", 17, true);
		dw.createSubgraph("Harness", "size", 1);
	}
	
	/**
	 * Same layout as visit(IntegerArray) for the local variant, with its own numbers: fillArray
	 * 20→22 and traverse 33→35, both under harness 30. Both classes share the simple name, so
	 * their nodes are told apart only by number and output folder.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.array.multidimensional.local.IntegerArray c) {
		String filling1 = dw.createNode(c.getClass().getSimpleName(), "fillArray", 20, true);
		String filling2 = dw.createNode(c.getClass().getSimpleName(), "fillArray", 22, true);
		// Must match the 30 used in the local Main visit, not the 17 from the other
		// multidimensional package.
		dw.connect("Main_harness_30", filling1);
		dw.connect(filling1, filling2);
		dw.createSubgraph("filling int[][] array", "size", 2);
		
		String traversing1 = dw.createNode(c.getClass().getSimpleName(), "traverse", 33, true);
		String traversing2 = dw.createNode(c.getClass().getSimpleName(), "traverse", 35, true);
		dw.connect("Main_harness_30", traversing1);
		dw.connect(traversing1, traversing2);
		dw.createSubgraph("traversing int[][] array", "size", 3);
		
		
		// Writes into the local subfolder, keeping this diagram separate from the sibling
		// package's file.
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/array/multidimensional/local");
	}

	/**
	 * Local counterpart of visit(Main): a fresh writer holding harness node 30 in subgraph 1.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.array.multidimensional.local.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 30, true);
		dw.createSubgraph("Harness", "size", 1);
	}
	
	/**
	 * Adjacency-matrix graph, with regions 2 to 5 all under harness 38: makeComplete 20→21;
	 * printToDot 35→37; a lone recursivePrint 48; and a three-level chain recursivePrint 53 →
	 * recursivePrintFrom 68 → recursivePrintFrom 64.
	 */
	@Override
	public void visit(Graph c) {
		String creating1 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 20, true);
		String creating2 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 21, true);
		dw.connect("Main_harness_38", creating1);
		dw.connect(creating1, creating2);
		// The doubled backslashes leave a literal backslash followed by n in the Java string
		// rather than a newline character, so the caption carries that escape sequence through to
		// the DOT output.
		dw.createSubgraph("creating graph\\nnode points to all nodes\\nbool edges[node][node]", "nodes*nodes", 2);
				
		String traversing1 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 35, true);
		String traversing2 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 37, true);
		dw.connect("Main_harness_38", traversing1);
		dw.connect(traversing1, traversing2);
		dw.createSubgraph("print graph", "nodes*nodes", 3);
		
		// A single node with no inner edge: this region has one level, and its size label is
		// "nodes" rather than "nodes*nodes".
		String recursivePrint1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 48, true);
		dw.connect("Main_harness_38", recursivePrint1);
		dw.createSubgraph("mark nodes", "nodes", 4);

		String recursivePrint2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 53, true);
		// Created with false, unlike its neighbours. Node 64 is placed below 68 because the edge
		// order, not the numeric order, sets the nesting.
		String recursivePrintFrom1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 68, false);
		String recursivePrintFrom2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 64, true);
		dw.connect("Main_harness_38", recursivePrint2);
		// Edges run recursivePrint 53 → recursivePrintFrom 68 → recursivePrintFrom 64, making this
		// chain three nodes deep below the harness.
		dw.connect(recursivePrint2, recursivePrintFrom1);
		dw.connect(recursivePrintFrom1, recursivePrintFrom2);
		dw.createSubgraph("recursively print graph", "nodes*nodes", 5);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/graph/directed/adjacencymatrix/basic");
	}

	/**
	 * Harness for the adjacency-matrix example: number 38, subgraph 1, size label "nodes".
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 38, true);
		dw.createSubgraph("Harness", "nodes", 1);
	}
	
	/**
	 * Harness for the linked directed graph, at number 62. Unlike the adjacency-matrix harness it
	 * takes subgraph index 0, and the matching Graph visit counts its regions from 1.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 62, true);
		dw.createSubgraph("Harness", "nodes", 0);
	}	
	
	/**
	 * Node objects add nothing to the diagram, so this override is empty.
	 */
	@Override
	public void visit(Node c) {
		
	}

	/**
	 * Linked directed graph, with everything under harness 62. It has the same print and mark
	 * regions as the adjacency version, plus an extra first region: a lone makeComplete 26 for
	 * creating nodes, ahead of the makeComplete 37→40 chain.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Graph c) {
		String creating1 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 26, true);
		// The first makeComplete node stands alone in subgraph 1, while 37 and 40 form subgraph 2,
		// so the same method appears as two separate regions.
		dw.connect("Main_harness_62", creating1);
		dw.createSubgraph("creating nodes", "util.List<Node>", 1);
				
		String creating2 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 37, true);
		String creating3 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 40, true);
		dw.connect("Main_harness_62", creating2);
		dw.connect(creating2, creating3);
		dw.createSubgraph("creating graph\\nnode points to all nodes\\nutil.List<Node>", "nodes*nodes", 2);
				
		String traversing1 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 68, true);
		String traversing2 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 72, true);
		dw.connect("Main_harness_62", traversing1);
		dw.connect(traversing1, traversing2);
		dw.createSubgraph("print graph", "nodes*nodes", 3);
		
		String recursivePrint1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 87, true);
		dw.connect("Main_harness_62", recursivePrint1);
		dw.createSubgraph("mark nodes", "nodes", 4);

		String recursivePrint2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 97, true);
		// As in the adjacency-matrix version, recursivePrintFrom 115 is the parent of 111 in this
		// chain.
		String recursivePrintFrom1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 115, false);
		String recursivePrintFrom2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 111, true);
		dw.connect("Main_harness_62", recursivePrint2);
		dw.connect(recursivePrint2, recursivePrintFrom1);
		dw.connect(recursivePrintFrom1, recursivePrintFrom2);
		dw.createSubgraph("recursively print graph", "nodes*nodes", 5);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic");
	}

	/**
	 * Bidirectional linked graph: the same layout as the linked directed graph. It differs only in
	 * harness 60, printToDot 69→73, recursivePrint 86 and the bidi output folder.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Graph c) {
		String creating1 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 26, true);
		// Must be "Main_harness_60" to match the bidi Main visit. Copying the 62 from the plain
		// linked version would point this edge at a harness id that this diagram's Main visit
		// never created.
		dw.connect("Main_harness_60", creating1);
		dw.createSubgraph("creating nodes", "util.List<Node>", 1);
				
		String creating2 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 37, true);
		String creating3 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 40, true);
		dw.connect("Main_harness_60", creating2);
		dw.connect(creating2, creating3);
		dw.createSubgraph("creating graph\\nnode points to all nodes\\nutil.List<Node>", "nodes*nodes", 2);
				
		String traversing1 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 69, true);
		String traversing2 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 73, true);
		dw.connect("Main_harness_60", traversing1);
		dw.connect(traversing1, traversing2);
		dw.createSubgraph("print graph", "nodes*nodes", 3);
		
		String recursivePrint1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 86, true);
		dw.connect("Main_harness_60", recursivePrint1);
		dw.createSubgraph("mark nodes", "nodes", 4);

		String recursivePrint2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 97, true);
		String recursivePrintFrom1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 115, false);
		String recursivePrintFrom2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 111, true);
		dw.connect("Main_harness_60", recursivePrint2);
		dw.connect(recursivePrint2, recursivePrintFrom1);
		dw.connect(recursivePrintFrom1, recursivePrintFrom2);
		dw.createSubgraph("recursively print graph", "nodes*nodes", 5);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/graph/directed/linked/basic/bidi");
	}

	/**
	 * Harness 60 for the bidi package, in subgraph 0.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 60, true);
		dw.createSubgraph("Harness", "nodes", 0);
	}	
	
	/**
	 * Bidi node objects add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Node c) {
		
	}

	/**
	 * Undirected linked graph: four regions numbered from 2 under harness 55. Unlike the directed
	 * linked version it adds no standalone "creating nodes" region, so index 1 is never used after
	 * the harness's 0.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Graph c) {
		String creating1 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 26, true);
		String creating2 = dw.createNode(c.getClass().getSimpleName(), "makeComplete", 30, true);
		dw.connect("Main_harness_55", creating1);
		dw.connect(creating1, creating2);
		dw.createSubgraph("creating graph\\nnode points to all nodes\\nutil.List<Node>", "nodes*nodes", 2);
				
		String traversing1 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 54, true);
		String traversing2 = dw.createNode(c.getClass().getSimpleName(), "printToDot", 58, true);
		dw.connect("Main_harness_55", traversing1);
		dw.connect(traversing1, traversing2);
		dw.createSubgraph("print graph", "nodes*nodes", 3);
		
		String recursivePrint1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 71, true);
		dw.connect("Main_harness_55", recursivePrint1);
		dw.createSubgraph("mark nodes", "nodes", 4);

		String recursivePrint2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrint", 82, true);
		// Again created with false; the chain here is recursivePrint 82 → recursivePrintFrom 100 →
		// recursivePrintFrom 96.
		String recursivePrintFrom1 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 100, false);
		String recursivePrintFrom2 = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 96, true);
		dw.connect("Main_harness_55", recursivePrint2);
		dw.connect(recursivePrint2, recursivePrintFrom1);
		dw.connect(recursivePrintFrom1, recursivePrintFrom2);
		dw.createSubgraph("recursively print graph", "nodes*nodes", 5);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/graph/undirected/linked/basic");
	}

	/**
	 * Harness 55 for the undirected linked graph, in subgraph 0.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 55, true);
		dw.createSubgraph("Harness", "nodes", 0);
	}
	
	/**
	 * Undirected node objects add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Node c) {
		
	}

	/**
	 * Doubling ArrayList: five regions under harness 62. The first is a two-node chain whose outer
	 * node is testForSize 89, labelled with the literal class "Main", and whose inner node is this
	 * list's growIfFull 27. The other four are single nodes for iterative print, recursive print,
	 * iterative indexOf and recursive indexOf.
	 */
	@Override
	public void visit(ArrayList c) {
		// "Main" is written literally because testForSize belongs to the harness class, while the
		// visited object is the list; getSimpleName on c would give the list's name.
		String testing = dw.createNode("Main", "testForSize", 89, true);
		String appending1 = dw.createNode(c.getClass().getSimpleName(), "growIfFull", 27, true);
		dw.connect("Main_harness_62", testing);
		dw.connect(testing, appending1);
		dw.createSubgraph("appending elements\\nto List", "ArrayList is String[]", 1);
				
		String iterative = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 48, true);
		dw.connect("Main_harness_62", iterative);
		dw.createSubgraph("simple iterative print", "ArrayList is String[]", 2);
		
		// In this visit the recursive regions are created with false and the iterative ones with
		// true.
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 65, false);
		dw.connect("Main_harness_62", recursivePrintFrom);
		dw.createSubgraph("simple recursive print", "ArrayList is String[]", 3);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 72, true);
		dw.connect("Main_harness_62", iterativeIndexOf);
		dw.createSubgraph("finding index of\\na value, iteratively", "ArrayList is String[]", 4);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 92, false);
		dw.connect("Main_harness_62", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\na value recursively", "ArrayList is String[]", 5);
		
		// Written to the doubling/basic folder.
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/array/doubling/basic");
	}

	/**
	 * Harness 62 with size label "array size". The linked directed graph also uses
	 * "Main_harness_62", but each diagram has its own writer, so the two ids never meet.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 62, true);
		dw.createSubgraph("Harness", "array size", 0);
	}

	/**
	 * Naive ArrayList: like the doubling version, but with grow 27 under testForSize 90, harness
	 * 64, and an extra for-each print region, so the indices run from 1 to 6.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.basic.ArrayList c) {
		String testing = dw.createNode("Main", "testForSize", 90, true);
		String appending1 = dw.createNode(c.getClass().getSimpleName(), "grow", 27, true);
		dw.connect("Main_harness_64", testing);
		dw.connect(testing, appending1);
		dw.createSubgraph("appending elements\\nto List", "ArrayList is String[]", 1);
				
		String iterative = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 47, true);
		dw.connect("Main_harness_64", iterative);
		dw.createSubgraph("simple iterative print", "ArrayList is String[]", 2);
		
		// The for-each print is its own region, subgraph 3, which moves the recursive print and
		// both indexOf regions one index later than in the doubling list.
		String iterative2 = dw.createNode(c.getClass().getSimpleName(), "iterativePrintForEach", 57, true);
		dw.connect("Main_harness_64", iterative2);
		dw.createSubgraph("simple iterative print\\nusing for-each", "ArrayList is String[]", 3);
				
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 75, false);
		dw.connect("Main_harness_64", recursivePrintFrom);
		dw.createSubgraph("simple recursive print", "ArrayList is String[]", 4);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 83, true);
		dw.connect("Main_harness_64", iterativeIndexOf);
		dw.createSubgraph("finding index of\\na value, iteratively", "ArrayList is String[]", 5);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 104, false);
		dw.connect("Main_harness_64", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\na value recursively", "ArrayList is String[]", 6);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/basic");
	}

	/**
	 * Harness 64 for the naive basic list, in subgraph 0.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 64, true);
		dw.createSubgraph("Harness", "array size", 0);
	}
	
	/**
	 * Generic naive ArrayList: the same six regions as the non-generic one, captioned with "T[]"
	 * and attached to harness 65.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.generic.ArrayList<?> c) {
		// testForSize is 89 here against 90 in the basic naive list, so each visit keeps its own
		// numbers even though the shape is shared.
		String testing = dw.createNode("Main", "testForSize", 89, true);
		String appending1 = dw.createNode(c.getClass().getSimpleName(), "grow", 27, true);
		dw.connect("Main_harness_65", testing);
		dw.connect(testing, appending1);
		dw.createSubgraph("appending elements\\nto List", "ArrayList is T[]", 1);
				
		String iterative = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 46, true);
		dw.connect("Main_harness_65", iterative);
		dw.createSubgraph("simple iterative print", "ArrayList is T[]", 2);
		
		String iterative2 = dw.createNode(c.getClass().getSimpleName(), "iterativePrintForEach", 56, true);
		dw.connect("Main_harness_65", iterative2);
		dw.createSubgraph("simple iterative print\\nusing for-each", "ArrayList is T[]", 3);
				
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 74, false);
		dw.connect("Main_harness_65", recursivePrintFrom);
		dw.createSubgraph("simple recursive print", "ArrayList is T[]", 4);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 82, true);
		dw.connect("Main_harness_65", iterativeIndexOf);
		dw.createSubgraph("finding index of\\na value, iteratively", "ArrayList is T[]", 5);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 103, false);
		dw.connect("Main_harness_65", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\na value recursively", "ArrayList is T[]", 6);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/generic");
	}

	/**
	 * Harness 65 for the generic list.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.generic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 65, true);
		dw.createSubgraph("Harness", "array size", 0);
	}

	/**
	 * Inheritance2 ArrayList: six regions under harness 63, with the element array labelled
	 * "Value[]" and grow at 26.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.ArrayList c) {
		String testing = dw.createNode("Main", "testForSize", 88, true);
		String appending1 = dw.createNode(c.getClass().getSimpleName(), "grow", 26, true);
		dw.connect("Main_harness_63", testing);
		dw.connect(testing, appending1);
		dw.createSubgraph("appending elements\\nto List", "ArrayList is Value[]", 1);
				
		String iterative = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 45, true);
		dw.connect("Main_harness_63", iterative);
		dw.createSubgraph("simple iterative print", "ArrayList is Value[]", 2);
		
		String iterative2 = dw.createNode(c.getClass().getSimpleName(), "iterativePrintForEach", 55, true);
		dw.connect("Main_harness_63", iterative2);
		dw.createSubgraph("simple iterative print\\nusing for-each", "ArrayList is Value[]", 3);
				
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 73, false);
		dw.connect("Main_harness_63", recursivePrintFrom);
		dw.createSubgraph("simple recursive print", "ArrayList is Value[]", 4);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 81, true);
		dw.connect("Main_harness_63", iterativeIndexOf);
		dw.createSubgraph("finding index of\\na value, iteratively", "ArrayList is Value[]", 5);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 102, false);
		dw.connect("Main_harness_63", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\na value recursively", "ArrayList is Value[]", 6);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/inheritance2");
	}

	/**
	 * Element values add no nodes; this override and the PongValue one below are empty.
	 */
	@Override
	public void visit(PingValue e) {
		
	}
	
	@Override
	public void visit(PongValue e) {
		
	}

	/**
	 * Harness 63 for the inheritance2 list.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 63, true);
		dw.createSubgraph("Harness", "array size", 0);
	}

	/**
	 * Basic LinkedList: ten single-node regions under harness 78. Labels switch between the list's
	 * runtime class name and the literal "Node" for methods on the node type: recursiveLength 27,
	 * recursiveIndexOf 47 and recursivePrint 36.
	 */
	@Override
	public void visit(LinkedList c) {
		// Unlike the array lists, appending is a single testForSize 108 node with no inner grow
		// node beneath it.
		String appending1 = dw.createNode("Main", "testForSize", 108, true);
		dw.connect("Main_harness_78", appending1);
		dw.createSubgraph("appending elements\\nto List", "LinkedList of nodes", 1);
		
		String iterativeLength = dw.createNode(c.getClass().getSimpleName(), "iterativeLength", 35, true);
		dw.connect("Main_harness_78", iterativeLength);
		dw.createSubgraph("counting length\\nof LinkedList", "LinkedList of nodes", 2);
		
		// "Node" is passed as a literal because this visit receives only the list; renaming the
		// node class would mean editing these strings by hand.
		String recursiveLength = dw.createNode("Node", "recursiveLength", 27, false);
		dw.connect("Main_harness_78", recursiveLength);
		dw.createSubgraph("counting length\\non Node", "LinkedList of nodes", 3);
		
		String recursiveLengthFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveLengthFrom", 61, false);
		dw.connect("Main_harness_78", recursiveLengthFrom);
		// Subgraphs 2 and 4 share the same caption and size label and differ only in the index
		// argument.
		dw.createSubgraph("counting length\\nof LinkedList", "LinkedList of nodes", 4);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 69, true);
		dw.connect("Main_harness_78", iterativeIndexOf);
		dw.createSubgraph("finding index of\\nNode, iteratively", "LinkedList of nodes", 5);
		
		String recursiveIndexOf = dw.createNode("Node", "recursiveIndexOf", 47, false);
		dw.connect("Main_harness_78", recursiveIndexOf);
		dw.createSubgraph("finding index of\\nNode recursively\\non Node", "LinkedList of nodes", 6);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 101, false);
		dw.connect("Main_harness_78", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\nNode recursively", "LinkedList of nodes", 7);
		
		String iterativePrint = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 110, true);
		dw.connect("Main_harness_78", iterativePrint);
		dw.createSubgraph("printing LinkedList", "LinkedList of nodes", 8);
		
		String recursivePrint = dw.createNode("Node", "recursivePrint", 36, false);
		dw.connect("Main_harness_78", recursivePrint);
		dw.createSubgraph("printing elements\\non Node recursively", "LinkedList of nodes", 9);
		
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 138, false);
		dw.connect("Main_harness_78", recursivePrintFrom);
		dw.createSubgraph("recursively printing\\nLinkedList", "LinkedList of nodes", 10);
		
		// Output goes into the list/linked/basic folder.
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/linked/basic");
	}

	/**
	 * Harness 78 with size label "nodes size".
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 78, true);
		dw.createSubgraph("Harness", "nodes size", 0);
	}
	
	/**
	 * Linked-list nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.basic.Node e) {
		
	}

	/**
	 * Generic LinkedList: the same ten regions under harness 81. Most list-side numbers are one
	 * higher than in the basic list, for example testForSize 109 and iterativeLength 36, while
	 * recursiveLength 27 and recursivePrint 36 stay the same.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.generic.LinkedList c) {
		String appending1 = dw.createNode("Main", "testForSize", 109, true);
		dw.connect("Main_harness_81", appending1);
		dw.createSubgraph("appending elements\\nto List", "LinkedList of T", 1);
		
		String iterativeLength = dw.createNode(c.getClass().getSimpleName(), "iterativeLength", 36, true);
		dw.connect("Main_harness_81", iterativeLength);
		dw.createSubgraph("counting length\\nof LinkedList", "LinkedList of T", 2);
		
		String recursiveLength = dw.createNode("Node", "recursiveLength", 27, false);
		dw.connect("Main_harness_81", recursiveLength);
		dw.createSubgraph("counting length\\non Node", "LinkedList of T", 3);
		
		String recursiveLengthFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveLengthFrom", 62, false);
		dw.connect("Main_harness_81", recursiveLengthFrom);
		dw.createSubgraph("counting length\\nof LinkedList", "LinkedList of T", 4);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 70, true);
		dw.connect("Main_harness_81", iterativeIndexOf);
		dw.createSubgraph("finding index of\\nNode, iteratively", "LinkedList of T", 5);
		
		String recursiveIndexOf = dw.createNode("Node", "recursiveIndexOf", 48, false);
		dw.connect("Main_harness_81", recursiveIndexOf);
		dw.createSubgraph("finding index of\\nNode recursively\\non Node", "LinkedList of T", 6);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 102, false);
		dw.connect("Main_harness_81", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\nNode recursively", "LinkedList of T", 7);
		
		String iterativePrint = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 111, true);
		dw.connect("Main_harness_81", iterativePrint);
		dw.createSubgraph("printing LinkedList", "LinkedList of T", 8);
		
		String recursivePrint = dw.createNode("Node", "recursivePrint", 36, false);
		dw.connect("Main_harness_81", recursivePrint);
		dw.createSubgraph("printing elements\\non Node recursively", "LinkedList of T", 9);
		
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 139, false);
		dw.connect("Main_harness_81", recursivePrintFrom);
		dw.createSubgraph("recursively printing\\nLinkedList", "LinkedList of T", 10);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/linked/generic");
	}

	/**
	 * Harness 81 for the generic linked list.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.generic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 81, true);
		dw.createSubgraph("Harness", "nodes size", 0);
	}
	
	/**
	 * Generic nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.generic.Node<?> e) {
		
	}

	/**
	 * Inheritance LinkedList: the same ten regions under harness 79, captioned "LinkedList of
	 * interface". Its list-side numbers are further apart, for example iterativeLength 43 and
	 * recursivePrintFrom 146.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.LinkedList c) {
		String appending1 = dw.createNode("Main", "testForSize", 107, true);
		dw.connect("Main_harness_79", appending1);
		dw.createSubgraph("appending elements\\nto List", "LinkedList of interface", 1);
		
		String iterativeLength = dw.createNode(c.getClass().getSimpleName(), "iterativeLength", 43, true);
		dw.connect("Main_harness_79", iterativeLength);
		dw.createSubgraph("counting length\\nof LinkedList", "LinkedList of interface", 2);
		
		String recursiveLength = dw.createNode("Node", "recursiveLength", 27, false);
		dw.connect("Main_harness_79", recursiveLength);
		dw.createSubgraph("counting length\\non Node", "LinkedList of interface", 3);
		
		String recursiveLengthFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveLengthFrom", 69, false);
		dw.connect("Main_harness_79", recursiveLengthFrom);
		dw.createSubgraph("counting length\\nof LinkedList", "LinkedList of interface", 4);
		
		String iterativeIndexOf = dw.createNode(c.getClass().getSimpleName(), "iterativeIndexOf", 79, true);
		dw.connect("Main_harness_79", iterativeIndexOf);
		dw.createSubgraph("finding index of\\nNode, iteratively", "LinkedList of interface", 5);
		
		String recursiveIndexOf = dw.createNode("Node", "recursiveIndexOf", 48, false);
		dw.connect("Main_harness_79", recursiveIndexOf);
		dw.createSubgraph("finding index of\\nNode recursively\\non Node", "LinkedList of interface", 6);
		
		String recursiveIndexOfFrom = dw.createNode(c.getClass().getSimpleName(), "recursiveIndexOfFrom", 109, false);
		dw.connect("Main_harness_79", recursiveIndexOfFrom);
		dw.createSubgraph("finding index of\\nNode recursively", "LinkedList of interface", 7);
		
		String iterativePrint = dw.createNode(c.getClass().getSimpleName(), "iterativePrint", 118, true);
		dw.connect("Main_harness_79", iterativePrint);
		dw.createSubgraph("printing LinkedList", "LinkedList of interface", 8);
		
		String recursivePrint = dw.createNode("Node", "recursivePrint", 36, false);
		dw.connect("Main_harness_79", recursivePrint);
		dw.createSubgraph("printing elements\\non Node recursively", "LinkedList of interface", 9);
		
		String recursivePrintFrom = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 146, false);
		dw.connect("Main_harness_79", recursivePrintFrom);
		dw.createSubgraph("recursively printing\\nLinkedList", "LinkedList of interface", 10);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/list/linked/inheritance");
	}

	/**
	 * Harness 79 for the inheritance linked list.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 79, true);
		dw.createSubgraph("Harness", "nodes size", 0);
	}
	
	/**
	 * This override and the PingNode and PongNode ones below are empty; node types add nothing.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.Node e) {
		
	}

	@Override
	public void visit(PingNode e) {
		
	}
	
	@Override
	public void visit(PongNode e) {
		
	}

	/**
	 * Insertion sort on a linked List. It adds three construction regions, each a single node
	 * under the literal class "Main" (construct 110, constructReversed 118, constructRandom 127),
	 * and a sort chain 55→63 on the list's class, all hanging off "Main_measure_72".
	 */
	@Override
	public void visit(List c) {
		String construct = dw.createNode("Main", "construct", 110, true);
		// The source is measure 72, the inner of the two measure nodes created by the insertion
		// Main visit, so these regions sit two levels below the outer measure 70.
		dw.connect("Main_measure_72", construct);
		dw.createSubgraph("constructing List\\nof recursive Node\\nin sorted order", "List is Linked", 1);
		
		String construct2 = dw.createNode("Main", "constructReversed", 118, true);
		dw.connect("Main_measure_72", construct2);
		dw.createSubgraph("constructing List\\nof recursive Node\\nin reversed order", "List is Linked", 2);
		
		String construct3 = dw.createNode("Main", "constructRandom", 127, true);
		dw.connect("Main_measure_72", construct3);
		dw.createSubgraph("constructing List\\nof recursive Node\\nin random order", "List is Linked", 3);
		
		String sort = dw.createNode(c.getClass().getSimpleName(), "sort", 55, true);
		String sort2 = dw.createNode(c.getClass().getSimpleName(), "sort", 63, true);
		dw.connect("Main_measure_72", sort);
		dw.connect(sort, sort2);
		dw.createSubgraph("sorting List", "List is Linked", 4);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/sort/insertion");
	}

	/**
	 * Here the harness is a two-node chain, measure 70 → 72, instead of a single harness node, so
	 * visit(List) links to "Main_measure_72" rather than to a harness id.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion.Main c) {
		dw = new DotWriter();
		
		String measure1 = dw.createNode(c.getClass().getSimpleName(), "measure", 70, true);
		String measure2 = dw.createNode(c.getClass().getSimpleName(), "measure", 72, true);
		// This edge is what makes 72 the attachment point that visit(List) names.
		dw.connect(measure1, measure2);
		dw.createSubgraph("Harness", "List size", 0);
	}
	
	/**
	 * Sort nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion.Node e) {
		
	}

	/**
	 * Array-backed BinaryTree: two single-node regions under harness 49, addDescendants 21 and
	 * recursivePrintFrom 67, both created with false.
	 */
	@Override
	public void visit(BinaryTree c) {
		String building = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 21, false);
		dw.connect("Main_harness_49", building);
		dw.createSubgraph("appending elements\\nto BinaryTree", "BinaryTree as []int", 1);
		
		String recursivePrint = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 67, false);
		dw.connect("Main_harness_49", recursivePrint);
		dw.createSubgraph("recursive tree\\nelements printing", "BinaryTree as int[]", 2);
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/tree/array/perfect/binary");
	}

	/**
	 * Harness 49 with size label "height size".
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 49, true);
		dw.createSubgraph("Harness", "height size", 0);
	}

	/**
	 * Linked binary tree: three single-node regions under harness 52. The third uses the literal
	 * class "Node" for print 53, because that method sits on the node type rather than on the
	 * visited tree.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.BinaryTree c) {
		String building = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 20, false);
		dw.connect("Main_harness_52", building);
		dw.createSubgraph("appending elements\\nto BinaryTree", "BinaryTree as Node", 1);
		
		String recursivePrintFromThis = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 55, false);
		dw.connect("Main_harness_52", recursivePrintFromThis);
		dw.createSubgraph("recursive tree\\nelements printing", "BinaryTree as Node", 2);
		
		String recursivePrintEdge = dw.createNode("Node", "print", 53, false);
		dw.connect("Main_harness_52", recursivePrintEdge);
		dw.createSubgraph("recursive Node\\nelements printing", "BinaryTree as Node", 3);	
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/binary/basic");
	}

	/**
	 * Harness 52 for the linked binary tree.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 52, true);
		dw.createSubgraph("Harness", "height size", 0);
	}
	
	/**
	 * Tree nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Node e) {
		
	}

	/**
	 * Bidi linked binary tree: the same numbers as the plain linked binary tree except for harness
	 * 51 and the output folder.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.BinaryTree c) {
		String building = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 20, false);
		dw.connect("Main_harness_51", building);
		dw.createSubgraph("appending elements\\nto BinaryTree", "BinaryTree as Node", 1);
		
		String recursivePrintFromThis = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 55, false);
		dw.connect("Main_harness_51", recursivePrintFromThis);
		dw.createSubgraph("recursive tree\\nelements printing", "BinaryTree as Node", 2);
		
		String recursivePrintEdge = dw.createNode("Node", "print", 53, false);
		dw.connect("Main_harness_51", recursivePrintEdge);
		dw.createSubgraph("recursive Node\\nelements printing", "BinaryTree as Node", 3);	
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/binary/basic/bidi");
	}

	/**
	 * Harness 51 for the bidi binary tree.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.Main c) {
		dw = new DotWriter();
		
		dw.createNode(c.getClass().getSimpleName(), "harness", 51, true);
		dw.createSubgraph("Harness", "height size", 0);
	}
	
	/**
	 * Bidi tree nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.Node e) {
		
	}

	/**
	 * Like the insertion Main, the harness here is a chain of two nodes, 54 → 55. The NaryTree
	 * visit links its regions to the inner node 55.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.Main c) {
		dw = new DotWriter();
		
		String harness1 = dw.createNode(c.getClass().getSimpleName(), "harness", 54, true);
		String harness2 = dw.createNode(c.getClass().getSimpleName(), "harness", 55, true);
		dw.connect(harness1, harness2);
		dw.createSubgraph("Harness", "height size", 0);
	}
	
	/**
	 * N-ary nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.Node e) {
		
	}

	/**
	 * NaryTree: three regions under harness 55, each a two-level chain with the outer node created
	 * with false and the inner with true. The chains are addDescendants 20 → 25,
	 * recursivePrintFrom 55 → 59, and Node print 50 → 52.
	 */
	@Override
	public void visit(NaryTree c) {
		String building = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 20, false);
		String children = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 25, true);
		dw.connect("Main_harness_55", building);
		dw.connect(building, children);
		dw.createSubgraph("appending elements\\nto BinaryTree", "NaryTree as Node", 1);
		
		String recursivePrintFromThis = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 55, false);
		String recursivePrintFromChildren = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 59, true);
		// Here the inner edge is added before the edge from the harness, the reverse of the first
		// block; both calls use ids that createNode has already returned.
		dw.connect(recursivePrintFromThis, recursivePrintFromChildren);
		dw.connect("Main_harness_55", recursivePrintFromThis);
		dw.createSubgraph("recursive tree\\nelements printing", "NaryTree as Node", 2);
		
		String recursivePrintEdge = dw.createNode("Node", "print", 50, false);
		String recursivePrintEdgeChildren = dw.createNode("Node", "print", 52, true);
		dw.connect(recursivePrintEdge, recursivePrintEdgeChildren);
		dw.connect("Main_harness_55", recursivePrintEdge);
		dw.createSubgraph("recursive Node\\nelements printing", "NaryTree as Node", 3);	
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/nary/basic");
	}

	/**
	 * Same harness chain, 54 → 55, as the non-bidi n-ary Main, in a fresh writer.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.Main c) {
		dw = new DotWriter();
		
		String harness1 = dw.createNode(c.getClass().getSimpleName(), "harness", 54, true);
		String harness2 = dw.createNode(c.getClass().getSimpleName(), "harness", 55, true);
		dw.connect(harness1, harness2);
		dw.createSubgraph("Harness", "height size", 0);
	}
	
	/**
	 * Bidi n-ary nodes add nothing, so this override is empty.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.Node e) {
		
	}
	
	/**
	 * Bidi NaryTree: the same as NaryTree except that the inner addDescendants node is 24 instead
	 * of 25 and the file goes to the bidi folder.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.NaryTree c) {
		String building = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 20, false);
		String children = dw.createNode(c.getClass().getSimpleName(), "addDescendants", 24, true);
		dw.connect(building, children);
		// The harness edge comes after the inner edge in this first block, while NaryTree adds it
		// first there.
		dw.connect("Main_harness_55", building);
		dw.createSubgraph("appending elements\\nto BinaryTree", "NaryTree as Node", 1);
		
		String recursivePrintFromThis = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 55, false);
		String recursivePrintFromChildren = dw.createNode(c.getClass().getSimpleName(), "recursivePrintFrom", 59, true);
		dw.connect(recursivePrintFromThis, recursivePrintFromChildren);
		dw.connect("Main_harness_55", recursivePrintFromThis);
		dw.createSubgraph("recursive tree\\nelements printing", "NaryTree as Node", 2);
		
		String recursivePrintEdge = dw.createNode("Node", "print", 50, false);
		String recursivePrintEdgeChildren = dw.createNode("Node", "print", 52, true);
		dw.connect(recursivePrintEdge, recursivePrintEdgeChildren);
		dw.connect("Main_harness_55", recursivePrintEdge);
		dw.createSubgraph("recursive Node\\nelements printing", "NaryTree as Node", 3);	
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/nary/basic/bidi");
	}

	/**
	 * Self-contained: it creates its own writer, so no Main visit has to come first. It draws a
	 * harness chain 47 → 48 and hangs two regions off the inner node 48, fillArray 23 and a sort
	 * chain 72 → 76, then writes to sort/insertion2.
	 */
	@Override
	public void visit(InsertionSortAlgorithm c) {
		// Any nodes dw held from an earlier visit are dropped here, including a harness added by a
		// Main visit.
		dw = new DotWriter();
		
		// Ids here come from createNode's return values, so unlike the paired visits no literal id
		// string has to be kept in step with another method.
		String harness1 = dw.createNode(c.getClass().getSimpleName(), "harness", 47, true);
		String harness2 = dw.createNode(c.getClass().getSimpleName(), "harness", 48, true);
		dw.connect(harness1, harness2);
		dw.createSubgraph("simple harness, 10000*3 times", "index i and j", 1);
		
		String fillArray = dw.createNode(c.getClass().getSimpleName(), "fillArray", 23, true);
		// Edges use harness2, so both regions attach at 48 rather than at the outer 47.
		dw.connect(harness2, fillArray);
		dw.createSubgraph("constructing int[]\\nby random numbers", "int[]", 2);
		
		String sort = dw.createNode(c.getClass().getSimpleName(), "sort", 72, true);
		// The variable is named insert, but the node is labelled with method sort at 76, the inner
		// level of the sort chain.
		String insert = dw.createNode(c.getClass().getSimpleName(), "sort", 76, true);
		dw.connect(harness2, sort);
		dw.connect(sort, insert);
		dw.createSubgraph("sorting int[]", "int[]", 3);
		
		
		
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/sort/insertion2");
	}
	
	/**
	 * insertion3 Main: self-contained like the InsertionSortAlgorithm visit, with the same harness
	 * 47 → 48 and fillArray 23, here created with false. The sort part uses the literal class
	 * "Cons", with sort 12 and insert 16.
	 */
	@Override
	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion3.Main c) {
		dw = new DotWriter();
		
		String harness1 = dw.createNode(c.getClass().getSimpleName(), "harness", 47, true);
		String harness2 = dw.createNode(c.getClass().getSimpleName(), "harness", 48, true);
		dw.connect(harness1, harness2);
		dw.createSubgraph("simple harness, 10000*3 times", "index i and j", 1);
		
		String fillArray = dw.createNode(c.getClass().getSimpleName(), "fillArray", 23, false);
		dw.connect(harness2, fillArray);
		dw.createSubgraph("constructing int[]\\nby random numbers", "int[]", 2);
		
		String sort = dw.createNode("Cons", "sort", 12, false);
		String insert = dw.createNode("Cons", "insert", 16, false);
		dw.connect(harness2, sort);
		// connect gets the same id at both ends for sort and for insert; these two self-edges are
		// the only ones in this visitor, and insert is also reached from sort.
		dw.connect(sort, sort);
		dw.connect(sort, insert);
		dw.connect(insert, insert);
		dw.createSubgraph("sorting int[]", "int[]", 3);
		
		
		
		// Writes into the sort/insertion3 folder, separate from insertion2.
		dw.writeToDot(System.getProperty("user.dir")+"/src/ch/usi/inf/sape/algoprof/example/sort/insertion3");
	}
}
