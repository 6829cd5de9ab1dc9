/*
 * setUp starts a fresh run named subject and calls fillAndFactorial(5) through Profile, so each
 * test sees the calling-context tree, loop map and recursion set of that single call. The first
 * test checks the in-memory counts and then flushes the buffers to files. The second runs the exit
 * hook and reads what it writes, and the third checks Filter.eligible alone.
 */
package usi.instrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.List;

import junit.framework.TestCase;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;
import usi.instrumentation.stack.Tree;

/**
 * Runs profiled.Subject under the agent.
 */
public class AgentTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		Profile.start("subject");
		Profile.run("fillAndFactorial", 5);
	}

	/**
	 * Returns the first loop node whose label contains the method's path segment, or null. The
	 * trailing slash keeps "fill/" from matching "fillAndFactorial/".
	 */
	private static Node<String> loop(String method) {
		for (Node<String> node : LoopProfiler.map.keySet()) {
			if (node.data.contains("profiled/Subject/" + method + "/")) {
				return node;
			}
		}
		return null;
	}

	public void testCountsLoopsRecursionsAndInputs() throws IOException {
		CCT cct = CCT.curCCT.get();
		Node<String> outer = loop("fillAndFactorial");
		Node<String> inner = loop("fill");
		// The fill loop sits two levels below the outer loop, and the outer loop sits two levels
		// below the tree root.
		assertSame(outer, inner.father.father);
		assertSame(cct.tree.getRootElement(), outer.father.father);
		assertEquals("[3]", LoopProfiler.map.get(outer).count_LOOP.toString());
		// The inner loop was entered 3 times with 5 iterations each, matching the outer count [3].
		// Its total is therefore 15 plus 1.
		assertEquals("[5, 5, 5]", LoopProfiler.map.get(inner).count_LOOP.toString());
		assertEquals(15 + 1, inner.extra.totalNumberOfIterations);
		assertEquals(5, LoopProfiler.map.get(inner).input.get(0).get(0).number);
		assertTrue(cct.stack.top() == cct.tree.getRootElement());

		assertEquals(1, cct.recSet.size());
		RecursionStorage rs = cct.recSet.iterator().next();
		// One recursion was entered twice, with counters 4 and 3, which give its maximum and
		// minimum.
		assertEquals("[4, 3]", rs.counters.toString());
		assertSame(rs.node, rs.pointers.get(0));
		assertEquals(2, rs.extra.numberOfEntrancies);
		assertEquals(3, rs.extra.minNumberOfIterations);
		assertEquals(4, rs.extra.maxNumberOfIterations);
		assertEquals(Node.RepetitionEntrance.NONE, rs.node.enteredRepetition);

		// finish is called before flushRecursion; together they write the loop and recursion
		// buffers that are read just below.
		BufferFlusher.finish();
		BufferFlusher.flushRecursion();
		List<String> loops = Files.readAllLines(new File(Profile.output("subject", "-loop-buffer.buf")).toPath());
		assertTrue(loops.contains(inner.hashCode() + ":" + inner.data + ":5{5},5{5},5{5},;5,5,5,"));
		List<String> recursions = Files.readAllLines(new File(Profile.output("subject", "-rec-buffer.buf")).toPath());
		// The recursion buffer's first line is keyed by the recursion node's hashCode and repeats
		// its counters 4 and 3.
		assertEquals(rs.node.hashCode() + ":profiled/Subject/factorial/(I)I:4{},3{},;4,3,", recursions.get(0));
	}

	public void testExitHookWritesTheProfile() throws Exception {
		Profile.exit();
		String prefix = Profile.output("subject", "");
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(StaticNames.output + "tree-0.obj"));
		// Unchecked cast: the stream holds a Tree whose nodes carry String data.
		Tree<String> tree = (Tree<String>) in.readObject();
		in.close();
		Node<String> method = tree.getRootElement().children.get(0);
		assertEquals("profiled/Subject/fillAndFactorial/(I)I", method.data);
		assertEquals(1 + 3, method.children.get(0).extra.totalNumberOfIterations);
		// Each file name is the run's output prefix plus a suffix.
		assertEquals("100\t6\r\n", new String(Files.readAllBytes(new File(prefix + "-iterDistribution.txt").toPath())));
		assertTrue(new String(Files.readAllBytes(new File(prefix + "-iterStep.txt").toPath())).endsWith("100\t25\r\n"));
		String dot = new String(Files.readAllBytes(new File(prefix + "-iterationTree-0.dot").toPath()));
		assertTrue(dot.contains("label = \"5{5},5{5},5{5},;5,5,5\""));
	}

	/**
	 * Subject and an example package count as eligible; JDK classes, the profiler, graph, ASM
	 * classes and null do not.
	 */
	public void testFilterLeavesOutTheJdkAndTheProfiler() {
		assertTrue(Filter.eligible("profiled/Subject"));
		assertTrue(Filter.eligible("ch/usi/inf/sape/algoprof/example/list/linked/basic/Node"));
		assertFalse(Filter.eligible("java/util/ArrayList"));
		assertFalse(Filter.eligible("jdk/internal/misc/Unsafe"));
		assertFalse(Filter.eligible("usi/instrumentation/CCT"));
		assertFalse(Filter.eligible("ch/usi/inf/sape/graph/Node"));
		assertFalse(Filter.eligible("org/objectweb/asm/ClassReader"));
		assertFalse(Filter.eligible(null));
	}
}
