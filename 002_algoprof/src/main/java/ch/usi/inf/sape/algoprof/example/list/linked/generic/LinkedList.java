/*
 * Holds a singly linked chain of String nodes and offers three versions each of length, index
 * search and printing: iterative, private-recursive, and delegating to Node. Each version leaves a
 * step count in counter. Callers reset the count with emptyCounter before a method, then hand the
 * list to a visitor, which can read size and counter through getData.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.generic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class LinkedList implements Algorithm {
	
	private Node<String> head;
	/**
	 * Step count of the latest operation; the loop and private recursive methods add to it rather
	 * than reset it, while the node-delegating methods overwrite it.
	 */
	private int counter;
	/**
	 * Grows only through prepend, so it equals the node count.
	 */
	private int size = 0;

	public LinkedList() {
		head = null;
	}

	public void increaseCounter() {
		counter++;
	}

	public void emptyCounter() {
		counter=0;
	}

	/**
	 * The new value becomes the head, so values end up in reverse insertion order.
	 */
	public void prepend(String value) {
		head = new Node<String>(value, head);
		size++;
	}

	public int iterativeLength() {
		int length = 0;
		Node<String> n = head;
		while (n != null) {
			counter++;
			length ++;
			n = n.getRest();
		}

		return length;
	}


	/**
	 * Assigns counter the length directly instead of counting calls; for three nodes both counter
	 * and the result are 3.
	 */
	public int nodeRecursiveLength() {
		if (head == null){
			return 0;
		} else {
			counter = head.recursiveLength();
			return head.recursiveLength();
		}
	}

	public int recursiveLength() {
		return recursiveLengthFrom(head);
	}

	/**
	 * Counts one step per call, including the final call on null, so a three-node list adds 4 to
	 * counter.
	 */
	private int recursiveLengthFrom(Node<String> n) {
		counter++;
		if (n == null) {
			return 0;
		} else {
			return 1 + recursiveLengthFrom(n.getRest());
		}
	}

	/**
	 * Adds one step per node skipped: a hit at index 2 adds 2, while a miss in a three-node list
	 * adds 3 and returns -1.
	 */
	public int iterativeIndexOf(String value) {
		int i = 0;
		Node<String> n = head;
		while (n != null && !n.getValue().equals(value)) {
			counter++;			
			i++;
			n = n.getRest();
		}

		if (n == null) {
			return -1;
		} else {
			return i;
		}
	}

	
	public int nodeRecursiveIndexOf(String value) {
		if (head == null){
			return -1;
		} else {
			int index = head.recursiveIndexOf(value, 0);
			// Derives the count from the index: a hit at index 2 gives 3, a miss gives size.
			counter = index == -1 ? size : index + 1;
			return head.recursiveIndexOf(value, 0);
		}
	}

	public int recursiveIndexOf(String value) {
		return recursiveIndexOfFrom(head, value, 0);
	}

	/**
	 * A hit at index i adds i+1 steps; a miss in n nodes adds n+1, counting the call on null.
	 */
	private int recursiveIndexOfFrom(Node<String> n, String value, int index) {
		counter++;
		if (n == null) {
			return -1;
		}

		if (n.getValue().equals(value)) {
			return index;
		} else {
			return recursiveIndexOfFrom(n.getRest(), value, index + 1);
		}
	}

	public void iterativePrint() {
		int i =0;
		Node<String> n = head;
		while (n != null) {
			counter++;
			System.out.print(n.getValue() + " ");
			i++;
			n = n.getRest();
		}

		System.out.println();
	}

	public void nodeRecursivePrint() {
		if (head == null){
			System.out.println();
		} else {
			counter = head.recursiveLength();
			head.recursivePrint();
		}
	}


	public void recursivePrint() {
		recursivePrintFrom(head);
		System.out.println();
	}

	private void recursivePrintFrom(Node<String> n) {
		counter++;
		if (n == null) {
			return;
		}

		System.out.print(n.getValue() + " ");
		recursivePrintFrom(n.getRest());

	}

	public void accept(AlgorithmVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Tab-separated size and counter ending in a newline, for example "3\t4\n".
	 */
	public String getData(){
		return size + "\t" + counter + "\n";
	}

}
