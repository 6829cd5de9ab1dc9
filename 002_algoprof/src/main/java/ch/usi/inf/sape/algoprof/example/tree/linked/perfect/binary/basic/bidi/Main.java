/*
 * Runs the same growth experiment for the linked perfect binary tree whose nodes also keep a
 * parent link: main reads a maximal height, and harness builds and prints one tree per height from
 * 0 up to it. Under Configuration.ENABLE_MANUAL_INSTRUMENTATION three counter visitors are created
 * first and kept in fields; testForSize gives the tree to the right one right after construction
 * and after each of the two prints, and at the end this Main is given to all three. getVisitor
 * returns the fields by name.
 */
package ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

/**
 * Experiment with linked perfect binary trees with parent links.
 */
public class Main implements Algorithm {
    
    private static final Random RANDOM = new Random(0L);
    private AlgorithmCounterVisitor makeVisitor = null;
    private AlgorithmCounterVisitor recursivePrintVisitor = null;
    private AlgorithmCounterVisitor nodeRecursivePrintVisitor = null;

    /** Returns the counter visitor registered under the given name, or null. */
    public AlgorithmVisitor getVisitor(String name) {
        // Gives null for any other name, and for these names too until harness has run with
        // instrumentation enabled.
        if (name.equals("make")) {
            return this.makeVisitor;
        } else if (name.equals("recursivePrint")) {
            return this.recursivePrintVisitor;
        } else if (name.equals("nodeRecursivePrint")) {
            return this.nodeRecursivePrintVisitor;
        }
        return null;
    }

    /**
     * Program entry point.
     * 
     * @param args Command line arguments.
     */
    public static void main(String[] args) {
        // args[0] must hold an integer; missing or non-numeric input stops the program here.
        int maxHeight = Integer.parseInt(args[0]);
        System.out.println("Perfect binary trees with height in [0,"
                + maxHeight + "]");
        System.out.println("=> nodes in [1," + computeNodeCount(maxHeight)
                + "]");
        new Main().harness(maxHeight);
    }

    /**
     * Harness for the experiment, in charge of executing the algorithm and
     * measuring it.
     * 
     * @param maxHeight The maximal height of the trees to produce.
     */
    public void harness(int maxHeight) {
        boolean first = true;
        AlgorithmRepetitionTreeVisitor repetitionVisitor = null;
        // Creating the visitors under this flag, and checking it again at every use, keeps the
        // uninstrumented run free of visitor calls.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            this.recursivePrintVisitor = new AlgorithmCounterVisitor(
                    "recursivePrint",
                    "/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/binary/basic/bidi/",
                    "BinaryTree Node traversal");
            this.nodeRecursivePrintVisitor = new AlgorithmCounterVisitor(
                    "nodeRecursivePrint",
                    "/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/binary/basic/bidi/",
                    "BinaryTree Node traversal");
            this.makeVisitor = new AlgorithmCounterVisitor(
                    "make",
                    "/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/binary/basic/bidi/",
                    "BinaryTree int[] Node modification");
            repetitionVisitor = new AlgorithmRepetitionTreeVisitor();
            accept(repetitionVisitor);
        }
        // Heights go from 0 up to and including maxHeight, so trees double in size plus one each
        // round: 1, 3, 7, 15.
        for (int i = 0; i <= maxHeight; i++) {
            BinaryTree tree = testForSize(i);
            // Only the first tree, of height 0, is passed to the repetition visitor; first is
            // cleared so later trees skip it.
            if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                first = false;
                tree.accept(repetitionVisitor);
            }
        }
        // These handovers happen once, after every height has been built and printed.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            accept(this.makeVisitor);
            accept(this.recursivePrintVisitor);
            accept(this.nodeRecursivePrintVisitor);
        }
    }

    /**
     * Perfect tree size 2^(h+1)-1: height 1 gives 3, height 2 gives 7.
     */
    private static int computeNodeCount(int height) {
        return (int)(Math.pow(2, height + 1) - 1);
    }

    private BinaryTree testForSize(int height) {
        System.out.println("--- height=" + height + " ---");
        System.out.println("--> nodes=" + computeNodeCount(height));

        BinaryTree tree = new BinaryTree(height);
        // Building counts one step per node, 7 for height 2, and setting the parent links adds no
        // steps; the print that follows resets the counter, so the order matters.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            tree.accept(this.makeVisitor);
        }

        System.out.println("recursivePrint");
        tree.recursivePrint();
        // recursivePrint counts every call, including those on null children, so a 3-node tree
        // reads 3 + 4 = 7.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            tree.accept(this.recursivePrintVisitor);
        }

        System.out.println("nodeRecursivePrint");
        tree.nodeRecursivePrint();
        // The counter is now the value returned by the root's print, replacing the count from
        // recursivePrint.
        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            tree.accept(this.nodeRecursivePrintVisitor);
        }

        return tree;
    }

    /** {@inheritDoc} */
    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

}
