package ch.usi.inf.sape.algoprof.statistics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes the expected repetition tree of an example: its loops and
 * recursions, grouped in subgraphs by what they compute.
 */
public class DotWriter {

	private final StringBuilder subgraphs = new StringBuilder();
	private final StringBuilder edges = new StringBuilder();
	private final ArrayList<String> newNodes = new ArrayList<String>();

	/**
	 * Creates the node of a loop (loop is true) or of a recursive call
	 * (loop is false) at the given line, and returns its id.
	 */
	public String createNode(String className, String method, int line, boolean loop) {
		String id = className + "_" + method + "_" + line;
		newNodes.add("    " + id + " [label=\"" + className + "." + method + ":" + line + "\\n"
				+ (loop ? "loop\"]" : "recursion\",style=dashed]"));
		return id;
	}

	public void connect(String from, String to) {
		edges.append("  " + from + " -> " + to + "\n");
	}

	/** Groups the nodes created since the previous subgraph. */
	public void createSubgraph(String label, String size, int id) {
		subgraphs.append("  subgraph cluster_" + id + " {\n");
		subgraphs.append("    label=\"" + label + "\\nsize: " + size + "\"\n");
		for (String node : newNodes) {
			subgraphs.append(node + "\n");
		}
		subgraphs.append("  }\n");
		newNodes.clear();
	}

	public void writeToDot(String folder) {
		File dir = new File(folder);
		dir.mkdirs();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir, "repetitionTree.dot")));
			bw.write("digraph RepetitionTree {\n");
			bw.write(subgraphs.toString());
			bw.write(edges.toString());
			bw.write("}\n");
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
