package usi.instrumentation.stack;

import junit.framework.TestCase;
import usi.instrumentation.Profile;

public class StackTreeTest extends TestCase {

	public void testTreeTestPrintsNodesDepthFirstRootFirst() throws Exception {
		assertEquals("[1, 2, 4, 3]", Profile.stdout(() -> TreeTest.main(new String[0])).trim());
	}
}
