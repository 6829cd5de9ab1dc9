/*
 * Keeps nodes whose label has no "/", removing the others and lifting their children, and draws no
 * back edges.
 */
package usi.instrumentation.tree;

import usi.instrumentation.stack.Node;

public class MethodTree extends AbstractTree implements TreeIR{

	@Override
	protected boolean isEligible(Node<String> node){
		if (node.data.contains("/")){
			return false;
		}
		return true;
	}

	protected void drawBackEdges(Node<String> node){
	}
}
