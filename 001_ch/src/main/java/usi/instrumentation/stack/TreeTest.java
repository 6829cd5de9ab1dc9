/*
 * Builds a small Integer tree, with root 1, children 2 and 3, and node 4 under 2, then prints it
 * through Tree's toString.
 */
package usi.instrumentation.stack;

public class TreeTest {
	public static void main(String[] args) {

		Tree<Integer> tree = new Tree<Integer>(); // empty tree
		Node<Integer> rootElement = new Node<Integer>(1);
		tree.setRootElement(rootElement);

		Node<Integer> element1 = new Node<Integer>(2);
		Node<Integer> element2 = new Node<Integer>(3);
		Node<Integer> element3 = new Node<Integer>(4);

		rootElement.addChild(element1);
		rootElement.addChild(element2);

		element1.addChild(element3);

		System.out.println(tree);

	}
}
