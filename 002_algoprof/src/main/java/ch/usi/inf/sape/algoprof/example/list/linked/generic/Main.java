/*
 * Drives LinkedList through every size from 0 up to a maximum given on the command line, running
 * each length, index and print variant on each list and printing the results. When
 * Configuration.ENABLE_MANUAL_INSTRUMENTATION is set, it creates one AlgorithmCounterVisitor per
 * variant. Before each variant it resets the list's counter, and right after the variant runs it
 * passes the list to the matching visitor. getVisitor exposes the same visitors by name. At the
 * end Main passes itself to each counter visitor, and a repetition tree visitor is given Main and
 * the first list built.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.generic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {
	
	/**
	 * The fixed seed makes the chosen needles repeat identically across runs.
	 */
	private static final Random RANDOM = new Random(0);

	private AlgorithmCounterVisitor makeVisitor = null;

	private AlgorithmCounterVisitor recursivePrintVisitor = null;
	private AlgorithmCounterVisitor iterativePrintVisitor = null;
	private AlgorithmCounterVisitor nodeRecursivePrintVisitor = null;

	private AlgorithmCounterVisitor recursiveLengthVisitor = null;
	private AlgorithmCounterVisitor iterativeLengthVisitor = null;
	private AlgorithmCounterVisitor nodeRecursiveLengthVisitor = null;

	private AlgorithmCounterVisitor nodeRecursiveIndexVisitor = null;
	private AlgorithmCounterVisitor iterativeIndexVisitor = null;
	private AlgorithmCounterVisitor recursiveIndexVisitor = null;

	public Main() {
	}

	/**
	 * Returns null for an unknown name. It also returns null for any name while instrumentation is
	 * off, or before harnesss has created the visitors.
	 */
	public AlgorithmVisitor getVisitor(String methodName) {
		if (methodName.equals("make")) {
			return this.makeVisitor;
		} else if (methodName.equals("recursiveIndex")) {
			return this.recursiveIndexVisitor;
		} else if (methodName.equals("iterativeIndex")) {
			return this.iterativeIndexVisitor;
		} else if (methodName.equals("nodeRecursiveIndex")) {
			return this.nodeRecursiveIndexVisitor;
		} else if (methodName.equals("recursivePrint")) {
			return this.recursivePrintVisitor;
		} else if (methodName.equals("iterativePrint")) {
			return this.iterativePrintVisitor;
		} else if (methodName.equals("nodeRecursivePrint")) {
			return this.nodeRecursivePrintVisitor;
		} else if (methodName.equals("recursiveLength")) {
			return this.recursiveLengthVisitor;
		} else if (methodName.equals("iterativeLength")) {
			return this.iterativeLengthVisitor;
		} else if (methodName.equals("nodeRecursiveLength")) {
			return this.nodeRecursiveLengthVisitor;
		} else {
			return null;
		}
	}

	public static void main(String[] args) {
		// Expects the maximum list size as the first argument; a missing or non-numeric one ends
		// the run with an exception before any test.
		int maxSize = Integer.parseInt(args[0]);
		new Main().harnesss(maxSize);
	}

	public void harnesss(int maxSize) {
		// Ensures only the first list, the empty one of size 0, is handed to the repetition tree
		// visitor.
		boolean first = true;
		AlgorithmRepetitionTreeVisitor repetitionTreeVisitor = null;
		// Every visitor stays null unless instrumentation is enabled, and each later accept call
		// checks the same flag.
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			this.iterativePrintVisitor = new AlgorithmCounterVisitor("iterativePrint", "/src/ch/usi/inf/sape/algoprof/example/list/linked/generic/", "LinkedList T traversal");

			this.recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint", "/src/ch/usi/inf/sape/algoprof/example/list/linked/generic/", "LinkedList T traversal");
			
			this.nodeRecursivePrintVisitor = new AlgorithmCounterVisitor("nodeRecursivePrint", "/src/ch/usi/inf/sape/algoprof/example/list/linked/generic/", "LinkedList T traversal");

			this.iterativeIndexVisitor = new AlgorithmCounterVisitor(
					"iterativeIndex", "/src/ch/usi/inf/sape/algoprof/example/list/linked/generic/", 
					"LinkedList T traversal");

			this.recursiveIndexVisitor = new AlgorithmCounterVisitor(
					"recursiveIndex", "/src/ch/usi/inf/sape/algoprof/example/list//linked/generic/", 
					"LinkedList T traversal");
			
			this.nodeRecursiveIndexVisitor = new AlgorithmCounterVisitor("nodeRecursiveIndex", "/src/ch/usi/inf/sape/algoprof/example/list//linked/generic/", "LinkedList T traversal");

			this.iterativeLengthVisitor = new AlgorithmCounterVisitor(
					"iterativeLength", "/src/ch/usi/inf/sape/algoprof/example/list/linked/generic/", 
					"LinkedList T traversal");

			this.recursiveLengthVisitor = new AlgorithmCounterVisitor(
					"recursiveLength", "/src/ch/usi/inf/sape/algoprof/example/list//linked/generic/", 
					"LinkedList T traversal");
			
			this.nodeRecursiveLengthVisitor = new AlgorithmCounterVisitor("nodeRecursiveLength", "/src/ch/usi/inf/sape/algoprof/example/list//linked/generic/", "LinkedList T traversal");

			this.makeVisitor = new AlgorithmCounterVisitor("make", "/src/ch/usi/inf/sape/algoprof/example/list/linked/generic/", "LinkedList T construction");

			
			// Main itself is visited first, before any list exists.
			repetitionTreeVisitor = new AlgorithmRepetitionTreeVisitor();
			this.accept(repetitionTreeVisitor);
		}

		// The bound is inclusive: maxSize 3 runs sizes 0, 1, 2 and 3.
		for (int i = 0; i <= maxSize; i++) {
			LinkedList list = testForSize(i);

			if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
				first = false;
				list.accept(repetitionTreeVisitor);
			}
		}

		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			// Accept visitors
			this.accept(makeVisitor);

			// Each counter visitor is also given Main once all sizes have run.
			this.accept(recursivePrintVisitor);
			this.accept(iterativePrintVisitor);
			this.accept(nodeRecursivePrintVisitor);
			
			this.accept(recursiveIndexVisitor);
			this.accept(iterativeIndexVisitor);
			this.accept(nodeRecursiveIndexVisitor);

			this.accept(recursiveLengthVisitor);
			this.accept(iterativeLengthVisitor);
			this.accept(nodeRecursiveLengthVisitor);
		}

	}

	private LinkedList testForSize(int n) {
		System.out.println("--- testForSize(" + n + ") ---");

		LinkedList list = new LinkedList();
		// Counts one step per prepend, so the make visitor sees both counter and size equal to n.
		list.emptyCounter();
		for (int i = 0; i < n; i++) {
			list.increaseCounter();
			list.prepend("n" + i);
		}
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(makeVisitor);

		System.out.println("iterativePrint");
		// Resetting before each variant limits each visitor's count to that variant alone.
		list.emptyCounter();
		list.iterativePrint();
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(iterativePrintVisitor);
		
		System.out.println("recursivePrint");
		list.emptyCounter();
		list.recursivePrint();
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(recursivePrintVisitor);
		
		System.out.println("nodeRecursivePrint");
		list.emptyCounter();
		list.nodeRecursivePrint();
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(nodeRecursivePrintVisitor);
		

		list.emptyCounter();
		System.out.println("iterativeLength: " + list.iterativeLength());
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(iterativeLengthVisitor);

		list.emptyCounter();
		System.out.println("recursiveLength: " + list.recursiveLength());
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(recursiveLengthVisitor);
		
		list.emptyCounter();
		System.out.println("nodeRecursiveLength: " + list.nodeRecursiveLength());
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(nodeRecursiveLengthVisitor);
		

		// List values are n0 to n(n-1), so drawing from 0..n can pick nn, which is absent and
		// exercises the -1 path. For n=0 the needle n0 misses the empty list.
		String needle = "n" + RANDOM.nextInt(n + 1);

		// Since prepend puts each new value first, nk sits at index n-1-k: with n=3 the list reads
		// n2 n1 n0, and n0 is at index 2.
		list.emptyCounter();
		System.out.println("iterativeIndexOf(" + needle + "): "
				+ list.iterativeIndexOf(needle));
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(iterativeIndexVisitor);

		list.emptyCounter();
		System.out.println("recursiveIndexOf(" + needle + "): "
				+ list.recursiveIndexOf(needle));
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(recursiveIndexVisitor);

		list.emptyCounter();
		System.out.println("nodeRecursiveIndexOf(" + needle + "): "
				+ list.nodeRecursiveIndexOf(needle));
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION)
			list.accept(nodeRecursiveIndexVisitor);

		
		return list;
	}

	/**
	 * Lets visitors process Main itself, as the repetition tree and counter visitors do.
	 */
	public void accept(AlgorithmVisitor visitor) {
		visitor.visit(this);
	}

}
