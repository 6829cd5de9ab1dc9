/*
 * A serializable generic tree node holding a value, a father link, a lazily created child list, an
 * edge annotation and a repetition-entry state. addChild does not set the child's father, so
 * callers must link both ways themselves.
 */
package usi.instrumentation.stack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a Tree: its data, its father and its children (null until the first child).
 */
public class Node<T> implements Serializable {

	public enum RepetitionEntrance {
		NONE, ENTERED, ITERATING;
	};

	public T data;
	public List<Node<T>> children;
	public Node<T> father;
	public EdgeAnnotation extra = new EdgeAnnotation();
	public RepetitionEntrance enteredRepetition = RepetitionEntrance.NONE;

	public Node(T data) {
		this.data = data;
	}

	public void addChild(Node<T> child) {
		if (children == null) {
			children = new ArrayList<Node<T>>();
		}
		children.add(child);
	}

	public List<Node<T>> getChildren() {
		if (children == null) {
			// With no children yet, a new empty list is returned, so adding to it attaches nothing
			// to this node.
			return new ArrayList<Node<T>>();
		}
		return children;
	}

	public int getNumberOfChildren() {
		if (children == null) {
			return 0;
		}
		return children.size();
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
