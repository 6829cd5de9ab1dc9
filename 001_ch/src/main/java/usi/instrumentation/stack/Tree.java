package usi.instrumentation.stack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tree of Nodes under one root element.
 */
public class Tree<T> implements Serializable {

	private Node<T> rootElement;

	public Node<T> getRootElement() {
		return rootElement;
	}

	public void setRootElement(Node<T> rootElement) {
		this.rootElement = rootElement;
	}

	/** Returns every node of the tree, the root first. */
	public List<Node<T>> toList() {
		List<Node<T>> list = new ArrayList<Node<T>>();
		if (rootElement != null) {
			walk(rootElement, list);
		}
		return list;
	}

	private void walk(Node<T> node, List<Node<T>> list) {
		list.add(node);
		for (Node<T> child : node.getChildren()) {
			walk(child, list);
		}
	}

	@Override
	public String toString() {
		return toList().toString();
	}
}
