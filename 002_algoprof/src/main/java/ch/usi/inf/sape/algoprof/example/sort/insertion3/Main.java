/*
 * Profiles recursive insertion sort on immutable lists for sizes 1 to 10, with three runs each.
 * fillArray builds a list of random values by recursion and stores it in the cons field, then
 * harness sorts it and prints the size and step count. Cons.counter is static and reset before
 * each phase, so getData reads whichever phase ran last. The visitors run only when Configuration
 * enables manual instrumentation.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion3;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

public class Main implements Algorithm {

    private int size = 0;
    private boolean last = false;
    private Cons cons = null;

    public Main() {
    }

    public static void main(String[] args) {
        new Main().harness();
    }

    /**
     * Prepends one random value per level while i counts down, then stores the accumulated list at
     * zero; e.g. i of 3 adds three values and counts four calls.
     */
    public void fillArray(int i, List list) {
        Cons.counter++;
                    if (i != 0) {
                        i--;
                        fillArray(i, new Cons((int) (Math.random() * 1000), list));
                    } else {
                        // The cast holds when i started above zero, since at least one Cons was
                        // then prepended.
                        cons = (Cons) list;
                    }
    }

    public void harness() {
        int maxSize = 10;

        AlgorithmCounterVisitor sortVisitor = null;
        AlgorithmCounterVisitor fillVisitor = null;

        AlgorithmRepetitionTreeVisitor v = null;

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            v = new AlgorithmRepetitionTreeVisitor();
            sortVisitor = new AlgorithmCounterVisitor("sort", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion3/", "sorting array");
            fillVisitor = new AlgorithmCounterVisitor("fillArray", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion3/", "filling array with random numbers");
            this.accept(v);
        }

        try {
            for (int i = 1; i <= maxSize; i ++) {
                for (int j = 0; j < 3; j++) {
                    if (i == maxSize && j == 2) {
                        last = true;
                    }
                    size = i;
                    Cons.counter = 0;
                    fillArray(i, new Empty());
                    if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                        this.accept(fillVisitor);
                    }
                    Cons.counter = 0;
                    // The sorted list is not kept, and only the count left in Cons.counter is
                    // used.
                    cons.sort();
                    if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                        this.accept(sortVisitor);
                    }
                    // Prints the size and the sort's step count separated by a space.
                    System.out.println(i +" " + Cons.counter);
                }
            }

            System.out.println("done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void accept(AlgorithmVisitor v) {
        v.visit(this);
    }

    public String getData() {
        StringBuilder builder = new StringBuilder();
        builder.append(size);
        builder.append("\t");
        builder.append(Cons.counter);
        builder.append("\n");
        return builder.toString();
    }

    public boolean isLast() {
        return last;
    }
}
