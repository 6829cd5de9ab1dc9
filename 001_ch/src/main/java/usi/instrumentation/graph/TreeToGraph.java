/*
 * Renders a calling-context tree as a Graphviz dot file and writes a text file of node-kind
 * counts. DFS takes the tree and recursion set from a CCT, flattens the tree to a list and hands
 * it to makeGraph. makeGraph opens the dot writer, draws every node with its child edges and
 * closes that writer, then reuses the shared bw field for the statistics file. Nodes whose data
 * contains "/" are loops, nodes matched in the recursion set are recursive, and the rest are
 * normal.
 */
package usi.instrumentation.graph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import usi.instrumentation.CCT;
import usi.instrumentation.Table;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;
import ch.welsabex.inf.sp.tree.Snode;
import usi.instrumentation.stack.Tree;
import usi.instrumentation.tree.TreeIR;

public class TreeToGraph implements TreeIR {
	private BufferedWriter bw;
	/**
	 * Incremented by each DFS call and used as the suffix of both output file names, so the first
	 * run writes name1.dot and name-1.txt.
	 */
	private int id = 0;
	private HashSet<RecursionStorage> recursions;
	/**
	 * Never cleared, so the counts written by makeGraph include nodes seen in earlier DFS calls on
	 * the same instance.
	 */
	private Map<String, Snode<String>> g = new HashMap<String, Snode<String>>();

	
	@Override
	public void DFS(CCT cur, String name) {
		// Must be set before makeGraph runs, because isRecursive iterates it.
		this.recursions = cur.recSet;
		Tree<String> tree = cur.tree;
		id++;
		List<Node<String>> treeList = tree.toList();

		makeGraph(treeList, name);
	}

	public void makeGraph(List<Node<String>> treeList, String fileName) {
		dotPrinter(fileName, id);
		for (Node<String> node : treeList) {
			Snode.Kind kind;
			if (isRecursive(node)) {
				kind = Snode.Kind.RECURSIVE;
				System.out.println(Table.table.get(Integer.parseInt(node.data)));
			} else if (isLoop(node)) {
				kind = Snode.Kind.LOOP;
			} else {
				kind = Snode.Kind.NORMAL;
			}
			String name;
			// Loop nodes and ENTRY keep their raw data as the map key; other data is parsed as an
			// integer and looked up in Table.table, e.g. "7" becomes Table.table.get(7).
			if (kind == Snode.Kind.LOOP || node.data.equals("ENTRY")) {
				name = node.data;
			} else {
				name = Table.table.get(Integer.parseInt(node.data));
			}
			if (!g.containsKey(name)) {
				Snode snode = new Snode(name, kind, 0);
				g.put(name, snode);
			} else {
				// A name seen before keeps its first kind unless this occurrence is recursive,
				// which upgrades it; each tree node is still drawn separately because the dot ids
				// are hash codes, not names.
				Snode snode = g.get(name);
				if (kind == Snode.Kind.RECURSIVE)
					snode.setKind(Snode.Kind.RECURSIVE);
			}
			String style;
			if (kind == Snode.Kind.RECURSIVE) {
				style = "bold";
			} else if (kind == Snode.Kind.LOOP) {
				style = "dotted";
			} else {
				style = "solid";
			}
			drawNode(node, style);
			drawEdges(node);
		}
		// Closes the dot writer before statisticPrinter replaces bw with the text-file writer.
		closePrinter();
		int normal = 0;
		int recursive = 0;
		int loop = 0;
		for (Snode snode : g.values()) {
			 if (snode.getKind() == Snode.Kind.RECURSIVE)
			 recursive++;
			 else if (snode.getKind() == Snode.Kind.LOOP)
			 loop++;
			 else
			 normal++;
			
		}
		statisticPrinter(fileName + "-", id, loop, recursive, normal);
		// ENTRY is counted as NORMAL when present and not recursive; the printed figure is one
		// less than the NORMAL count, the same as in the text file.
		System.out.println("normal " + (normal - 1));
		System.out.println("recursive " + recursive);
		System.out.println("loop " + loop);
	}

	protected void draw(int hash1, int hash2, String label) {
		try {
			bw.write(hash1 + "->" + hash2 + "[ label =\"" + label + "\"]\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void drawEdges(Node<String> node) {
		if (node.getNumberOfChildren() == 0) {
			return;
		}
		for (int i = 0; i < node.getNumberOfChildren(); i++) {
			Node<String> child = node.children.get(i);
			// Edges link nodes by hashCode, matching the ids that drawNode writes, with an empty
			// label.
			draw(node.hashCode(), child.hashCode(), "");
		}
	}

	private void drawNode(Node<String> node, String style) {
		try {
			String name;
			if (node.data.contains("/") || node.data.equals("ENTRY")) {
				name = node.data;
			} else {
				name = Table.table.get(Integer.parseInt(node.data));
			}
			// Each node becomes a record shape labelled with its resolved name and styled bold,
			// dotted or solid by kind.
			bw.write(node.hashCode() + "[shape=record, label = \"" + name + "\" style = " + style + "]\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void dotPrinter(String name, long id) {
		try {
			bw = new BufferedWriter(new FileWriter(new File(name + id + ".dot")));
			bw.write("digraph G {\n");
		} catch (IOException e) {
			System.out.println("Nests-loop tree dot file failed");
			e.printStackTrace();
		}
	}

	public void statisticPrinter(String name, long id, int loop, int recursive, int normal) {
		try {
			bw = new BufferedWriter(new FileWriter(new File(name + id + ".txt")));
			bw.write("normal " + (normal - 1) + "\r\n");
			bw.write("recursive " + recursive + "\r\n");
			bw.write("loop " + loop + "\r\n");

		} catch (IOException e) {
			System.out.println("Normal graph dot file failed");
			e.printStackTrace();
		} finally {
			try {
				bw.flush();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void runDFS(Node<String> node, HashMap<Node<String>, VertexState> state) {
		state.put(node, VertexState.Gray);

		if (node.getNumberOfChildren() != 0) {
			// Copies the children first, so the loop walks a fixed snapshot even if node.children
			// changes during the recursive calls.
			int updatedChildrenNumber = node.getNumberOfChildren();
			List<Node<String>> ch = new ArrayList<Node<String>>();
			for (int i = 0; i < updatedChildrenNumber; i++) {
				ch.add(node.children.get(i));
			}
			for (Node<String> child : ch) {
				// Only White children are visited; a child missing from state yields null and is
				// skipped.
				if (state.get(child) == VertexState.White) {
					runDFS(child, state);
				}
			}

		}
		state.put(node, VertexState.Black);
	}

	private boolean isLoop(Node<String> node) {
		if (node.data.contains("/")) {
			return true;
		}
		return false;
	}

	private boolean isRecursive(Node<String> node) {
		// Linear scan comparing each stored node with equals, so the cost grows with the size of
		// the recursion set.
		for (RecursionStorage rs : recursions) {
			if (rs.node.equals(node)) {
				return true;
			}
		}
		return false;
	}

	private void closePrinter() {
		try {
			bw.write("}");
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
