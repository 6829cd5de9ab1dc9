/*
 * Profiles array insertion sort. harness fills and sorts three random arrays each of sizes 1, 10
 * and 100. It resets the shared counter before the fill and again before the sort, so each visitor
 * sees only one phase's count. getData reports size and counter, and isLast turns true only for
 * the final run, the third of size 100. The visitors run only when Configuration enables manual
 * instrumentation.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion2;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

public class InsertionSortAlgorithm  implements Algorithm {

    private int counter = 0;
    private int size = 0;
    private boolean last = false;

    public static void main(String[] args) {
        InsertionSortAlgorithm insertion = new InsertionSortAlgorithm();
        insertion.harness();
    }

    /**
     * Populates an array of integers with random values
     */
    public int[] fillArray(int size) {
        // One count per element, with values in 0 to 999.
        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            counter++;
            array[i] = (int) (Math.random() * 1000);
        }

        return array;
    }

    public void harness() {
        int maxSize = 100;

        AlgorithmCounterVisitor sortVisitor = null;
        AlgorithmCounterVisitor fillVisitor = null;

        AlgorithmRepetitionTreeVisitor v = null;

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            v = new AlgorithmRepetitionTreeVisitor();
            sortVisitor = new AlgorithmCounterVisitor("sort", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion2/", "sorting array");
            fillVisitor = new AlgorithmCounterVisitor("fillArray", "/src/ch/usi/inf/sape/algoprof/example/sort/insertion2/", "filling array with random numbers");
            this.accept(v);
        }

        try {
            // i is multiplied by ten, so with maxSize 100 the sizes are 1, 10 and 100.
            for (int i = 1; i <= maxSize; i *= 10) {
                for (int j = 0; j < 3; j++) {
                    if (i == maxSize && j == 2) {
                        last = true;
                    }
                    size = i;
                    counter = 0;
                    int[] array = fillArray(i);
                    if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                        this.accept(fillVisitor);
                    }
                    counter = 0;
                    sort(array);
                    if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                        this.accept(sortVisitor);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one step per outer pass and one per shift; e.g. 3,2,1 takes two passes and three
     * shifts, so counter ends at 5.
     */
    public void sort(int[] array) throws Exception {
        for (int i = 1; i < array.length; i++) {
            counter++;
            int key = array[i];
            int j = i;
            // Strict greater-than keeps equal keys in their order and the j > 0 test stops at the
            // array start.
            while ((j > 0) && (array[j - 1] > key)) {
                counter++;
                array[j] = array[j - 1];
                j--;
            }
            // key fills the gap left by the last shift, or stays at index i when nothing shifted.
            array[j] = key;
        }
    }

    public void accept(AlgorithmVisitor v) {
        v.visit(this);
    }

    public String getData() {
        StringBuilder builder = new StringBuilder();
        builder.append(size);
        builder.append("\t");
        builder.append(counter);
        builder.append("\n");
        return builder.toString();
    }

    public boolean isLast() {
        return last;
    }
}
