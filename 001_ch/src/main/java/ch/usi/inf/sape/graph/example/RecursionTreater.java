/*
 * Turns a call tree into a FlowGraph of FullNodes and FullEdges, then finds and writes out its
 * loop forest. check fixes the order: makeGraph builds nodes and deduplicated edges,
 * makeReachability links unreached nodes to the entry, and marks are cleared. One forest is then
 * serialized, and a second annotates a DOT file streamed by FinalDotWriter. Edge boundaries come
 * from class and package names parsed from node labels.
 */
package ch.usi.inf.sape.graph.example;

import ch.welsabex.inf.sp.tree.Snode;
import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.algorithms.LoopForestFinder;
import ch.usi.inf.sape.graph.dot.DefaultEdgeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.LoopNestingNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.NormalLoopNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.loop.LoopForest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Opcodes;

/**
 * Builds a FlowGraph from a call tree, marking each edge with its invocation
 * type and boundary, then finds and writes out the loop forest.
 */
public class RecursionTreater {

	/**
	 * Base name for both outputs: recursion-<name>.obj and <name>-loopFinder.dot.
	 */
	private String filename;

	public RecursionTreater(String filename) {
		this.filename = filename;
	}

	// Link every non-loop node not reachable from the entry directly to the entry
	public void makeReachability(Node entryNode, FlowGraph g) {

		// Marks everything reachable from the entry first, so those nodes get no new edge.
		// entryNode must still be non-null if any non-loop node stays unmarked, because its label
		// is read below.
		if (entryNode != null)
			dfsMark(entryNode);

		for (Node n : g.getNodes()) {
			 if (!n.isMarked() && ((FullNode)n).getKind() != Snode.Kind.LOOP) {
				 
				// Marking from n first keeps nodes reachable from n from being linked separately
				// when the scan reaches them.
				dfsMark(n);
				// Edges added here carry no invocation type.
				FullEdge.Type type = null;
				
				String nodeClassName = getClassName(((FullNode)entryNode).getLabel());
				String childClassName = getClassName(((FullNode)n).getLabel());
				String nodePackage = getPackageName(((FullNode)entryNode).getLabel());
				String childPackage = getPackageName(((FullNode)n).getLabel());

				FullEdge.Boundary boundary;
				if (nodeClassName.equals(childClassName))
					boundary = FullEdge.Boundary.CLASSBOUNDARY;
				else if (nodePackage.equals(childPackage)) {
					boundary = FullEdge.Boundary.PACKAGEBOUNDARY;
				} else {
					boundary = FullEdge.Boundary.NOBOUNDARY;
				}
				
				g.addEdge(new FullEdge(entryNode, n, type, boundary));
			} 

		}

	}

	/**
	 * Recursive depth-first marking, so recursion depth grows with the longest unmarked path;
	 * marks stay set until clearAllMarks.
	 */
	private void dfsMark(Node node) {

		if (node.isMarked())
			return;

		node.mark();

		for (Edge edge : node.getOutEdges())
			dfsMark(edge.getTarget());
	}

	// Construct FlowGraph
	private FlowGraph makeGraph(
			Collection<usi.instrumentation.stack.Node<String>> tree) {
		// Holds source label plus target label for each edge already added, so each labelled pair
		// gets at most one edge.
		Set<String> dupl = new HashSet<String>();
		FlowGraph g = new FlowGraph();
		// Maps each tree node to one FullNode, whether it is met first as a parent or as a child.
		Map<usi.instrumentation.stack.Node<String>, Node> list = new HashMap<usi.instrumentation.stack.Node<String>, Node>();
		for (usi.instrumentation.stack.Node<String> node : tree) {
			Node n;
			if (!list.containsKey(node)) {
				n = new FullNode(node.data, ((Snode) node).getKind(),
						((Snode) node).numberOfLoops);
				g.addNode(n);
				if (node.data.equals("ENTRY")) {
					g.makeEntry(n);
				}
				list.put(node, n);
			} else {
				n = list.get(node);
			}
			if (node.getNumberOfChildren() <=0) {
				continue;
			}
			for (usi.instrumentation.stack.Node<String> child : node.getChildren()) {
				Node c;
				if (!list.containsKey(child)) {
					c = new FullNode(child.data, ((Snode) child).getKind(),
							((Snode) child).numberOfLoops);

					g.addNode(c);
					list.put(child, c);
				} else {
					c = list.get(child);
				}
				if (!dupl.contains(((FullNode)n).getLabel() + ((FullNode)c).getLabel())) {
					FullEdge.Type type = null;
					// JVM invoke opcodes
					switch (((Snode) node).getEdge(child)) {
					case Opcodes.INVOKESTATIC:
						type = FullEdge.Type.INVOKESTATIC;
						break;
					case Opcodes.INVOKESPECIAL:
						type = FullEdge.Type.INVOKESPECIAL;
						break;

					case Opcodes.INVOKEVIRTUAL:
						type = FullEdge.Type.INVOKEVIRTUAL;
						break;

					case Opcodes.INVOKEINTERFACE:
						type = FullEdge.Type.INVOKEINTERFACE;
						break;

					case Opcodes.INVOKEDYNAMIC:
						type = FullEdge.Type.INVOKEVIRTUAL;
						break;
					}

					String nodeClassName = getClassName(node.data);
					String childClassName = getClassName(child.data);
					String nodePackage = getPackageName(node.data);
					String childPackage = getPackageName(child.data);

					FullEdge.Boundary boundary;
					// For "a/b/C.m" calling "a/b/C.n" the classes match, giving CLASSBOUNDARY. A
					// call to "a/b/D.x" shares only package "a/b", giving PACKAGEBOUNDARY.
					if (nodeClassName.equals(childClassName))
						boundary = FullEdge.Boundary.CLASSBOUNDARY;
					else if (nodePackage.equals(childPackage)) {
						boundary = FullEdge.Boundary.PACKAGEBOUNDARY;
					} else {
						boundary = FullEdge.Boundary.NOBOUNDARY;
					}

					Edge edge = new FullEdge(n, c, type, boundary);

					g.addEdge(edge);
					dupl.add(((FullNode)n).getLabel() + ((FullNode)c).getLabel());
				}
			}
		}
		return g;
	}

	/**
	 * Returns the text before the first dot, so "a/b/C.m()V" gives "a/b/C". ENTRY is returned
	 * unchanged, and a name with no dot makes substring throw.
	 */
	private String getClassName(String fullMethodName) {
		if (fullMethodName.equals("ENTRY"))
			return fullMethodName;
		return fullMethodName.substring(0, fullMethodName.indexOf("."));
	}

	/**
	 * Takes the class part, then everything before its last slash: "a/b/C.m" gives "a/b", and a
	 * class with no slash gives an empty package.
	 */
	private String getPackageName(String fullMethodName) {
		if (fullMethodName.equals("ENTRY"))
			return fullMethodName;
		String className = fullMethodName.substring(0,
				fullMethodName.indexOf("."));
		if (className.contains("/"))
			return className.substring(0, className.lastIndexOf("/"));
		else
			return "";
	}

	
	/**
	 * Uses Java serialization into the working directory. I/O errors, including a forest that is
	 * not serializable, are printed and not rethrown.
	 */
	private void serialize(LoopForest forest, String fileName) {
		File f = new File("recursion-" + fileName + ".obj");
		ObjectOutput ObjOut;
		try {
			ObjOut = new ObjectOutputStream(new FileOutputStream(f));
			ObjOut.writeObject(forest);
			ObjOut.close();
		} catch (IOException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}

	
	//Main procedure
	public void check(
			Collection<usi.instrumentation.stack.Node<String>> tree)
			throws CloneNotSupportedException, IOException {
	
		FlowGraph g = makeGraph(tree);

		// Must come before loop finding so that non-loop nodes unreachable in the tree hang off
		// the entry.
		makeReachability(g.getEntryNode(), g);
		
		// Clears only this method's reference; a caller's reference still keeps the tree alive.
		tree = null;
		System.gc();

		// Clears the marks that dfsMark left set.
		g.clearAllMarks();

		LoopForestFinder forestFinderN = new LoopForestFinder();
		LoopForest forestN = forestFinderN.find(g);
		serialize(forestN, filename);
		
		
		LoopForestFinder forestFinder2 = new LoopForestFinder();
		LoopForest forest2 = forestFinder2.find(g);
	
		PrintWriter pw = new PrintWriter(new FileWriter(filename
				+ "-loopFinder.dot"));

		FinalDotWriter.renderToDotFully(pw, g, new LoopNestingNodeAttributeStringProvider(forest2),
				new NormalLoopNodeAttributeStringProvider(),
				new DefaultEdgeAttributeStringProvider());
		

		// renderToDotFully leaves the writer open, so flushing and closing here pushes out the
		// final lines.
		pw.flush();
		pw.close();
				
	}

}
