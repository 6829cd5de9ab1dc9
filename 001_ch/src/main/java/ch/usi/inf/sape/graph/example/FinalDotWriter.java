/*
 * Writes a FlowGraph, or a loop forest, as Graphviz DOT text. The text has a quoted digraph header
 * named by toString, one quoted line per node with attribute text from a provider, one "source" ->
 * "target" line per edge, and a closing brace. The String variants build all the text in a
 * StringBuffer, while the PrintWriter variants stream it and leave closing to the caller. Variants
 * given a NormalLoopNodeAttributeStringProvider cast each node to FullNode to pass whether its
 * kind is LOOP.
 */
package ch.usi.inf.sape.graph.example;

import ch.welsabex.inf.sp.tree.Snode;
import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.dot.DefaultEdgeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.DefaultNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.EdgeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.NodeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.NormalLoopNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import java.io.PrintWriter;
import java.util.Iterator;

public class FinalDotWriter {

	public static String renderToDot(FlowGraph g) {
		return renderToDot(g, new DefaultNodeAttributeStringProvider(),
				new DefaultEdgeAttributeStringProvider());
	}

	/**
	 * Nodes are listed before edges. Provider text is appended directly after the quoted name, so
	 * the provider supplies its own brackets.
	 */
	static public String renderToDot(FlowGraph g,
			NodeAttributeStringProvider nodeAttributeStringProvider,
			EdgeAttributeStringProvider edgeAttributeStringProvider) {
		StringBuffer sb = new StringBuffer();
		sb.append("digraph ");
		sb.append('"');
		sb.append(g.toString());
		sb.append('"');
		sb.append(" {\n");
		for (Iterator<Node> i = g.getNodes().iterator(); i.hasNext();) {
			Node node = i.next();
			sb.append("  ");
			sb.append('"');
			sb.append(node.toString());
			sb.append('"');
			sb.append(nodeAttributeStringProvider.getAttributeString(g, node));
			sb.append("\n");
		}
		for (Iterator<Edge> i = g.getEdges().iterator(); i.hasNext();) {
			Edge edge = i.next();
			sb.append("  ");
			sb.append('"');
			sb.append(edge.getSource().toString());
			sb.append('"');
			sb.append(" -> ");
			sb.append('"');
			sb.append(edge.getTarget().toString());
			sb.append('"');
			sb.append(edgeAttributeStringProvider.getAttributeString(g, edge));
			sb.append("\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

	/**
	 * Same layout as the three-provider version, but each node line gets a second attribute
	 * string; every node must be a FullNode or the cast throws ClassCastException.
	 */
	static public String renderToDot(FlowGraph g,
			NodeAttributeStringProvider nodeAttributeStringProvider,
			NormalLoopNodeAttributeStringProvider normalNodeStringProvider,
			EdgeAttributeStringProvider edgeAttributeStringProvider) {
		StringBuffer sb = new StringBuffer();
		sb.append("digraph ");
		sb.append('"');
		sb.append(g.toString());
		sb.append('"');
		sb.append(" {\n");
		for (Iterator<Node> i = g.getNodes().iterator(); i.hasNext();) {
			Node node = i.next();
			sb.append("  ");
			sb.append('"');
			sb.append(node.toString());
			sb.append('"');
			sb.append(nodeAttributeStringProvider.getAttributeString(g, node));
			sb.append(normalNodeStringProvider.getAttributeString(
					((FullNode) node).getKind() == Snode.Kind.LOOP, node));
			sb.append("\n");
		}
		for (Iterator<Edge> i = g.getEdges().iterator(); i.hasNext();) {
			Edge edge = i.next();
			sb.append("  ");
			sb.append('"');
			sb.append(edge.getSource().toString());
			sb.append('"');
			sb.append(" -> ");
			sb.append('"');
			sb.append(edge.getTarget().toString());
			sb.append('"');
			sb.append(edgeAttributeStringProvider.getAttributeString(g, edge));
			sb.append("\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

	/**
	 * Streaming form of the four-provider layout. Node lines and edge lines each flush after every
	 * 1000 lines, and the closing brace is written without a flush.
	 */
	static public void renderToDotFully(PrintWriter pw, FlowGraph g,
			NodeAttributeStringProvider nodeAttributeStringProvider,
			NormalLoopNodeAttributeStringProvider normalNodeStringProvider,
			EdgeAttributeStringProvider edgeAttributeStringProvider) {
		pw.write("digraph ");
		pw.write('"');
		pw.write(g.toString());
		pw.write('"');
		pw.write(" {\n");

		int count = 0;
		for (Iterator<Node> i = g.getNodes().iterator(); i.hasNext();) {
			count++;
			Node node = i.next();
			pw.write("  ");
			pw.write('"');
			pw.write(node.toString());
			pw.write('"');
			pw.write(nodeAttributeStringProvider.getAttributeString(g, node));
			pw.write(normalNodeStringProvider.getAttributeString(
					((FullNode) node).getKind() == Snode.Kind.LOOP, node));
			pw.write("\n");
			if (count == 1000) {
				pw.flush();
				count = 0;
			}
		}
		count = 0;
		for (Iterator<Edge> i = g.getEdges().iterator(); i.hasNext();) {
			count++;
			Edge edge = i.next();
			pw.write("  ");
			pw.write('"');
			pw.write(edge.getSource().toString());
			pw.write('"');
			pw.write(" -> ");
			pw.write('"');
			pw.write(edge.getTarget().toString());
			pw.write('"');
			pw.write(edgeAttributeStringProvider.getAttributeString(g, edge));
			pw.write("\n");
			if (count == 1000) {
				pw.flush();
				count = 0;
			}
		}
		pw.write("}\n");
	}

	/**
	 * Writes each root's loop tree as DOT nodes joined by parent -> child edges, inside a digraph
	 * named after the graph plus " Loop Forest".
	 */
	static public void renderLoopForest(PrintWriter pw, FlowGraph g,
			LoopForest f) {
		pw.write("digraph ");
		pw.write('"');
		pw.write(g.toString());
		pw.write(" Loop Forest" + '"');
		pw.write(" {\n");

		for (Loop l : f.getTreeRoots()) {
			renderLoopTree(pw, l, 0);
		}

		pw.write("}\n");
	}

	/**
	 * Because i is passed by value, it tracks nesting depth along the current path rather than
	 * loops written; a flush happens each time a path reaches 200 levels past the last flush.
	 */
	private static void renderLoopTree(PrintWriter pw, Loop l, int i) {
		if (i == 200) {
			pw.flush();
			i = 0;
		}
		i += 1;
		pw.write(" ");

		pw.write(getLoopId(l));
		pw.write(" [label=" + '"' + "head: ");
		for (Node h : l.getHeaders()) {
			pw.write(h + " ");
		}
		// The backslash-n is written literally, which DOT shows as a line break between the header
		// list and the body list.
		pw.write("\\n" + "body: ");
		for (Node b : l.getBody()) {
			pw.write(b + " ");
		}
		pw.write("\"]\n");
		// The edge to each child is written just before that child's whole subtree.
		for (Loop c : l.getChildren()) {
			pw.write(" ");
			pw.write(getLoopId(l));
			pw.write(" -> ");
			pw.write(getLoopId(c));
			pw.write("\n");
			renderLoopTree(pw, c, i);
		}
	}

	/**
	 * Identifies a loop by its quoted, space-separated headers with a trailing space, so headers a
	 * and b give "a b ". Loops with the same headers map to one DOT node.
	 */
	private static String getLoopId(Loop l) {
		StringBuffer sb = new StringBuffer();
		sb.append('"');
		for (Node h : l.getHeaders()) {
			sb.append(h + " ");
		}
		sb.append('"');
		return sb.toString();
	}
}
