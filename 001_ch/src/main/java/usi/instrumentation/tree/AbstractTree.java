/*
 * Turns a CCT's tree into a Graphviz dot file named name + "-" + counter + ".dot". A post-order
 * runDFS asks the subclass through isEligible which nodes to keep; putUp removes the rest and
 * splices their children into the father. Every remaining node is then written with drawNode, the
 * subclass's drawBackEdges and edges to eligible children. The repetitions set suppresses repeated
 * parent-child edges. Clusters from Subgraph.subgraphs are then pruned to this file's drawn nodes,
 * nested clusters are merged, and the result is emitted before the closing brace. dotPrinter must
 * run before any draw, because bw is opened there.
 */
package usi.instrumentation.tree;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import usi.instrumentation.CCT;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.Tree;

public abstract class AbstractTree implements TreeIR{

	private BufferedWriter bw;
	/**
	 * Incremented on each DFS, so successive files from one instance get suffixes 0, 1, 2 and so
	 * on.
	 */
	private int id = 0;
	protected HashSet<String> repetitions;

	@Override
	public void DFS(CCT cur, String name) {

		Tree<String> tree = cur.tree;
		// Only drawnNodes is reset per call; repetitions persists unless a subclass replaces it.
		drawnNodes.clear();
		dotPrinter(name+"-", id);
		id++;
		List<Node<String>> treeList = tree.toList();
		int vertexCount = treeList.size();
		HashMap<Node<String>, VertexState> state = new HashMap<Node<String>, VertexState>();
		for (int i = 0; i < vertexCount; i++){
			  state.put(treeList.get(i), VertexState.White);
		}

		// runDFS changes the tree, so toList is called again afterwards instead of reusing
		// treeList.
		runDFS(tree.getRootElement(), state);

		if (repetitions == null){
			repetitions = new HashSet<String>();
		}
		for (Node<String> node : tree.toList()){
			drawNode(node);
			drawBackEdges(node);
			drawEdges(node);
		}
		optimiseSubGraphs();
		drawSubGraphs();
		closePrinter();
	}
	
	/**
	 * Strips from every subgraph the ids of nodes not written in this file.
	 */
	private void removeUndrawnSubGraphs(){
		ArrayList<Integer> toRemove = new ArrayList<Integer>();
		for (Subgraph sub : Subgraph.subgraphs.values()){
			for(Integer i : sub.getNodeIds()){
				if (!drawnNodes.contains(i)){
					toRemove.add(i);
				}
			}
			if (toRemove.size() > 0){
				sub.nodeIds.removeAll(toRemove);
				toRemove.clear();
			}
		}
	}
	/**
	 * If a drawn node keys a subgraph whose member is itself a subgraph key, the inner members are
	 * absorbed. For example, subgraph 1 = {1,2} and subgraph 2 = {2,5} make 1 = {1,2,5}, and 2 is
	 * dropped from drawnNodes so it gets no separate cluster.
	 */
	private void optimiseSubGraphs(){
		removeUndrawnSubGraphs();
		ArrayList<Integer> toRemove = new ArrayList<Integer>();
		ArrayList<Integer> toAdd = new ArrayList<Integer>();
		for (Integer number : drawnNodes){
			if (Subgraph.subgraphs.containsKey(number)){
				Subgraph sub = Subgraph.subgraphs.get(number);
				for (Integer in : sub.getNodeIds()){
					if (!in.equals(number)){
						if (!toRemove.contains(in) && Subgraph.subgraphs.containsKey(in)){
							Subgraph sub2 = Subgraph.subgraphs.get(in);
							for (Integer out : sub2.getNodeIds()){
								if (!sub.getNodeIds().contains(out) && !toAdd.contains(out)){
									toAdd.add(out);
								}
							}
							if (!toRemove.contains(in)){
								toRemove.add(in);
							}
						}
					}
				}
				sub.getNodeIds().addAll(toAdd);
				toAdd.clear();
			}
		}
		// Removal is deferred until after the loop because drawnNodes is being iterated above.
		drawnNodes.removeAll(toRemove);
	}
	
	private void drawSubGraphs() {
		List<Integer> used = new ArrayList<Integer>();
		List<Subgraph> subs = new ArrayList<Subgraph>();
		for (Integer number : drawnNodes){
			if (Subgraph.subgraphs.containsKey(number)){
				Subgraph sub = Subgraph.subgraphs.get(number);
				subs.add(sub);
				used.add(number);
				for (Integer in : sub.getNodeIds()){
					used.add(in);
				}
			}
		}
		Object[] graphs = subs.toArray();
		// Sorting relies on Subgraph's natural ordering; clusters are then written from the last
		// to the first.
		Arrays.sort(graphs);
		for (int i = graphs.length; i > 0 ; i--) {
			Subgraph cur = (Subgraph)graphs[i-1];
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("subgraph ");
				sb.append(cur.getName() + " {\n");
				sb.append("graph [label=\"" +cur.getDesc() + "\", style=filled, color=\"lightgrey\"]\n");
				for (Integer id : cur.getNodeIds()){
					if (used.contains(id)){
						sb.append(id + ";\n");
						// Because id is an Integer, List.remove(Object) runs rather than remove by
						// index, so each id is placed in at most one cluster.
						used.remove(id);
					}
				}
				sb.append("}\n");
				bw.write(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void closePrinter(){
		try {	
			//close the digraph opened by dotPrinter
			bw.write("}"); 
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private List<String> duplicates = new ArrayList<String>();

	@Override
	public void runDFS(Node<String> node, HashMap<Node<String>, VertexState> state){
		state.put(node, VertexState.Gray);		
		if (node.getNumberOfChildren() != 0){
			int updatedChildrenNumber = node.getNumberOfChildren();
			// The children are copied first because putUp on a child removes it from node.children
			// and appends its children. Iterating the copy avoids ConcurrentModificationException
			// and does not revisit lifted grandchildren, which are already black.
			List<Node<String>> ch = new ArrayList<Node<String>>();
			for (int i = 0; i < updatedChildrenNumber; i ++){
				  ch.add(node.children.get(i));
			}
			for (Node<String> child : ch){
				if (state.get(child) == VertexState.White){
					runDFS(child, state);
				}
			}
		}
		state.put(node, VertexState.Black);
		// Angle brackets in labels of kept nodes become parentheses, since Graphviz record labels
		// treat <...> as port names.
		if (putUp(node) && node.data.contains("<")){
			 node.data = node.data.replace("<", "(").replace(">", ")"); 
		}
	}

	protected  abstract void drawBackEdges(Node<String> node);
	
	/**
	 * For a non-root node the subclass rejects, each child moves to the father, unless the father
	 * already has a child with equal data; such a child is dropped along with its subtree. For
	 * example, father {A, X} with X rejected and holding {A, B}: B moves up and A is discarded.
	 * The root is always kept.
	 */
	protected boolean putUp(Node<String> node) {
		if (!isEligible(node) && node.father != null){
			if (node.getNumberOfChildren() > 0){
				boolean alreadyExists = false;
				List<Node<String>> toRemove = new ArrayList<Node<String>>();
				for (Node<String> child : node.children ){
					for (Node<String> n : node.father.getChildren()){
						if (n.data.equals(child.data)){
							alreadyExists = true;
							break;
						}
					}
					if (!alreadyExists){
						node.father.addChild(child);
						child.father = node.father;
					} else {
						toRemove.add(child);
						alreadyExists = false;
						child.getNumberOfChildren();
					}
				}			
				if (!toRemove.isEmpty()){
					node.children.removeAll(toRemove);
					toRemove.clear();
				}
			} 
			node.father.children.remove(node);
			return false;
		} else {
			return true;
		}
	}

	protected abstract boolean isEligible(Node<String> node); 

	/**
	 * Emits one edge line, for example 12->34[ label =""].
	 */
	protected void draw(int hash1, int hash2, String label) {
		try {
			bw.write(	hash1 +
					"->" +
					hash2 +
					"[ label =\"" +
					label +
					"\"]\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void drawEdges(Node<String> node) {
		if (node.getNumberOfChildren() != 0){
			for (int i = 0; i < node.getNumberOfChildren(); i++){
				Node<String> child = node.children.get(i);
				if (isEligible(child)){
					String str = "";
					// The key is child hash + "x" + parent hash, so each pair is drawn once per
					// lifetime of repetitions.
					if (!repetitions.contains(child.hashCode() + "x" + node.hashCode())){
						repetitions.add(child.hashCode() + "x" + node.hashCode());
						draw(node.hashCode(), child.hashCode(), str); 
					}
				}
			}
		}
	}

	private List<Integer> drawnNodes = new ArrayList<Integer>();

	private void drawNode(Node<String> node) {
		if (!drawnNodes.contains(node.hashCode())){
			drawnNodes.add(node.hashCode());
		}
		try {
			String colour = "red";
			// A label with "-" is grey, "ENTRY" is white, and everything else is red.
			if (node.data.contains("-")){
				colour = "grey";
			}
			String text;
			if (node.data.equals("ENTRY")){
				colour = "white";
				text = node.data;
			}else if (node.data.contains("/")){
				text = returnFormattedNodeName(node.data);
			} else {
				text = node.data;
			}
			
		bw.write(	node.hashCode() + 
					"[shape=record, " +
					"style=filled, "+
					"fillcolor="+ colour + ", " +
					"label = \"" + 
					text + 
					"\"]\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//shortens the name to the last parts of the class and the method
	private String returnFormattedNodeName(String line){
		// "a/b/C/m(I)V" is cut at "(" to "a/b/C/m", giving head "a/b/C", tail "/m", method "/C/m"
		// and clazz "a/b"; the result is "/b\\n/C/m", and Graphviz reads the \n as a line break.
		String text = "";
		if (line.contains("(")){
			line = line.substring(0, line.indexOf("("));
		}
		String head = line.substring(0, line.lastIndexOf("/"));
		String tail = line.substring(line.lastIndexOf("/"), line.length());
		// When head has no "/", cut becomes 0 and clazz is empty.
		int cut = Math.max(head.lastIndexOf("/"), 0);
		String method = head.substring(cut, head.length()) + tail;

		String clazz = head.substring(0, cut);
		if (clazz.contains("/")){
			text = (clazz.substring(clazz.lastIndexOf("/"), clazz.length())) +
			"\\n" + method;
		} else {
			text = clazz + "\\n" +
			method;
		}
		return text;
	}

	public void dotPrinter(String name, long id){
		try {

			bw = new BufferedWriter(new FileWriter(new File(name + id + ".dot")));
			bw.write("digraph G {\n");
		} catch (IOException e) {
			System.out.println("Nests-loop tree dot file failed");
			e.printStackTrace();
		}
	}
	
	public void drawData(int node, String data){
		try{
			// XORing the node hash with the data hash gives the ellipse an id, so the same data
			// drawn for the same node reuses one vertex.
			int hash = node ^ data.hashCode();
		bw.write(
				 	hash +
				 	"[shape=ellipse, " +
				 	"label = \"" + 
				 	data + 
				 	"\"" +
				 	", style=dotted]\n"); 
		draw(node, hash, "");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
