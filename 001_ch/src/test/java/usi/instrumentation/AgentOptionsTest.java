/*
 * Each test switches on one agent setting, runs methods of profiled.Subject through Profile, and
 * checks the files or static maps the agent filled. Profile.start resets the shared run state and
 * names the run, Profile.run loads Subject as rewritten by the agent's transformer, and
 * Profile.exit runs the exit hook, so buffer files are read only after exit. The settings are
 * static fields shared by every test in the JVM, so each test that sets them restores them in a
 * finally block. Some tests first write forest or index files under lib, named after the run they
 * start.
 */
package usi.instrumentation;

import ch.usi.inf.sape.graph.FlowGraph;
import ch.usi.inf.sape.graph.example.ExampleEdge;
import ch.usi.inf.sape.graph.example.ExampleNode;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import ch.welsabex.inf.sp.type.CallGraphBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import junit.framework.TestCase;
import usi.instrumentation.deserializer.FieldForestDeserializer;
import usi.instrumentation.deserializer.RecursionForestDeserializer;
import usi.instrumentation.deserializer.StaticAlgorithmDetector;
import usi.instrumentation.stack.Node;

/**
 * Runs profiled.Subject under the agent with one setting switched.
 */
public class AgentOptionsTest extends TestCase {

	/**
	 * Reads the whole file as text in the platform's default charset.
	 */
	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	/**
	 * Sets the private static field sad to null through reflection. Tests call this before a run,
	 * and again after use, so that StaticAlgorithmDetector state from another test is not carried
	 * over.
	 */
	private static void resetStaticAlgorithmDetector() throws Exception {
		Field sad = StaticAlgorithmDetector.class.getDeclaredField("sad");
		sad.setAccessible(true);
		sad.set(null, null);
	}

	private static void write(String file, String text) throws Exception {
		// The path must contain a folder part, because getParentFile would return null for a bare
		// file name and mkdirs would then throw.
		new File(file).getParentFile().mkdirs();
		Files.write(new File(file).toPath(), text.getBytes());
	}

	/** Writes lib/forest-<name>-dependability.obj: one loop of these classes, joined by the fields of their edges. */
	private static void writeForest(String name, ExampleNode... nodes) throws Exception {
		// The loop is built with a null argument and holds every given node, and the forest has
		// this loop as its only root.
		Loop loop = new Loop(null);
		for (ExampleNode node : nodes) {
			loop.addNode(node);
		}
		LoopForest forest = new LoopForest();
		forest.addRoot(loop);
		new File("lib").mkdirs();
		// Each caller passes the same name here and to Profile.start, so the file name and the run
		// name match.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("lib/forest-" + name + "-dependability.obj"));
		out.writeObject(forest);
		out.close();
	}

	/**
	 * Builds a graph of one class, profiled/Cell, whose only edge goes from Cell back to itself
	 * through field next. It then runs three Subject methods and checks both their return values
	 * and their lines in the loop buffer.
	 */
	public void testArraysCollectionsAndLinkedStructuresOfTheForestFileAreInputs() throws Exception {
		FlowGraph g = new FlowGraph();
		ExampleNode cell = new ExampleNode("profiled/Cell");
		g.addNode(cell);
		g.addEdge(new ExampleEdge(cell, cell, "next"));
		writeForest("linked", cell);

		Profile.start("linked");
		assertEquals(6, Profile.run("length", 6));
		assertEquals(4, Profile.run("collect", 4));
		Profile.run("fill", 3);
		Profile.exit();
		String buffer = read(Profile.output("linked", "-loop-buffer.buf"));
		// In each expected line, the argument passed to the method reappears as the count: 6 for
		// length, 4 for collect and 3 for fill.
		assertTrue(buffer, buffer.contains("profiled/Subject/length/37-52:6{6},;6,\n"));
		assertTrue(buffer, buffer.contains("profiled/Subject/collect/14-29:4{4},;4,\n"));
		assertTrue(buffer, buffer.contains("profiled/Subject/fill/11-27:3{3},;3,\n"));
	}

	/**
	 * The edge items leads from Subject to ArrayList, a class this test treats as having no fields
	 * to follow. The test only checks that profiling collect on that structure returns.
	 */
	public void testLinkedStructureEndingInAClassWithoutFieldsIsCounted() throws Exception {
		FlowGraph g = new FlowGraph();
		ExampleNode subject = new ExampleNode("profiled/Subject");
		ExampleNode list = new ExampleNode("java/util/ArrayList");
		g.addNode(subject);
		g.addNode(list);
		g.addEdge(new ExampleEdge(subject, list, "items"));
		writeForest("leaf", subject, list);

		Profile.start("leaf");
		// The call runs on a daemon thread, so a hang fails the assertion below instead of
		// blocking the test or keeping the JVM alive at exit.
		Thread run = new Thread(() -> {
			try {
				Profile.run("collect", 4);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		run.setDaemon(true);
		run.start();
		// join waits at most 10000 ms, and then the thread's liveness tells whether the call
		// finished.
		run.join(10000);
		// Drops the key built from this forest's edge from the shared static map. This happens
		// before the assertion, so a failure does not leave the key behind for later tests.
		FieldForestDeserializer.dataStructure.remove("profiled/Subject->items");
		assertFalse("the profiled thread hangs", run.isAlive());
	}

	public void testStaticRecursionsIndicesAndAlgorithmDetection() throws Exception {
		// Writes the call graph of the compiled Subject class to recursion-indices.obj in the
		// working folder. The next lines move that file under lib and write the sdg index file for
		// the run named indices.
		CallGraphBuilder.main(new String[] {"indices", "target/test-classes/profiled/Subject.class"});
		new File("lib").mkdirs();
		new File("recursion-indices.obj").renameTo(new File("lib/recursion-indices.obj"));
		// Two blocks in braces, each holding a method descriptor followed by a number, in the same
		// layout the main test below writes.
		write("lib/indices-sdg-indices.txt", "{\nprofiled.Subject.fill(I)[I 12\nprofiled.Subject.fillAndFactorial(I)I 7\n}\n");
		resetStaticAlgorithmDetector();
		Configuration.STATIC_RECURSIONS = true;
		Configuration.TRACK_INDEXES = true;
		Configuration.ALGORITHM_DETECT = true;
		Configuration.STATIC_ALGORITHM_DETECTION = true;
		try {
			Profile.start("indices");
			Profile.run("fillAndFactorial", 3);
			// Checked while the run is still live, before Profile.exit runs the exit hook.
			assertTrue(RecursionForestDeserializer.dataStructure.containsKey("profiled/Subject/factorial/(I)I"));
			Profile.exit();
		} finally {
			Configuration.STATIC_RECURSIONS = false;
			Configuration.TRACK_INDEXES = false;
			Configuration.ALGORITHM_DETECT = false;
			Configuration.STATIC_ALGORITHM_DETECTION = false;
		}
		String indices = read(StaticNames.output + "indices-instructionIndices.txt");
		assertTrue(indices.contains("profiled/Subject/factorial/(I)I,0,1,2,"));
		assertTrue(indices.contains("profiled/Subject/fill(I)[I/11-27,"));
		// fill/11 maps to a group holding both fill/11 and fillAndFactorial/6.
		assertEquals("[profiled/Subject/fill/11, profiled/Subject/fillAndFactorial/6]",
				StaticAlgorithmDetector.getInstance().algs.get("profiled/Subject/fill/11").toString());
	}

	/**
	 * Writes index and sdg files describing two blocks, runs StaticAlgorithmDetector.main without
	 * arguments, and expects it to print only algorithm 0 with a/B/m/3.
	 */
	public void testStaticAlgorithmDetectorMainPrintsTheAlgorithms() throws Exception {
		write(StaticNames.output + "instructionIndices.txt", "a/B/m(I)V/3-9,3,4,5,6,7,8,9\na/B/n()V/0-5,0,1,2,3,4,5\n");
		write("lib/sdg-indices.txt", "{\na.B.m(I)V 5\n}\n{\na.B.n()V 9\n}\n");
		// Profile.start normally sets these two names, but it is not called here, so they are set
		// by hand.
		StaticNames.indName = "instructionIndices.txt";
		StaticNames.algName = "sdg-indices.txt";
		resetStaticAlgorithmDetector();
		String printed;
		try {
			printed = Profile.stdout(() -> StaticAlgorithmDetector.main(new String[0]));
		} finally {
			// Cleared again in finally so the detector built from these a/B files does not reach
			// other tests.
			resetStaticAlgorithmDetector();
		}
		assertEquals("for algorithm 0\na/B/m/3\n", printed);
	}

	/**
	 * Builds dot graphs of Subject before and after instrumentation. The graph before
	 * instrumentation has no call to CCT.addToCCT, and the graph after has one.
	 */
	public void testControlFlowGraphsOfTheClassToSee() throws Exception {
		Configuration.classToSee = "profiled/Subject";
		Configuration.BUILD_UNINSTRUMENTED_CFG = true;
		Configuration.BUILD_INSTRUMENTED_CFG = true;
		try {
			Profile.start("cfg");
			Profile.run("factorial", 3);
		} finally {
			Configuration.classToSee = "";
			Configuration.BUILD_UNINSTRUMENTED_CFG = false;
			Configuration.BUILD_INSTRUMENTED_CFG = false;
		}
		String before = read(StaticNames.output + "profiled_Subject_uninstrumented_graph.dot");
		String after = read(StaticNames.output + "profiled_Subject_graph.dot");
		assertTrue(before.startsWith("digraph G {\nsubgraph cluster0 { label = \"<init>()V\""));
		assertFalse(before.contains("usi/instrumentation/CCT.addToCCT"));
		// The string constant's braces, quote and bar appear escaped with backslashes in the
		// record label.
		assertTrue(before, before.contains("LDC \\{\\\"a\\\"\\|b\\}|"));
		assertTrue(after.contains("INVOKESTATIC usi/instrumentation/CCT.addToCCT"));
	}

	/**
	 * With the limit on, a run on the main thread records nothing. The same run on a thread named
	 * profiled records one calling-context tree and two loops.
	 */
	public void testOnlyTheNamedThreadIsProfiled() throws Exception {
		Configuration.LIMIT_TO_SPECIFIC_THREAD = true;
		Configuration.THREAD_NAME = "profiled";
		try {
			Profile.start("thread");
			Profile.run("nested", 3);
			assertTrue(CCT.threadMap.isEmpty());
			assertTrue(LoopProfiler.map.isEmpty());
			Thread t = new Thread("profiled") {
				public void run() {
					try {
						Profile.run("nested", 3);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
			t.start();
			t.join();
			// threadMap is keyed by thread id, so the only key must be the id of t.
			assertEquals("[" + t.getId() + "]", CCT.threadMap.keySet().toString());
			assertEquals(2, LoopProfiler.map.size());
		} finally {
			Configuration.LIMIT_TO_SPECIFIC_THREAD = false;
			Configuration.THREAD_NAME = "main";
		}
	}

	/**
	 * Runs nested with 2500 under OPT. It expects three buffer lines for the same loop whose
	 * counts add up to 5000, while the loop node's total still covers them all.
	 */
	public void testOptFlushesEvery1000EntriesAndKeepsTheTotals() throws Exception {
		Configuration.OPT = true;
		try {
			Profile.start("opt");
			Profile.run("nested", 2500);
			Profile.exit();
		} finally {
			Configuration.OPT = false;
		}
		int lines = 0;
		int iterations = 0;
		for (String line : read(Profile.output("opt", "-loop-buffer.buf")).split("\n")) {
			if (line.contains("/nested/19-24:")) {
				lines++;
				// Sums the comma-separated counts after the ';' of each matching line. Parsing
				// stops at the trailing comma because split drops a final empty piece.
				for (String count : line.substring(line.indexOf(';') + 1).split(",")) {
					iterations += Integer.parseInt(count);
				}
			}
		}
		assertEquals(3, lines);
		assertEquals(5000, iterations);
		for (Node<String> node : LoopProfiler.map.keySet()) {
			if (node.data.contains("/nested/19-24")) {
				// As in AgentTest, totalNumberOfIterations is one more than the summed counts, 1 +
				// 5000 = 5001.
				assertEquals(1 + 5000, node.extra.totalNumberOfIterations);
			}
		}
	}
}
