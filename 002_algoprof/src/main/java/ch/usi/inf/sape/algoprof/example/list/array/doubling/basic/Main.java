/*
 * Drives the doubling-list example: for each size from 0 to the command-line maximum it fills a
 * fresh list, then runs iterative and recursive printing and searching. With manual
 * instrumentation on, the list goes to a matching counter visitor right after each operation,
 * before the next one resets its counter. Only the first list also goes to a repetition-tree
 * visitor. Main visits itself with the repetition-tree visitor at the start and with every counter
 * visitor at the end. The seeded Random makes the search targets the same on every run.
 */
package ch.usi.inf.sape.algoprof.example.list.array.doubling.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {

    private static final Random RANDOM = new Random(0);

    private AlgorithmCounterVisitor makeVisitor = null;
    private AlgorithmCounterVisitor recursivePrintVisitor = null;
    private AlgorithmCounterVisitor iterativePrintVisitor = null;
    private AlgorithmCounterVisitor iterativeIndexVisitor = null;
    private AlgorithmCounterVisitor recursiveIndexVisitor = null;

    /**
     * Maps an operation name to its visitor. It returns null for unknown names or while the
     * visitors are unset.
     */
    public AlgorithmVisitor getVisitor(String name) {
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
        }
        return null;
    }

    public static void main(String[] args) {
        int maxSize = Integer.parseInt(args[0]);
        new Main().harness(maxSize);
    }

    public void harness(int maxSize) {
        // Integer flag, 1 until the first list has been sent to the repetition-tree visitor.
        int first = 1;
        AlgorithmRepetitionTreeVisitor visitor = null;
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            iterativePrintVisitor = new AlgorithmCounterVisitor("iterativePrint",
                    "/src/ch/usi/inf/sape/algoprof/example/list/array/doubling/basic/", "String[] traversal");
            recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint",
                    "/src/ch/usi/inf/sape/algoprof/example/list/array/doubling/basic/", "String[] traversal");
            iterativeIndexVisitor = new AlgorithmCounterVisitor("iterativeIndex",
                    "/src/ch/usi/inf/sape/algoprof/example/list/array/doubling/basic/", "String[] traversal");
            recursiveIndexVisitor = new AlgorithmCounterVisitor("recursiveIndex",
                    "/src/ch/usi/inf/sape/algoprof/example/list/array/doubling/basic/", "String[] traversal");
            makeVisitor = new AlgorithmCounterVisitor("make",
                    "/src/ch/usi/inf/sape/algoprof/example/list/array/doubling/basic/", "String[] for List construction");
            visitor = new AlgorithmRepetitionTreeVisitor();
            accept(visitor);
        }

        // The bound is inclusive, so size 0 yields an empty list.
        for (int i = 0; i <= maxSize; i++) {
            ArrayList list = testForSize(i);
            if (first == 1 && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                first = 0;
                list.accept(visitor);
            }
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            accept(makeVisitor);
            accept(recursivePrintVisitor);
            accept(iterativePrintVisitor);
            accept(recursiveIndexVisitor);
            accept(iterativeIndexVisitor);
        }
    }

    private ArrayList testForSize(int i) {
        ArrayList list = new ArrayList();
        // Shared static fields record the input size and one step per append, separate from the
        // list's own counter.
        StaticCounter.input = i;
        for (int j = 0; j < i; j++) {
            list.append("n" + j);
            StaticCounter.counter++;
        }
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            // Must come before iterativePrint, which zeroes the counter that holds the growth
            // copies.
            list.accept(makeVisitor);
        }

        System.out.println("iterativePrint");
        list.iterativePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(iterativePrintVisitor);
        }
        System.out.println("recursivePrint");
        list.recursivePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(recursivePrintVisitor);
        }
        // Picks one of n0..ni, and ni is never in the list, so the search can miss. Size 0 always
        // looks for n0, and both searches return -1.
        String indexOf = "n" + RANDOM.nextInt(i + 1);

        System.out.println("iterativeIndexOf(" + indexOf + "): "
                + list.iterativeIndexOf(indexOf));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(iterativeIndexVisitor);
        }
        System.out.println("recursiveIndexOf(" + indexOf + "): "
                + list.recursiveIndexOf(indexOf));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            list.accept(recursiveIndexVisitor);
        }
        return list;
    }

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

}
