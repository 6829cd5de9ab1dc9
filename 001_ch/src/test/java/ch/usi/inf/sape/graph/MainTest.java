/*
 * Runs Main with no arguments and checks the dot files it leaves in the examples directory.
 */
package ch.usi.inf.sape.graph;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class MainTest extends TestCase {

	public void testWritesThreeDotFilesPerGraph() throws Exception {
		Main.main(new String[0]);
		File dir = new File("examples");
		// Three files for each of 26 graphs, and nothing else in the directory.
		assertEquals(26 * 3, dir.list().length);
		String forest = new String(Files.readAllBytes(new File(dir, "Tarjan_1-forest.dot").toPath()));
		// The outer Tarjan_1 loop is headed by 2 and its body lists the inner loop's nodes too.
		assertTrue(forest.contains("[label=\"head: 2 \\nbody: 5 4 3 2 \"]"));
		assertTrue(forest.contains("\"2 \" -> \"3 \""));
		String forest2 = new String(Files.readAllBytes(new File(dir, "Tarjan_1-forest2.dot").toPath()));
		assertTrue(forest2.contains("[label=\"headers: \\n3\",shape=rectangle]"));
	}
}
