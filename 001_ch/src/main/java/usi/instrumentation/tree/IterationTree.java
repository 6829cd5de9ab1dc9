/*
 * Keeps only nodes whose label contains "-" or that match a recursion entry, and draws iteration
 * data from IterativeData.map as dotted ellipses. Recursion pointers are redirected to the father
 * of any removed node before the base class prunes it. DFS resets the inherited repetitions set,
 * so duplicate suppression covers one file only.
 */
package usi.instrumentation.tree;

import java.util.HashSet;

import usi.instrumentation.CCT;
import usi.instrumentation.dumper.IterativeData;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;

public class IterationTree extends AbstractTree implements TreeIR{
	
	private HashSet<RecursionStorage> recursions;
	
	@Override
	public void DFS(CCT cur, String name) {
		recursions = cur.recSet;
		// This resets the inherited field, so the base class's drawEdges and drawBackEdges share
		// one fresh set per call.
		repetitions = new HashSet<String>();
		super.DFS(cur, name);
	}


	@Override
	protected boolean isEligible(Node<String> node) {
		if (!isLoop(node) && !isRecursive(node)){
			return false;
		}
		return true;
	}


	private boolean isLoop(Node<String> node){
		// Here a loop is recognised by "-", unlike the "/" test used by the other trees.
		if (node.data.contains("-")){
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
			String str = "";
			// The map is keyed by the node's hash code as a string, and the stored value's last
			// character is dropped before drawing.
			if ((IterativeData.map != null) && (IterativeData.map.containsKey(node.hashCode() + ""))){
				str = IterativeData.map.get(node.hashCode() + "").
					  substring(0, IterativeData.map.get(node.hashCode() + "").length() - 1);
				drawData(node.hashCode(), str);
			}
		}

		if (isRecursive(node)){
			for (RecursionStorage rs : recursions){
				if (rs.node.equals(node)){
					// For each recursion entry, the data ellipse is attached at most once, when
					// the first new pointer edge appears.
					boolean once = true;
					for (Node<String> n : rs.pointers){
						if (!repetitions.contains(node.hashCode() + "x" + n.hashCode())){
							repetitions.add(node.hashCode() + "x" + n.hashCode());
							String str = "";
							if (once){
								if ((IterativeData.map != null) && (IterativeData.map.containsKey(node.hashCode() + ""))){
									str = IterativeData.map.get(node.hashCode() + "").
									  substring(0, IterativeData.map.get(node.hashCode() + "").length() - 1);
									drawData(node.hashCode(), str);
								}
								once = false;
							}
							// Edges are drawn only from pointers that survive pruning.
							if (isEligible(n)){
								draw(n.hashCode(), rs.node.hashCode(), ""); 
							}
						}
					}
				}	
			}
		}
	}

	/**
	 * If the node is not going to be drawn, every recursion pointer to it
	 * is replaced by a pointer to its father; then super lifts the node's
	 * children up to the father.
	 */
	@Override
	protected boolean putUp(Node<String> node) {
		// The pointers are moved to the father before super.putUp removes the node, so recursion
		// edges later start from a kept ancestor.
		if (!isEligible(node) && node.father != null){
			for (RecursionStorage rs : recursions){
				if (rs.pointers.contains(node)){
					rs.pointers.remove(node);
					rs.pointers.add(node.father);
				}
			}
		}
		return super.putUp(node);
	}
}
