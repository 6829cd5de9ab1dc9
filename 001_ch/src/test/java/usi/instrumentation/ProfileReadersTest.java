/*
 * setUp starts a run named readers and calls fillAndFactorial(4). The tests then feed either the
 * in-memory tree or the files written by the exit hook to readers and writers, and check the text
 * or dot output they produce. testTreeViews calls setUp again between views, so each view draws
 * the tree of a new run of its own.
 */
package usi.instrumentation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;
import usi.instrumentation.dumper.OfflineWriter;
import usi.instrumentation.dumper.ProfilerLoopWriter;
import usi.instrumentation.dumper.ProfilerMethodWriter;
import usi.instrumentation.stack.Node;
import usi.instrumentation.tracker.AbstractSerializer;
import usi.instrumentation.tree.FullTree;
import usi.instrumentation.tree.LoopTree;
import usi.instrumentation.tree.LoopTreeTest;
import usi.instrumentation.tree.MethodTree;
import usi.instrumentation.tree.RecursionTree;
import usi.instrumentation.tree.TreeIR;

/**
 * Reads and draws the profile of a run of profiled.Subject.
 */
public class ProfileReadersTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		Profile.start("readers");
		Profile.run("fillAndFactorial", 4);
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	/** Every edge of a view starts and ends at a node it draws. */
	private static void assertEdgesJoinDrawnNodes(String dot) {
		// For each line containing "->", the ids before and after the arrow must each start some
		// line followed by "[shape". For example, "n1->n2[...]" needs both "\nn1[shape" and
		// "\nn2[shape".
		for (String line : dot.split("\n")) {
			if (line.contains("->")) {
				assertTrue(line, dot.contains("\n" + line.substring(0, line.indexOf("->")) + "[shape"));
				assertTrue(line, dot.contains("\n" + line.substring(line.indexOf("->") + 2, line.indexOf("[")) + "[shape"));
			}
		}
	}

	public void testAbstractSerializerAndOfflineWriterMains() throws Exception {
		Profile.exit();
		assertEquals("ENTRY 1", Profile.stdout(() -> AbstractSerializer.main(new String[0])).trim());
		// The run's recursion buffer is copied to the plain name rec-buffer.buf in the output
		// folder, replacing any older copy, before OfflineWriter.main runs.
		Files.copy(new File(Profile.output("readers", "-rec-buffer.buf")).toPath(),
				new File(StaticNames.output + "rec-buffer.buf").toPath(), StandardCopyOption.REPLACE_EXISTING);
		OfflineWriter.main(new String[0]);
		// recD.txt is read from the working folder, not from the output folder.
		assertEquals("100\t2\r\n", read("recD.txt"));
	}

	public void testProfilerWritersWriteStatisticsOfTheBuffer() throws Exception {
		Profile.exit();
		ProfilerLoopWriter loops = new ProfilerLoopWriter();
		// Both writers read the same loop buffer with false as the second argument and write their
		// statistics when flushAndClose is called.
		loops.read(Profile.output("readers", "-loop-buffer.buf"), false);
		loops.flushAndClose();
		assertTrue(read(StaticNames.output + "dynamic-statistics.txt").contains(":4{4},4{4},4{4},,,12,0,3,4,4,4\r\n"));
		ProfilerMethodWriter methods = new ProfilerMethodWriter();
		methods.read(Profile.output("readers", "-loop-buffer.buf"), false);
		methods.flushAndClose();
		assertTrue(read(StaticNames.output + "dynamic-Methodstatistics.txt").contains(":profiled.Subject.fill,,12,0,3,4,4,4,0\r\n"));
	}

	public void testRoutineStatisticDrawsTheCallGraph() throws Exception {
		// The prefix target/routines yields target/routines1.dot and target/routines-1.txt. In the
		// graph, the recursion is drawn bold and the fill loop dotted.
		RoutineStatistic.prinln("target/routines");
		String dot = read("target/routines1.dot");
		assertTrue(dot.contains("label = \"profiled/Subject/factorial/(I)I\" style = bold]"));
		assertTrue(dot.contains("label = \"profiled/Subject/fill/11-27\" style = dotted]"));
		assertTrue(read("target/routines-1.txt").contains("normal"));
	}

	public void testTreeViews() throws Exception {
		new FullTree().DFS(CCT.curCCT.get(), "target/full");
		String dot = read("target/full-0.dot");
		assertTrue(dot.contains("[ label =\"[13]\"]"));
		assertTrue(dot.contains("[ label =\"2 [6]\"]"));
		assertEdgesJoinDrawnNodes(dot);

		setUp();
		new LoopTree().DFS(CCT.curCCT.get(), "target/loops");
		dot = read("target/loops-0.dot");
		assertTrue(dot.contains("[ label =\"[4..4]\"]"));
		assertFalse(dot.contains("label = \"1"));
		assertEdgesJoinDrawnNodes(dot);

		// a loop in the constructor of a class of the default package
		CCT.curCCT.remove();
		// Removing curCCT and reading it again gives a fresh CCT, whose root receives one
		// hand-made loop node.
		CCT cct = CCT.curCCT.get();
		cct.tree.getRootElement().addChild(new Node<String>("Main/<init>/3-7"));
		new LoopTree().DFS(cct, "target/default");
		assertTrue(read("target/default-0.dot").contains("label = \"\\nMain/\"]"));

		setUp();
		new MethodTree().DFS(CCT.curCCT.get(), "target/methods");
		dot = read("target/methods-0.dot");
		// Splitting on shape=record yields one more piece than there are matches, so this counts 4
		// record nodes, and none of them is for the fill loop.
		assertEquals(4, dot.split("shape=record").length - 1);
		assertFalse(dot.contains("fill/11"));
		assertEdgesJoinDrawnNodes(dot);

		setUp();
		new RecursionTree().DFS(CCT.curCCT.get(), "target/recursions");
		dot = read("target/recursions-0.dot");
		assertTrue(dot.contains("[ label =\"2 [2..3]\"]"));
		assertEdgesJoinDrawnNodes(dot);

		setUp();
		// LoopTreeTest writes loopTree-0.dot into the working folder, and the test expects exactly
		// 2 edges in it.
		new LoopTreeTest().DFS(CCT.curCCT.get().tree);
		dot = read("loopTree-0.dot");
		assertTrue(dot.contains("label = \"profiled/Subject/fillAndFactorial/6-15\"]"));
		assertEquals(2, dot.split("->").length - 1);
	}
}
