package usi.instrumentation.stack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class StackTreeTest extends TestCase {

	public void testTreeTestPrintsNodesDepthFirstRootFirst() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			TreeTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("[1, 2, 4, 3]", bytes.toString().trim());
	}
}
