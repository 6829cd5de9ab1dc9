/*
 * Checks the depth-first, root-first order that TreeTest.main prints, captured with
 * Profile.stdout, and checks that ArrayStack and ArrayTree each find an element just pushed.
 */
package usi.instrumentation.stack;

import junit.framework.TestCase;
import usi.instrumentation.Profile;

public class StackTreeTest extends TestCase {

	public void testTreeTestPrintsNodesDepthFirstRootFirst() throws Exception {
		assertEquals("[1, 2, 4, 3]", Profile.stdout(() -> TreeTest.main(new String[0])).trim());
	}

	public void testContainsFindsTheTopElement() {
		ArrayStack stack = new ArrayStack();
		stack.push("a");
		assertTrue(stack.contains("a"));
		ArrayTree tree = new ArrayTree();
		tree.push("a");
		assertTrue(tree.contains("a"));
	}
}
