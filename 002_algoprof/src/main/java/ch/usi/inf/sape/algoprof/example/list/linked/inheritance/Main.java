/*
 * Runs the linked-list examples for every size from 0 up to the command-line bound. Each size gets
 * a fresh list, built by alternately prepending Ping and Pong nodes, and then runs the three
 * print, three length and three index-of variants. The list's counter is cleared before every
 * operation. Afterwards, when manual instrumentation is on, the list is handed to the counter
 * visitor named for that operation. Main is itself an Algorithm, so the same visitors and a
 * repetition-tree visitor can also be handed the driver, and getVisitor looks them up by name.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.inheritance;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

/**
 * Show-case for AlgoProf.
 *
 */
public class Main implements Algorithm {

    /**
     * The fixed seed 0 makes the sequence of seek values the same on every run.
     */
    private static final Random random = new Random(0);

    /**
     * Every visitor field stays null unless harness runs with instrumentation on. There is one
     * field per measured operation plus one for list construction.
     */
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

    /**
     * Returns the visitor whose first constructor string matches view. Unknown names, and lookups
     * made before harness created the visitors, give null.
     */
    public AlgorithmVisitor getVisitor(String view) {
        if (view.equals("make")) {
            return makeVisitor;
        }

        if (view.equals("recursiveIndex")) {
            return recursiveIndexVisitor;
        }
        if (view.equals("iterativeIndex")) {
            return iterativeIndexVisitor;
        }
        if (view.equals("nodeRecursiveIndex")) {
            return nodeRecursiveIndexVisitor;
        }
        if (view.equals("recursivePrint")) {
            return recursivePrintVisitor;
        }
        if (view.equals("iterativePrint")) {
            return iterativePrintVisitor;
        }
        if (view.equals("nodeRecursivePrint")) {
            return nodeRecursivePrintVisitor;
        }
        if (view.equals("recursiveLength")) {
            return recursiveLengthVisitor;
        }
        if (view.equals("iterativeLength")) {
            return iterativeLengthVisitor;
        }
        if (view.equals("nodeRecursiveLength")) {
            return nodeRecursiveLengthVisitor;
        }

        return null;
    }

    /**
     * args[0] must hold an integer; a missing or non-numeric argument throws before any list is
     * built.
     */
    public static void main(String[] args) {

        // determine the size for which we need to test
        int n = Integer.parseInt(args[0]);
        // FIRST RUNNER / HARNESS
        new Main().harness(n);
    }

    /**
     * The counter visitors are created once and shared by all sizes, so each visitor is handed one
     * list per size.
     */
    public void harness(int n) {

        // Flag to determine that it's the first run
        boolean first = true;

        // Stays null when instrumentation is off, and every use is guarded by the same flag.
        AlgorithmRepetitionTreeVisitor repetitionVisitor = null;

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {

            iterativePrintVisitor = new AlgorithmCounterVisitor("iterativePrint",
                    "/src/ch/usi/inf/sape/algoprof/example/list/linked" +
                            "/inheritance/",
                    "LinkedList Node traversal");

            recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint",
                    "/src/ch/usi/inf/sape/algoprof/example/list/linked" +
                            "/inheritance/",
                    "LinkedList Node traversal");

            nodeRecursivePrintVisitor = new AlgorithmCounterVisitor(
                    "nodeRecursivePrint", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list/linked/inheritance/",
                    "LinkedList Node traversal");

            iterativeIndexVisitor = new AlgorithmCounterVisitor(
                    "iterativeIndex", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list/linked/inheritance/",
                    "LinkedList Node traversal");

            recursiveIndexVisitor = new AlgorithmCounterVisitor(
                    "recursiveIndex", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list//linked/inheritance/",
                    "LinkedList Node traversal");

            nodeRecursiveIndexVisitor = new AlgorithmCounterVisitor(
                    "nodeRecursiveIndex", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list//linked/inheritance/",
                    "LinkedList Node traversal");

            iterativeLengthVisitor = new AlgorithmCounterVisitor(
                    "iterativeLength", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list/linked/inheritance/",
                    "LinkedList Node traversal");

            recursiveLengthVisitor = new AlgorithmCounterVisitor(
                    "recursiveLength", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list//linked/inheritance/",
                    "LinkedList Node traversal");

            nodeRecursiveLengthVisitor = new AlgorithmCounterVisitor(
                    "nodeRecursiveLength", "/src/ch/usi/inf/sape/algoprof/" +
                    "example/list//linked/inheritance/",
                    "LinkedList Node traversal");

            // For data structure construction
            makeVisitor = new AlgorithmCounterVisitor("make",
                    "/src/ch/usi/inf/sape/algoprof/example/list/linked" +
                            "/inheritance/",
                    "LinkedList Node construction");

            // For repetition tree visitor
            repetitionVisitor = new AlgorithmRepetitionTreeVisitor();
            // The repetition visitor is handed the driver before any list exists.
            this.accept(repetitionVisitor);
        }

        // The bound is inclusive, so n = 3 tests sizes 0, 1, 2 and 3.
        for (int i = 0; i <= n; i++) {

            LinkedList testInput = testForSize(i);

            // only the list of the first run is passed to the repetition tree visitor
            if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {

                // First is true only on the first iteration, so only the size-0 list reaches the
                // repetition visitor.
                first = false;
                testInput.accept(repetitionVisitor);
            }
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            // After all sizes, each counter visitor is handed the driver once more, in this fixed
            // order.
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

    /**
     * Builds a list of the given size, runs all nine operations on it, and returns it.
     */
    private LinkedList testForSize(int size) {

        System.out.println("--- testForSize(" + size + ") ---");

        LinkedList testInput = new LinkedList();

        testInput.emptyCounter();
        // create testLinkedList
        for (int i = 0; i < size; i++) {
            // One count per prepend, so the counter equals the size when makeVisitor sees the
            // list.
            testInput.increaseCounter();
            // Even i gives a PingNode "i"+i and odd i a PongNode "o"+i. Prepending reverses the
            // order, so size 4 yields o3 i2 o1 i0.
            if ((i % 2) == 0) {
                testInput.prependPing("i" + i);
            } else {
                testInput.prependPong("o" + i);
            }
        }
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(makeVisitor);
        }

        // iterativePrint
        System.out.println("iterativePrint");
        // Each operation is preceded by a reset, so every visitor sees only the count of its own
        // operation.
        testInput.emptyCounter();
        testInput.iterativePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(iterativePrintVisitor);
        }

        // recursivePrint
        System.out.println("recursivePrint");
        testInput.emptyCounter();
        testInput.recursivePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(recursivePrintVisitor);
        }

        // nodeRecursivePrint
        System.out.println("nodeRecursivePrint");
        testInput.emptyCounter();
        testInput.nodeRecursivePrint();
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(nodeRecursivePrintVisitor);
        }

        // iterativeLength
        testInput.emptyCounter();
        // The operation runs inside the print, before accept, so the visitor sees the counter it
        // left.
        System.out.println("iterativeLength: " + testInput.iterativeLength());
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(iterativeLengthVisitor);
        }
        // recursiveLength
        testInput.emptyCounter();
        System.out.println("recursiveLength: " + testInput.recursiveLength());
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(recursiveLengthVisitor);
        }
        // nodeRecursiveLength
        testInput.emptyCounter();
        System.out.println(
                "nodeRecursiveLength: " + testInput.nodeRecursiveLength());
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(nodeRecursiveLengthVisitor);
        }

        // Find a random element to seek, either in the list or not
        int random_int = random.nextInt(size+1);
        // random_int lies in 0..size, and its parity picks the same prefix as construction does.
        // Any value below size is therefore in the list, and a value equal to size is absent. With
        // size 4, 1 seeks "o1" at index 2, and 4 seeks "i4", giving -1. Size 0 always seeks "i0"
        // in an empty list.
        String prefix = (random_int % 2) == 0 ? "i" : "o";
        String seek = prefix+random_int;

        // iterativeIndexOf
        testInput.emptyCounter();
        System.out.println("iterativeIndexOf(" + seek + "): " +
                testInput.iterativeIndexOf(seek));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(iterativeIndexVisitor);
        }
        // recursiveIndexOf
        testInput.emptyCounter();
        System.out.println("recursiveIndexOf(" + seek + "): " +
                testInput.recursiveIndexOf(seek));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(recursiveIndexVisitor);
        }
        // nodeRecursiveIndexOf
        testInput.emptyCounter();
        System.out.println("nodeRecursiveIndexOf(" + seek + "): " +
                testInput.nodeRecursiveIndexOf(seek));
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            testInput.accept(nodeRecursiveIndexVisitor);
        }
        // Returned so harness can hand the first list to the repetition visitor.
        return testInput;
    }

    /**
    * Methods to enable AlgoProf
    */

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }
}
