/*
 * Runs ten rounds that each build an IntegerArray of i rows by 5*i columns, fill it and sum it.
 * When Configuration.ENABLE_MANUAL_INSTRUMENTATION is on, each array goes to a fill counter
 * visitor right after fillArray and to a traversal counter visitor right after traverse. A
 * repetition-tree visitor sees the harness and the first array only, and at the end the harness
 * itself goes to both counter visitors.
 */
package ch.usi.inf.sape.algoprof.example.array.multidimensional;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

public class Main implements Algorithm {

    public static void main(String[] args) {
        Main main = new Main();
        main.harness();
    }

    public void harness() {
        boolean first = true;

        AlgorithmCounterVisitor fillArrayVisitor = null;
        AlgorithmCounterVisitor traverseVisitor = null;
        AlgorithmRepetitionTreeVisitor aptVisitor = null;


        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            fillArrayVisitor = new AlgorithmCounterVisitor("fillArray", "/src/ch/usi/inf/sape/algoprof/example/array/multidimensional/", "int[][] modification");
            traverseVisitor = new AlgorithmCounterVisitor("traverse", "/src/ch/usi/inf/sape/algoprof/example/array/multidimensional/", "int[][] traversal");

            aptVisitor = new AlgorithmRepetitionTreeVisitor();
            accept(aptVisitor);
        }

        for (int i = 1; i <= 10; i++) {
            // i=1 gives a 1x5 array (5 cells) and i=10 gives a 10x50 array (500 cells).
            IntegerArray int2DArray = new IntegerArray(i, 5 * i);
            if (first && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                first = false;
                int2DArray.accept(aptVisitor);
            }
            int2DArray.fillArray();
            if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                // Must come before traverse, which resets the counter; any later and the visitor
                // would see the traversal count instead.
                int2DArray.accept(fillArrayVisitor);
            }
            int2DArray.traverse();
            if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
                int2DArray.accept(traverseVisitor);
            }
        }

        if (Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
            accept(fillArrayVisitor);
            accept(traverseVisitor);
        }

    }

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }
}
