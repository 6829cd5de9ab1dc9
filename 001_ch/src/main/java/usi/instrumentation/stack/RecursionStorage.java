/*
 * Record of a recursive node with the nodes it points to, its counters, per-key descendant and
 * input maps, and an EdgeAnnotation; TreeToGraph finds recursive nodes by comparing each entry's
 * node.
 */
package usi.instrumentation.stack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import usi.instrumentation.InputCounter;

public class RecursionStorage {
	public Node<String> node;
	public ArrayList<Node<String>> pointers;
	public ArrayList<Integer> counters;
	public Map<Integer, Integer> descendants;
	public Map<Integer, ArrayList<InputCounter>> input;
	public EdgeAnnotation extra;

	public RecursionStorage(Node<String> node, ArrayList<Integer> counters, EdgeAnnotation extra) {
		this.node = node;
		pointers = new ArrayList<Node<String>>();
		// Stores the caller's list itself, not a copy.
		this.counters = counters;
		this.extra = extra;
		this.input = new HashMap<Integer, ArrayList<InputCounter>>();
		this.descendants = new HashMap<Integer, Integer>();
	}

	public void addPointer(Node<String> node) {
		// A linear contains check keeps pointers free of duplicates.
		if (!pointers.contains(node)) {
			pointers.add(node);
		}
	}
}
