/*
 * Runs the linked list experiment. For every size from 0 up to the command-line bound, it prepends
 * "n0".."n(size-1)" and then runs three print, three length and three indexOf versions on the same
 * list. Before each activity it calls emptyCounter, and when manual instrumentation is enabled it
 * hands the list to that activity's counter visitor. harness creates the visitor fields once and
 * at the end makes each one accept Main. getVisitor maps activity names to those fields, and a
 * repetition tree visitor sees only Main and the first list.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.basic;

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
    private AlgorithmCounterVisitor makeVisitor = null;
    /**
     * These fields all stay null unless instrumentation is enabled when harness runs, and
     * getVisitor returns them as they are.
     */
    private AlgorithmCounterVisitor recursivePrintVisitor = null;
    private AlgorithmCounterVisitor iterativePrintVisitor = null;
    private AlgorithmCounterVisitor nodeRecursivePrintVisitor = null;
    private AlgorithmCounterVisitor recursiveLengthVisitor = null;
    private AlgorithmCounterVisitor iterativeLengthVisitor = null;
    private AlgorithmCounterVisitor nodeRecursiveLengthVisitor = null;
    private AlgorithmCounterVisitor nodeRecursiveIndexVisitor = null;
    private AlgorithmCounterVisitor iterativeIndexVisitor = null;
    private AlgorithmCounterVisitor recursiveIndexVisitor = null;

    /**
     * Returns null for any name not listed, including the names used in the array example.
     */
    public AlgorithmVisitor getVisitor(String activityName) {
        if (activityName.equals("make")) {
            return makeVisitor;
        } else if (activityName.equals("recursiveIndex")) {
            return recursiveIndexVisitor;
        } else if (activityName.equals("iterativeIndex")) {
            return iterativeIndexVisitor;
        } else if (activityName.equals("nodeRecursiveIndex")) {
            return nodeRecursiveIndexVisitor;
        } else if (activityName.equals("recursivePrint")) {
            return recursivePrintVisitor;
        } else if (activityName.equals("iterativePrint")) {
            return iterativePrintVisitor;
        } else if (activityName.equals("nodeRecursivePrint")) {
            return nodeRecursivePrintVisitor;
        } else if (activityName.equals("recursiveLength")) {
            return recursiveLengthVisitor;
        } else if (activityName.equals("iterativeLength")) {
            return iterativeLengthVisitor;
        } else if (activityName.equals("nodeRecursiveLength")) {
            return nodeRecursiveLengthVisitor;
        }
        return null;
    }

    public static void main(String[] args) {
        // args[0] must be an integer, which is the largest size tested; "2" runs sizes 0, 1 and 2.
        int iterations = Integer.parseInt(args[0]);
        new Main().harness(iterations);
    }

    public void harness(int size) {
        // Only the first tested list is handed to the repetition tree
        boolean first = true;

        AlgorithmRepetitionTreeVisitor rt = null;

        // The visitors must exist before the loop, because testForSize uses them under the same
        // flag.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            iterativePrintVisitor = new AlgorithmCounterVisitor("iterativePrint", "/src/ch/usi/inf/sape/algoprof/example/list/linked/basic/", "LinkedList Node traversal");
            recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint", "/src/ch/usi/inf/sape/algoprof/example/list/linked/basic/", "LinkedList Node traversal");
            nodeRecursivePrintVisitor = new AlgorithmCounterVisitor("nodeRecursivePrint", "/src/ch/usi/inf/sape/algoprof/example/list/linked/basic/", "LinkedList Node traversal");
            iterativeIndexVisitor = new AlgorithmCounterVisitor("iterativeIndex", "/src/ch/usi/inf/sape/algoprof/example/list/linked/basic/", "LinkedList Node traversal");
            recursiveIndexVisitor = new AlgorithmCounterVisitor("recursiveIndex", "/src/ch/usi/inf/sape/algoprof/example/list//linked/basic/", "LinkedList Node traversal");
            nodeRecursiveIndexVisitor = new AlgorithmCounterVisitor("nodeRecursiveIndex", "/src/ch/usi/inf/sape/algoprof/example/list//linked/basic/", "LinkedList Node traversal");
            iterativeLengthVisitor = new AlgorithmCounterVisitor("iterativeLength", "/src/ch/usi/inf/sape/algoprof/example/list/linked/basic/", "LinkedList Node traversal");
            recursiveLengthVisitor = new AlgorithmCounterVisitor("recursiveLength", "/src/ch/usi/inf/sape/algoprof/example/list//linked/basic/", "LinkedList Node traversal");
            nodeRecursiveLengthVisitor = new AlgorithmCounterVisitor("nodeRecursiveLength", "/src/ch/usi/inf/sape/algoprof/example/list//linked/basic/", "LinkedList Node traversal");
            makeVisitor = new AlgorithmCounterVisitor("make", "/src/ch/usi/inf/sape/algoprof/example/list/linked/basic/", "LinkedList Node construction");
            rt = new AlgorithmRepetitionTreeVisitor();
            accept(rt);
        }

        // The bound is inclusive, and the first list built is empty; only that empty list reaches
        // rt.
        for (int i = 0; i <= size; i++) {
            final LinkedList list = this.testForSize(i);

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
            this.accept(nodeRecursivePrintVisitor);
            this.accept(recursiveIndexVisitor);
            this.accept(iterativeIndexVisitor);
            this.accept(nodeRecursiveIndexVisitor);
            this.accept(recursiveLengthVisitor);
            this.accept(iterativeLengthVisitor);
            this.accept(nodeRecursiveLengthVisitor);
        }
    }

    private LinkedList testForSize(int size) {

        System.out.println("--- testForSize(" + size + ") ---");

        final LinkedList list = new LinkedList();
        // A new list already starts at zero, so this call only makes the start of the measurement
        // explicit.
        list.emptyCounter();
        for (int i = 0; i < size; i++) {
            // prepend does not count, so the make counter equals size; for 4 elements it is 4.
            list.increaseCounter();
            list.prepend("n" + i);
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(makeVisitor);
        }


        System.out.println("iterativePrint");
        // Needed before every activity, because the list's methods only add to counter; without it
        // each measurement would include all earlier ones.
        list.emptyCounter();
        list.iterativePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(iterativePrintVisitor);
        }

        System.out.println("recursivePrint");
        list.emptyCounter();
        list.recursivePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(recursivePrintVisitor);
        }

        System.out.println("nodeRecursivePrint");
        // The non-empty case overwrites counter, but for an empty list this reset is what leaves
        // the counter at 0.
        list.emptyCounter();
        list.nodeRecursivePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(nodeRecursivePrintVisitor);
        }

        list.emptyCounter();
        // Expected counters for n elements: iterative n, recursive n+1, node-recursive n (0 when
        // empty).
        System.out.println("iterativeLength: " + list.iterativeLength());
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(iterativeLengthVisitor);
        }

        list.emptyCounter();
        System.out.println("recursiveLength: " + list.recursiveLength());
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(recursiveLengthVisitor);
        }

        list.emptyCounter();
        System.out.println("nodeRecursiveLength: " + list.nodeRecursiveLength());
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(nodeRecursiveLengthVisitor);
        }

        // The draw lies in 0..size, so "n"+size is never stored and that case takes the miss path.
        // For size 3 the list is n2 n1 n0: target "n1" at index 1 gives counters 1, 2 and 2, while
        // "n3" gives 3, 4 and 3.
        final String target = "n" + RANDOM.nextInt(size + 1);
        list.emptyCounter();
        System.out.println("iterativeIndexOf(" + target + "): " + list.iterativeIndexOf(target));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(iterativeIndexVisitor);
        }

        list.emptyCounter();
        System.out.println("recursiveIndexOf(" + target + "): " + list.recursiveIndexOf(target));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(recursiveIndexVisitor);
        }

        list.emptyCounter();
        // On an empty list the node version returns -1 without touching counter, so the counter
        // stays 0 here.
        System.out.println("nodeRecursiveIndexOf(" + target + "): " + list.nodeRecursiveIndexOf(target));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(nodeRecursiveIndexVisitor);
        }
        return list;
    }
}
