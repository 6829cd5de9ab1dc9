/*
 * Runs the static analyses on the compiled profiled.Subject, capturing standard output through
 * Profile.stdout and reading the files they write. The expected numbers follow from Subject's
 * source: seven methods, seven loops, one self-recursive method, and a loop in fillAndFactorial
 * that contains the call to fill.
 */
package ch.welsabex.inf.sp.type;

import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import junit.framework.TestCase;
import usi.instrumentation.Profile;
import usi.instrumentation.deserializer.RecursionForestDeserializer;

/**
 * Runs the static analyses on the class file of profiled.Subject.
 */
public class StaticAnalysesTest extends TestCase {

	private static final String SUBJECT = "target/test-classes/profiled/Subject.class";

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	public void testClassHierarchyBuilderPrintsTypesDotAndStatistics() throws Exception {
		String out = Profile.stdout(() -> ClassHierarchyBuilder.main(new String[] {SUBJECT}));
		assertTrue(out.contains("class profiled/Subject extends java/lang/Object\n"));
		assertTrue(out.contains("classes:\t1\n"));
		// Seven methods: the six static ones and the constructor; seven loops: one each in fill,
		// fillAndFactorial and collect, two each in length and nested.
		assertTrue(out.contains("methods:\t7\n"));
		assertTrue(out.contains("loops:\t7\n"));
		assertTrue(read("types.dot").contains("  profiled_Subject -> java_lang_Object [arrowhead=empty]"));
	}

	public void testCallSiteCounterCountsInvokesAndLoops() throws Exception {
		String out = Profile.stdout(() -> CallSiteCounter.main(new String[] {SUBJECT}));
		// Interface: List.add and List.size in collect; special: Object and ArrayList constructors
		// in Subject's constructor, Cell in length, Subject in collect; static: factorial's
		// self-call, fill and two factorial calls in fillAndFactorial, and Integer.valueOf boxing
		// in collect.
		assertTrue(out.contains(" interface:\t2\n virtual:\t0\n special:\t4\n static:\t5\n"));
		assertTrue(out.contains(" loops:\t7"));
	}

	public void testCallGraphBuilderFindsTheRecursion() throws Exception {
		Profile.stdout(() -> CallGraphBuilder.main(new String[] {"subject", SUBJECT}));
		ObjectInputStream in = new ObjectInputStream(new FileInputStream("recursion-subject.obj"));
		LoopForest forest = (LoopForest) in.readObject();
		in.close();
		String headers = "";
		for (Loop loop : forest.getTreeRoots()) {
			headers += loop.getHeaders() + " ";
		}
		assertTrue(headers, headers.contains("[profiled/Subject.factorial(I)I]"));
		// factorial calls itself, so its node has an edge to itself.
		assertTrue(read("subject-loopFinder.dot").contains("\"profiled/Subject.factorial(I)I\" -> \"profiled/Subject.factorial(I)I\"[]"));

		new RecursionForestDeserializer("", "subject");
		// The deserializer keys the same method as class, name and descriptor separated by
		// slashes.
		assertTrue(RecursionForestDeserializer.dataStructure.containsKey("profiled/Subject/factorial/(I)I"));
	}

	public void testCallGraphDumpersDrawCallsAndLoops() throws Exception {
		ArchiveScanner scanner = new ArchiveScanner();
		// The hierarchy builder runs alone first; the second scan of the same path replays its
		// ClassNodes to the call graph builder, which needs the finished hierarchy.
		ClassHierarchyBuilder builder = new ClassHierarchyBuilder();
		scanner.addAnalyzer(builder);
		scanner.scan(SUBJECT);
		scanner.removeAnalyzer(builder);
		scanner.addAnalyzer(new CallGraphBuilder(builder.getClassHierarchy()));
		scanner.scan(SUBJECT);

		new CallGraphDumper().dumpDot(builder.getClassHierarchy(), "target/callgraph.dot", true, true);
		String dot = read("target/callgraph.dot");
		assertTrue(dot.contains("\"profiled/Subject.fillAndFactorial(I)I\" -> \"profiled/Subject.factorial(I)I\" [style=bold, color=red"));
		// the call of fill stands in the loop of fillAndFactorial
		assertTrue(dot.contains("\"profiled/Subject.fillAndFactorial-"));
		assertFalse(dot.contains("\"profiled/Subject.fillAndFactorial(I)I\" -> \"profiled/Subject.fill(I)[I\""));

		new ClassHierarchyWithCallEdgeDumper().dumpDot(builder.getClassHierarchy(), "target/hierarchy.dot", true, true);
		// The self-edge comes from Subject's calls to its own methods.
		assertTrue(read("target/hierarchy.dot").contains("  profiled_Subject -> profiled_Subject"));
	}
}
