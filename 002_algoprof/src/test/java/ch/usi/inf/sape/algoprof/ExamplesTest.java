/*
 * Each test points user.dir at a new temporary folder, runs one example's main and reads the Size
 * and Steps tables it writes below EXAMPLE inside that folder. tearDown restores user.dir and
 * switches manual instrumentation back on, because one test turns that static setting off.
 */
package ch.usi.inf.sape.algoprof;

import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Runs the harness of one example of each kind with manual instrumentation,
 * in a scratch folder as user.dir, and reads the data it measured.
 */
public class ExamplesTest extends TestCase {

	/**
	 * This path is resolved inside the temporary folder, not the project.
	 */
	private static final String EXAMPLE = "src/ch/usi/inf/sape/algoprof/example/";
	private String userDir;
	private File dir;

	@Override
	protected void setUp() throws IOException {
		userDir = System.getProperty("user.dir");
		dir = Files.createTempDirectory("examples").toFile();
		// Script builds its file paths from user.dir, so this keeps every file the examples write
		// inside the temporary folder.
		System.setProperty("user.dir", dir.getPath());
	}

	@Override
	protected void tearDown() {
		System.setProperty("user.dir", userDir);
		Configuration.ENABLE_MANUAL_INSTRUMENTATION = true;
	}

	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(dir, EXAMPLE + file).toPath()));
	}

	public void testArray() throws IOException {
		ch.usi.inf.sape.algoprof.example.array.multidimensional.Main.main(new String[0]);
		assertTrue(read("array/multidimensional/traverse.txt").startsWith("Size\tSteps\n5\t6\n20\t22\n45\t48\n"));
	}

	public void testList() throws IOException {
		ch.usi.inf.sape.algoprof.example.list.linked.basic.Main.main(new String[] {"3"});
		// The step count is always one more than the list size, from 0 giving 1 to 3 giving 4.
		assertEquals("Size\tSteps\n0\t1\n1\t2\n2\t3\n3\t4\n", read("list/linked/basic/recursiveLength.txt"));
	}

	public void testTreeWithRPlotAndRepetitionTree() throws IOException {
		ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Main.main(new String[] {"3"});
		// Node.print counts one step per node, so for perfect binary trees of 1, 3, 7 and 15 nodes
		// the steps equal the size. The R formula is therefore just size.
		assertEquals("Size\tSteps\n1\t1\n3\t3\n7\t7\n15\t15\n", read("tree/linked/perfect/binary/basic/nodeRecursivePrint.txt"));
		assertTrue(read("tree/linked/perfect/binary/basic/nodeRecursivePrint.r").contains("lines(size, size, col=\"red\")"));
		// A non-empty PNG exists only if RExecutor could start Rscript, so this check needs R
		// installed.
		assertTrue(new File(dir, EXAMPLE + "tree/linked/perfect/binary/basic/nodeRecursivePrint.png").length() > 0);
		String dot = read("tree/linked/perfect/binary/basic/repetitionTree.dot");
		assertTrue(dot.startsWith("digraph"));
		// DotWriter names clusters by the id passed to createSubgraph, and node ids by class,
		// method and line, so Main_harness_ marks a node created for Main.harness.
		assertTrue(dot.contains("subgraph cluster_0 {"));
		assertTrue(dot.contains("Main_harness_"));
	}

	public void testGraph() throws IOException {
		ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Main.main(new String[] {"3"});
		// recursivePrint takes size squared steps (0, 1, 4, 9), while printToDot takes
		// size(size+1)/2 steps (0, 1, 3, 6).
		assertEquals("Size\tSteps\n0\t0\n1\t1\n2\t4\n3\t9\n", read("graph/undirected/linked/basic/recursivePrint.txt"));
		assertEquals("Size\tSteps\n0\t0\n1\t1\n2\t3\n3\t6\n", read("graph/undirected/linked/basic/printToDot.txt"));
	}

	public void testDirectedGraphPrintsADigraph() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Profile.stdout is not used here because that helper lives in another project, so
		// System.out is swapped by hand and restored in finally.
		System.setOut(new PrintStream(bytes));
		try {
			ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Main.main(new String[] {"2"});
		} finally {
			System.setOut(out);
		}
		assertTrue(bytes.toString().contains("digraph G {\n  0\n  0 -> 1\n"));
		assertFalse(bytes.toString().contains("\ngraph G {"));
	}

	public void testSort() throws IOException {
		ch.usi.inf.sape.algoprof.example.sort.insertion2.InsertionSortAlgorithm.main(new String[0]);
		assertTrue(read("sort/insertion2/fillArray.txt").startsWith("Size\tSteps\n1\t1\n"));
		assertTrue(read("sort/insertion2/sort.txt").startsWith("Size\tSteps\n1\t0\n"));
	}

	public void testNothingWrittenWithoutManualInstrumentation() {
		Configuration.ENABLE_MANUAL_INSTRUMENTATION = false;
		ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Main.main(new String[] {"2"});
		// With instrumentation off, the temporary folder stays empty, and not even the example
		// folders are created.
		assertEquals(0, dir.list().length);
	}
}
