/*
 * Holds the outermost loops of a forest; a header lookup walks each root and, recursively, its
 * children, so a node counts as a header if a loop at any depth lists it.
 */
package ch.usi.inf.sape.graph.loop;

import ch.usi.inf.sape.graph.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A forest of loops: the outermost loops and, below them, their nested loops.
 */
public class LoopForest implements Serializable {

	private final ArrayList<Loop> roots = new ArrayList<Loop>();

	public void addRoot(Loop loop) {
		roots.add(loop);
	}

	public List<Loop> getTreeRoots() {
		return roots;
	}

	public boolean isHeader(Node node) {
		return isHeader(roots, node);
	}

	/**
	 * Depth-first search that stops at the first loop whose headers contain the node; an empty
	 * list gives false.
	 */
	private static boolean isHeader(List<Loop> loops, Node node) {
		for (Loop loop : loops) {
			if (loop.getHeaders().contains(node) || isHeader(loop.getChildren(), node)) {
				return true;
			}
		}
		return false;
	}
}
