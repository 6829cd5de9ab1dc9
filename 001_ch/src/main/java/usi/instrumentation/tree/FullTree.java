/*
 * Draws every node of the CCT tree. Nodes labelled with "/" get a self-loop showing their total
 * iterations. Nodes matching recursion entries get edges from each of the entry's pointer nodes,
 * labelled with the counter count and, when there is more than one counter, the entry's total. DFS
 * loads the recursion set from the CCT before delegating to the base class.
 */
package usi.instrumentation.tree;

import java.util.HashSet;

import usi.instrumentation.CCT;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;

public class FullTree extends AbstractTree implements TreeIR{

	private HashSet<RecursionStorage> recursions;
	/**
	 * This set is separate from the inherited field that drawEdges uses; only drawBackEdges here
	 * reads it.
	 */
	private HashSet<String> repetitions;

	@Override
	public void DFS(CCT cur, String name) {
		recursions = cur.recSet;
		repetitions = new HashSet<String>();
		super.DFS(cur, name);
	}

	@Override
	//all the elements that came to DFS are drawn
	protected boolean isEligible(Node<String> node) {
		return true;
	}

	private boolean isLoop(Node<String> node){
		if (node.data.contains("/")){
			return true;
		}
		return false;
	}


	private boolean isRecursive(Node<String> node) {
		for (RecursionStorage rs : recursions){
			if (rs.node.equals(node)){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void drawBackEdges(Node<String> node){
		if (isLoop(node)){
			String str = "[" + node.extra.totalNumberOfIterations + "]";
			draw(node.hashCode(), node.hashCode(), str);
		}

		if (isRecursive(node)){
			for (RecursionStorage rs : recursions){
				if (rs.node.equals(node)){

					// The key pairs the node hash with the hash of the whole pointers collection.
					// Two counters with total 12 give the label "2 [12]" on each pointer edge.
					if (!repetitions.contains(node.hashCode() + "x" + rs.pointers.hashCode())){
						repetitions.add(node.hashCode() + "x" + rs.pointers.hashCode());
						String str  = "" + rs.counters.size();
						if (rs.counters.size() > 1){
							str = str + " [" + rs.extra.totalNumberOfIterations + "]";
						}
						for (Node<String> pointer : rs.pointers) draw(pointer.hashCode(), rs.node.hashCode(), str);
					}
				}	
			}
		}
	}
	
}
