/*
 * Measures insertion sort on linked lists. measure builds three random lists for each size 0, 10,
 * 20, 30 and 40, sorts each and prints one size and step count per run. When Configuration enables
 * manual instrumentation, it also passes this object and the lists to a repetition-tree visitor
 * and to counter visitors. The fill count is fed in through List.setData before the list's sort
 * count is reported. construct, constructReversed and constructRandom each reset the shared
 * counter and add one per appended element.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {
    private AlgorithmCounterVisitor constructVisitor = null;
    private AlgorithmCounterVisitor constructReversedVisitor = null;
    private AlgorithmCounterVisitor constructRandomVisitor = null;
    private AlgorithmCounterVisitor sortVisitor = null;
    private AlgorithmCounterVisitor measureVisitor = null;
    private AlgorithmCounterVisitor printVisitor = null;


    private int counter = 0;

    public Main() {
    }

    public static void main(String[] args) {
        new Main().measure();
    }

    /**
     * Builds and prints a ten-element random list before and after sorting, for checking the sort
     * by eye.
     */
    private void test() {
        List list = new List();
        constructRandom(list, 10);
        print(list);
        sort(list);
        print(list);
    }

    private void measure() {
        boolean first = true;
        AlgorithmRepetitionTreeVisitor v = null;

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            constructRandomVisitor = new AlgorithmCounterVisitor("constructRandom", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion/", "List Node construction");
            sortVisitor = new AlgorithmCounterVisitor("sort", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion/", "List Node modification");
            measureVisitor = new AlgorithmCounterVisitor("measure", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion/", "int size traversal");

            v = new AlgorithmRepetitionTreeVisitor();
            this.accept(v);
        }

        System.out.println("Size\tComparisons");
        for ( int size = 0; size < 50; size += 10) {
            for (int i = 0; i < 3; i++) {
                List list = new List();
                // Only the first list of the whole run is shown to the repetition-tree visitor.
                if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                    first = false;
                    list.accept(v);
                }
                constructRandom(list, size);
                if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                    // counter here is this object's fill count, copied into the list so the
                    // visitor reads it as the list's own data.
                    list.setData(constructRandomVisitor, counter);
                }
                sort(list);
                // getData gives the size, a tab, then the sort's counter; e.g. a 10-element run
                // prints 10 followed by its step count.
                System.out.print(list.getData());
                if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                    list.accept(sortVisitor);
                }
            }
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            this.accept(constructRandomVisitor);
            this.accept(sortVisitor);
            this.accept(measureVisitor);
        }
    }

    private void construct(List list, int size) {
        counter = 0;
        for (int i = 0; i < size; i++) {
            counter++;
            list.append(i);
        }
    }

    private void constructReversed(List list, int size) {
        counter = 0;
        for (int i = 0; i < size; i++) {
            counter++;
            list.append(9 - i);
        }
    }

    private void constructRandom(List list, int size) {
        counter = 0;
        // Values lie in 0 to size-1, so duplicates are likely; size 0 appends nothing and leaves
        // counter at 0.
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            counter++;
            list.append(random.nextInt(size));
        }
    }

    private void print(List list) {
        list.print();
    }

    private static void sort( List list) {
        list.sort();
    }

    public void accept(AlgorithmVisitor v) {
        v.visit(this);
    }

}
