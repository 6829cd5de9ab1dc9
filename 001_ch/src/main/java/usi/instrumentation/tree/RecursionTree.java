/*
 * Draws a call tree's recursions as labelled back edges. DFS takes the recursion records from the
 * CCT and then runs the inherited traversal. Only nodes named by some record count as eligible.
 * Before putUp is delegated, a node that is not recursive hands its role as a record's pointer to
 * its father.
 */
package usi.instrumentation.tree;

import java.util.HashSet;

import usi.instrumentation.CCT;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;

public class RecursionTree extends AbstractTree implements TreeIR {

	private HashSet<RecursionStorage> recursions;
	private HashSet<String> repetitions;

	@Override
	public void DFS(CCT cur, String name) {
		// This is new for each DFS, so edges drawn in an earlier traversal do not block the same
		// edges now.
		this.repetitions = new HashSet<String>();
		this.recursions = cur.recSet;
		super.DFS(cur, name);
	}

	@Override
	protected boolean isEligible(Node<String> node) {
		if(isRecursive(node)){
			return true;
		} else {
			return false;
		}
	}

	private boolean isRecursive(Node<String> node) {
		for(RecursionStorage rs : recursions){
			if(rs.node.equals(node)){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void drawBackEdges(Node<String> node) {
		for(RecursionStorage rs : recursions){
			// The key joins the node's hash and the pointer collection's hash, so a second record
			// with the same node and equal pointers draws nothing.
			if(rs.node.equals(node) && !repetitions.contains(node.hashCode()+"x"+rs.pointers.hashCode())){
				// checks duplication does not happen
				repetitions.add(node.hashCode()+"x"+rs.pointers.hashCode());
				String label = rs.counters.size() + "";
				// For example, three counters with minimum 2 and maximum 5 give "3 [2..5]", while
				// a single counter gives just "1".
				if(rs.counters.size() > 1){
					label = label + " [" + rs.extra.minNumberOfIterations + ".." + rs.extra.maxNumberOfIterations + "]";
				} 
				for (Node<String> pointer : rs.pointers) draw(pointer.hashCode(), rs.node.hashCode(), label);
			} 
		} 
	}

	@Override
	protected boolean putUp(Node<String> node) {
		if(!isEligible(node) && node.father != null){
			for(RecursionStorage rs : recursions){
				if(rs.pointers.contains(node)){
					rs.pointers.remove(node);
					rs.pointers.add(node.father);
				}
			}
		}
		return super.putUp(node);
	}

}
