/*
 * Runs the array list experiment. For every size from 0 up to the bound given on the command line,
 * it builds a list that alternates PingValue and PongValue and runs each print and search method
 * on it. When manual instrumentation is enabled, the list is handed to the matching counter
 * visitor after each activity. harness creates the visitor fields once and finally makes each of
 * them accept Main. A repetition tree visitor sees only Main and the first list.
 */
package ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

@SuppressWarnings("Duplicates")
public class Main implements Algorithm {
	@Override
	public void accept(AlgorithmVisitor visitor) {
		visitor.visit(this);
	}

	// Seeded so that every run searches for the same values
	private static final Random RANDOM = new Random(0);

	// Activity visitors, one per measured activity
	private AlgorithmCounterVisitor makeVisitor = null; // Visitor for "make" behavior
	private AlgorithmCounterVisitor recursivePrintVisitor = null; // Visitor for "recursivePrint" behavior
	private AlgorithmCounterVisitor iterativePrintVisitor = null; // Visitor for "iterativePrint" behavior
	/**
	 * Like the neighbouring fields, stays null unless instrumentation is enabled when harness
	 * runs.
	 */
	private AlgorithmCounterVisitor iterativePrintForEachVisitor = null;
	private AlgorithmCounterVisitor iterativeIndexVisitor = null; // Visitor for "iterativeIndex" behavior
	private AlgorithmCounterVisitor recursiveIndexVisitor = null;

	/**
	 * Looks a visitor up by activity name. It returns null for an unknown name, and also before
	 * harness has run or when instrumentation is disabled.
	 */
	public AlgorithmVisitor getVisitor(String activityName) {
		if (activityName.equals("make")) {
			return makeVisitor;
		} else if (activityName.equals("recursiveIndex")) {
			return recursiveIndexVisitor;
        } else if (activityName.equals("iterativeIndex")) {
		    return iterativeIndexVisitor;
		} else if (activityName.equals("recursivePrint")) {
			return recursivePrintVisitor;
        } else if (activityName.equals("iterativePrint")) {
            return iterativePrintVisitor;
		} else if (activityName.equals("iterativePrintForEach")) {
			return iterativePrintForEachVisitor;
		}
		return null;
	}

	public static void main(String[] args) {
		// args[0] must hold an integer, which is the largest list size tested; "3" gives four
		// runs, for sizes 0, 1, 2 and 3.
		int iterations = Integer.parseInt(args[0]);
		new Main().harness(iterations);
	}

    public void harness(int size) {
		// Only the first tested list is handed to the repetition tree
		boolean first = true;

		AlgorithmRepetitionTreeVisitor rt = null;

		// The visitors must exist before the loop, because testForSize passes them to accept
		// whenever the same flag is on.
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			iterativePrintVisitor = new AlgorithmCounterVisitor(
					"iterativePrint",
					"/src/ch/usi/inf/sape/algoprof/example/list/array/naive/inheritance2/",
					"Value[] traversal"
			);
			iterativePrintForEachVisitor = new AlgorithmCounterVisitor("iterativePrintForEach", "/src/ch/usi/inf/sape/algoprof/example/list/array/naive/inheritance2/", "Value[] traversal");
			recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint", "/src/ch/usi/inf/sape/algoprof/example/list/array//naive/inheritance2/", "Value[] traversal");
			iterativeIndexVisitor = new AlgorithmCounterVisitor("iterativeIndex", "/src/ch/usi/inf/sape/algoprof/example/list/array/naive/inheritance2/", "Value[] traversal");
			recursiveIndexVisitor = new AlgorithmCounterVisitor("recursiveIndex", "/src/ch/usi/inf/sape/algoprof/example/list/array/naive/inheritance2/", "Value[] traversal");
			makeVisitor = new AlgorithmCounterVisitor("make", "/src/ch/usi/inf/sape/algoprof/example/list/array/naive/inheritance2/", "Value[] for List construction");
			rt = new AlgorithmRepetitionTreeVisitor();
			accept(rt);
		}

		// The bound is inclusive, so the first list built is the empty one, and that is the list
		// rt receives.
		for (int i = 0; i <= size; i++) {
			final ArrayList list = this.testForSize(i);

			if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
				first = false;
				list.accept(rt);
			}
		}

		// Each visitor receives Main only after it has visited one list of every size.
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			this.accept(makeVisitor);
			this.accept(recursivePrintVisitor);
			this.accept(iterativePrintVisitor);
			this.accept(recursiveIndexVisitor);
			this.accept(iterativeIndexVisitor);
			this.accept(iterativePrintForEachVisitor);
		}
	}

	/**
	 * Values alternate by position: size 3 stores i0 o1 i2.
	 */
	private ArrayList testForSize(int size) {
		System.out.println("--- testForSize(" + size + ") ---");

		final ArrayList list = new ArrayList();
		for (int i = 0; i < size; i++) {
			// The make counter ends at n appends plus the copies made in grow: for size 4 that is
			// 4 + 6 = 10.
			list.increaseCounter();
			if (i % 2 == 0) {
				list.append(new PingValue(i));
			} else{
				list.append(new PongValue(i));
			}
		}

		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			// Visits before any traversal, because every traversal starts by setting counter back
			// to zero.
			list.accept(makeVisitor);
		}


		System.out.println("iterativePrint");
		list.iterativePrint();
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			list.accept(iterativePrintVisitor);
		}

		System.out.println("iterativePrintForEach");
		list.iterativePrintForEach();
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			list.accept(iterativePrintForEachVisitor);
		}

		System.out.println("recursivePrint");
        list.recursivePrint();
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			list.accept(recursivePrintVisitor);
		}

		// The draw lies in 0..size, but only 0..size-1 are stored, so drawing size takes the miss
		// path; for size 0 the search always misses.
		int i = RANDOM.nextInt(size + 1);
		// Even numbers are stored as PingValue, odd ones as PongValue
		Value target = (i % 2 == 0) ? new PingValue(i) : new PongValue(i);



		// Both searches run against the same target, so their counters can be compared directly.
		System.out.println("iterativeIndexOf(" + target + "): " + list.iterativeIndexOf(target));
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			list.accept(iterativeIndexVisitor);
		}

		System.out.println("recursiveIndexOf(" + target + "): " + list.recursiveIndexOf(target));
		if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
			list.accept(recursiveIndexVisitor);
		}
		return list;
	}
}
