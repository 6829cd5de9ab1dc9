/*
 * Contract for tree walkers: a DFS entry point, and a recursive step that tracks White/Gray/Black
 * vertex states.
 */
package usi.instrumentation.tree;

import java.util.HashMap;

import usi.instrumentation.CCT;
import usi.instrumentation.stack.Node;

public interface TreeIR {
	
	public enum VertexState {White, Gray, Black};
	
	void DFS(CCT cur, String name);
	
	void runDFS(Node<String> node, HashMap<Node<String>, VertexState> vertexMap);
	
}
