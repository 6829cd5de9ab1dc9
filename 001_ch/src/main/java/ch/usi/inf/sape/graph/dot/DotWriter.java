package ch.usi.inf.sape.graph.dot;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.Loop2;
import ch.usi.inf.sape.graph.loop.LoopForest;
import ch.usi.inf.sape.graph.loop.LoopForest2;

import java.util.List;

/**
 * Renders the given graph as string in dot format.
 *
 */
public class DotWriter {

	/**
	 * Render the given graph as string in dot format.
	 * @param g The graph to render.
	 * @return The dot formatted string describing the given graph.
	 */
	public static String renderToDot(final FlowGraph g) {
		return renderToDot(g,
			new DefaultNodeAttributeStringProvider(),
			new DefaultEdgeAttributeStringProvider());
	}

	/**
	 * Render the given graph as string in dot format.
	 * @param g The graph to render.
	 * @param nodeAttributeStringProvider Provides attributes for nodes.
	 * @param edgeAttributeStringProvider Provides attributes for edges.
	 * @return The dot formatted string describing the given graph.
	 */
	public static String renderToDot(final FlowGraph g,
		final NodeAttributeStringProvider nodeAttributeStringProvider,
		final EdgeAttributeStringProvider edgeAttributeStringProvider)
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("digraph ");
		sb.append('"');
		sb.append(g.toString());
		sb.append('"');
		sb.append(" {\n");
		// Nodes are identified by hashCode(), so two nodes with equal hash codes collapse into one
		// dot node. Edge lines use the same key to match.
		for (final Node node : g.getNodes()) {
			sb.append("  ");
			sb.append('"');
			sb.append(node.hashCode());
			sb.append('"');
			sb.append(nodeAttributeStringProvider.getAttributeString(g, node));
			sb.append("\n");
		}
		for (final Edge edge : g.getEdges()) {
			sb.append("  ");
			sb.append('"');
			sb.append(edge.getSource().hashCode());
			sb.append('"');
			sb.append(" -> ");
			sb.append('"');
			sb.append(edge.getTarget().hashCode());
			sb.append('"');
			sb.append(edgeAttributeStringProvider.getAttributeString(g, edge));
			sb.append("\n");
		}
		sb.append("}\n");
		return sb.toString();
	}
	
	public static String renderLoopForest(final FlowGraph g, final LoopForest f) {
		final StringBuffer sb = new StringBuffer();
		sb.append("digraph ");
		sb.append('"');
		sb.append(g.toString());
		// The loop forest is drawn as a separate graph of loops, with no flow graph nodes in it.
		sb.append(" Loop Forest\"");
		sb.append(" {\n");
		for (final Loop l : f.getTreeRoots()) {
			renderLoopTree(l, sb);
		}
		sb.append("}\n");
		return sb.toString();
	}
	
	private static void renderLoopTree(final Loop l, final StringBuffer sb) {
		sb.append(" ");
		sb.append(getLoopId(l));
		sb.append(" [label=\"head: ");
		for (final Node h : l.getHeaders()) {
			sb.append(h + " ");
		}
		sb.append("\\nbody: ");
		for (final Node b : l.getBody()) {
			sb.append(b + " ");
		}
		sb.append("\"]\n");
		for (final Loop c : l.getChildren()) {
			sb.append(" ");
			sb.append(getLoopId(l));
			sb.append(" -> ");
			sb.append(getLoopId(c));
			sb.append("\n");
			renderLoopTree(c, sb);
		}
	}
	
	/**
	 * A loop's dot id is its headers joined with trailing spaces, so loops with the same header
	 * list share one dot node.
	 */
	private static String getLoopId(final Loop l) {
		final StringBuffer sb = new StringBuffer();
		sb.append("\"");
		for (final Node h : l.getHeaders()) {
			sb.append(h + " ");
		}
		sb.append("\"");
		return sb.toString();
	}
	
	/**
	 * Render the given Loop Forest 2 together with the provided flow graph as
	 * string in dot format.
	 * @param g The flow graph to render.
	 * @param f The loop forest to render.
	 * @param nodeAttributeStringProvider Provides attributes for nodes.
	 * @return The dot formatted string describing the given Loop Forest 2.
	 */
	public static String renderLoopForest2(final FlowGraph g,
		final LoopForest2 f,
		final NodeAttributeStringProvider nodeAttributeStringProvider)
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("digraph ");
		sb.append('"');
		sb.append(g.toString());
		sb.append(" Loop Forest2\"");
		sb.append(" {\n");
		// The graph:
		for (final Node node : g.getNodes()) {
			// Here nodes are keyed by toString(), and loops by getId() in the same namespace, so a
			// loop id equal to a node string merges the two. Every node must have a loop in f.
			sb.append("  \"" + node.toString() + "\" ");
			sb.append(nodeAttributeStringProvider.getAttributeString(g, node));
			sb.append("\n");
			// Connect the node with its loop:
			final Loop2 loop = f.getLoop(node);
			sb.append("  \"" + loop.getId() + "\" -> \"" + node.toString() +
					"\"\n");
		}
		
		sb.append("\n");
		// The loops of the loop forest:
		renderLoop2(sb, f.getRoot(), f);
		
		sb.append("}\n");
		return sb.toString();
	}
	
	private static void renderLoop2(final StringBuffer sb,
			final Loop2 loop, final LoopForest2 f)
	{
		sb.append("  \"" + loop.getId() + "\"");
		if (loop == f.getRoot()) {
			sb.append(" [label=\"FOREST\",shape=ellipse]\n");
		} else {
			sb.append(" [label=\"");
			sb.append(getLoop2Label(loop));
			sb.append("\",shape=rectangle]\n");
		}
		
		// Each child's subtree is written before the parent-to-child edge. Dot does not depend on
		// statement order, so this order only affects the text.
		for (final Loop2 child : loop.getChildren()) {
			renderLoop2(sb, child, f);			
			sb.append("  \"" + loop.getId() + "\" -> \"" +
					child.getId() + "\"\n");
		}
	}
	
	private static String getLoop2Label(final Loop2 l) {
		final StringBuffer sb = new StringBuffer();
		// The escaped "\\n" reaches dot as a label line break. Separators go only between headers,
		// so there is no trailing break.
		sb.append("headers: \\n");
		
		final List<Node> headers = l.getHeaders();
		for (int i = 0; i < headers.size(); i++) {
			final Node header = headers.get(i);
			sb.append(header.toString());
			if (i < headers.size() - 1) {
				sb.append("\\n");
			}
		}
		return sb.toString();
	}
}
