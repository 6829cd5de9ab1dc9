/*
 * Immutable singly linked node holding a value and the rest of the chain, with recursive length,
 * print and search that start from this node.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.generic;

public class Node<T>{

	private final T value;
	private final Node<T> rest;
	
	public Node(T value, Node<T> rest) {
		this.value = value;
		this.rest = rest;
	}

	public T getValue() {
		return value;
	}

	public Node<T> getRest() {
		return rest;
	}
	
	/**
	 * Counts this node too, so the result is at least 1; a three-node chain returns 3.
	 */
	public int recursiveLength() {
		if (rest == null){
			return 1;
		} else {
			return 1 + rest.recursiveLength();
		}
	}
	
	public void recursivePrint() {
		if (rest == null){
			System.out.println(value + " ");
		} else {
			System.out.print(value + " ");
			rest.recursivePrint();
		}
	}
	
	/**
	 * Calls t.equals, so t must not be null; index is this node's position, with 0 passed for the
	 * head.
	 */
	public int recursiveIndexOf(T t, int index){
		if (t.equals(value)){
			return index;
		} else if (rest == null){
			return -1;
		} else{
			return rest.recursiveIndexOf(t, index + 1);
		}
	}
	
	
}
