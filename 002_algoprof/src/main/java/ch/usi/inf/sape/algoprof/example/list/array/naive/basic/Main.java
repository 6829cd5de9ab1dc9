/*
 * Runs the basic String list through every size from 0 up to the given count. For each size it
 * builds the list by repeated append, then runs three print passes and two lookups. When
 * Configuration enables manual instrumentation, each operation has its own counter visitor. The
 * list goes to the matching visitor straight after that operation, while counter still holds only
 * that operation's steps. At the end Main passes itself to every counter visitor. A
 * repetition-tree visitor sees Main first and then only the first list built.
 */
package ch.usi.inf.sape.algoprof.example.list.array.naive.basic;

import java.util.Random;

public class Main
		implements
			ch.usi.inf.sape.algoprof.statistics.Algorithm {

	/**
	 * These stay null unless harness runs with instrumentation enabled.
	 */
	private ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor makeVisitor = null;
	private ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor recursivePrintVisitor = null;
	private ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor iterativePrintVisitor = null;
	private ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor iterativePrintForEachVisitor = null;
	private ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor iterativeIndexVisitor = null;
	private ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor recursiveIndexVisitor = null;

	/**
	 * Maps an operation name to its counter visitor. Unknown names return null, and so do known
	 * names before harness has run or when instrumentation is off.
	 */
	public ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor getVisitor(
			String name) {
		if (name.equals("make")) {
			return makeVisitor;
		} else if (name.equals("recursiveIndex")) {
			return recursiveIndexVisitor;
		} else if (name.equals("iterativeIndex")) {
			return iterativeIndexVisitor;
		} else if (name.equals("recursivePrint")) {
			return recursivePrintVisitor;
		} else if (name.equals("iterativePrint")) {
			return iterativePrintVisitor;
		} else if (name.equals("iterativePrintForEach")) {
			return iterativePrintForEachVisitor;
		} else {
			return null;
		}
	}

	/**
	 * The fixed seed 0 makes the looked-up values the same on every run.
	 */
	private static final Random RANDOM = new Random(0);

	public static void main(String[] args) {
		// args[0] is required. A missing or non-numeric argument throws before any list is built.
		int times = Integer.parseInt(args[0]);

		new Main().harness(times);
	}

	public void harness(int times) {
		boolean firstRepetition = true;
		ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor repetitionTreeVisitor = null;

		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			iterativePrintVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor(
					"iterativePrint",
					"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/basic/",
					"String[] traversal");
			iterativePrintForEachVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor(
					"iterativePrintForEach",
					"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/basic/",
					"String[] traversal");
			recursivePrintVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor(
					"recursivePrint",
					"/src/ch/usi/inf/sape/algoprof/example/list/array//naive/basic/",
					"String[] traversal");
			iterativeIndexVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor(
					"iterativeIndex",
					"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/basic/",
					"String[] traversal");
			recursiveIndexVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor(
					"recursiveIndex",
					"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/basic/",
					"String[] traversal");
			makeVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor(
					"make",
					"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/basic/",
					"String[] for List construction");
			repetitionTreeVisitor = new ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor();
			accept(repetitionTreeVisitor);
		}

		// The bound is inclusive, so times=2 runs sizes 0, 1 and 2.
		for (int i = 0; i <= times; i++) {
			ArrayList l = testForSize(i);

			// Only the first list, the empty one of size 0, goes to the repetition-tree visitor.
			if (firstRepetition
					&& ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
				firstRepetition = false;
				l.accept(repetitionTreeVisitor);
			}
		}

		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			accept(makeVisitor);
			accept(recursivePrintVisitor);
			accept(iterativePrintVisitor);
			accept(recursiveIndexVisitor);
			accept(iterativeIndexVisitor);
			accept(iterativePrintForEachVisitor);
		}

	}

	private ArrayList testForSize(int size) {
		ArrayList l = new ArrayList();

		// Stores the size in the doubling.basic StaticCounter, the same class whose counter
		// ArrayList.grow raises on every copy.
		ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.StaticCounter.input = size;

		for (int i = 0; i < size; i++) {
			// Adds one step per element on top of the copies in grow. The make visitor then sees n
			// + n(n-1)/2, which is 3 + 3 = 6 for size 3.
			l.increaseCounter();
			l.append("n" + i);
		}

		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			// This must come after construction and before the first print, because each print
			// zeroes counter and would erase the make cost.
			l.accept(makeVisitor);
		}

		System.out.println("iterativePrint");
		l.iterativePrint();
		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			l.accept(iterativePrintVisitor);
		}

		System.out.println("iterativePrintForEach");
		l.iterativePrintForEach();
		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			l.accept(iterativePrintForEachVisitor);
		}

		System.out.println("recursivePrint");
		l.recursivePrint();
		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			l.accept(recursivePrintVisitor);
		}

		// nextInt(size+1) draws from 0..size, but only n0 to n(size-1) are stored, so drawing size
		// tests a miss. For size 0 the value is n0, and the empty list returns -1.
		String value = "n" + RANDOM.nextInt(size + 1);
		System.out.println("iterativeIndexOf(" + value + "): "
				+ l.iterativeIndexOf(value));
		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			l.accept(iterativeIndexVisitor);
		}

		// Reuses the same value so the two counts compare directly. A miss costs n steps here
		// against n+1 for the recursive version.
		System.out.println("recursiveIndexOf(" + value + "): "
				+ l.recursiveIndexOf(value));
		if (ch.usi.inf.sape.algoprof.statistics.Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			l.accept(recursiveIndexVisitor);
		}

		return l;
	}

	@Override
	public void accept(
			ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor visitor) {
		visitor.visit(this);
	}
}
