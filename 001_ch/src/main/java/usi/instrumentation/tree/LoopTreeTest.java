/*
 * Builds a loop-only dot file named "loopTree-" + counter + ".dot" on its own, without
 * AbstractTree, and prints "entered" and "black" trace lines to stdout. Drawing happens inside the
 * post-order walk: each kept node is written when it finishes, together with edges to its loop
 * children. Its putUp lifts every child of a removed node without checking for duplicates.
 */
package usi.instrumentation.tree;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.Tree;

public class LoopTreeTest {

	private BufferedWriter bw;
	/**
	 * Counts calls to DFS, giving each file a new suffix.
	 */
	private int id = 0;

	public void DFS(Tree<String> tree){
		dotPrinter("loopTree-", id);
		id++;
		List<Node<String>> treeList = tree.toList();
		int vertexCount = treeList.size();
		HashMap<Node<String>, TreeIR.VertexState> state = new HashMap<Node<String>, TreeIR.VertexState>();
		for (int i = 0; i < vertexCount; i++){
			state.put(treeList.get(i), TreeIR.VertexState.White);
		}
		runDFS(tree.getRootElement(), state);
		closePrinter();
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

	public void runDFS(Node<String> node, HashMap<Node<String>, TreeIR.VertexState> state){
		System.out.println("entered " + node.data);
		state.put(node, TreeIR.VertexState.Gray);		
		if (node.getNumberOfChildren() != 0){
			int updatedChildrenNumber = node.getNumberOfChildren();
			// This copy lets putUp change node.children during the walk without disturbing the
			// iteration.
			List<Node<String>> ch = new ArrayList<Node<String>>();
			for (int i = 0; i < updatedChildrenNumber; i ++){
				ch.add(node.children.get(i));
			}
			for (Node<String> child : ch){
				if (state.get(child) == TreeIR.VertexState.White){
					runDFS(child, state);
				}
			}
		}
		state.put(node, TreeIR.VertexState.Black);
		System.out.println("black " + node.data);
		// Children finish first, so by the time a parent is drawn, lifted loop descendants already
		// sit among its children.
		if (putUp(node)){
			drawNode(node);  					
			drawEdges(node);
		}
	}

	/**
	 * return true if the node is a loop, or in another
	 * words if it is an eligible node, or if it has no father
	 * @param node
	 * @return
	 */
	private boolean putUp(Node<String> node) {
		// The root, having no father, is always kept, whatever its label.
		if (!isLoop(node) && node.father != null){
			if (node.getNumberOfChildren() > 0) {
				for (Node<String> child : node.children){
					node.father.addChild(child);
					child.father = node.father;
				}
			}
			node.father.children.remove(node); 
			return false;
		} else
			return true;
	}

	private boolean isLoop(Node<String> node){
		if (node.data.contains("/")){
			return true;
		}
		return false;
	}

	private void drawEdges(Node<String> node) {
		if (node.getNumberOfChildren() != 0){
			for (int i = 0; i < node.getNumberOfChildren(); i++){
				Node<String> child = node.children.get(i);
				// Only loop children get an edge, and the edge line has no label.
				if (isLoop(child)){
					try {
						bw.write(	node.hashCode() +
								"->" +
								child.hashCode() + 
								"\n");
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void drawNode(Node<String> node) {
		try {
			bw.write(	node.hashCode() + 
					"[shape=record, " +
					"label = \"" + 
					node.data + 
					"\"]\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void dotPrinter(String name, long id){
		try {
			// A failure to open the file is only printed; bw is then unset.
			bw = new BufferedWriter(new FileWriter(new File(name + id + ".dot")));
			bw.write("digraph G {\n");
		} catch (IOException e) {
			System.out.println("Nests-loop tree dot file failed");
			e.printStackTrace();
		}
	}
}
