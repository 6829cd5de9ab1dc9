/*
 * Builds a rows-by-columns int matrix, fills it with random values and sums it, counting loop
 * passes so a visitor can read the cell count and pass count through getData. fillArray adds to
 * the counter without clearing it, while traverse clears it first, so after traverse the count
 * holds only the traversal.
 */
package ch.usi.inf.sape.algoprof.example.array.multidimensional;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class IntegerArray implements Algorithm {

    private int[][] intArray;
    private int counter = 0;
    private int size;

    public IntegerArray(int numberRows, int numberCols) {
        size = numberRows * numberCols;
        intArray = new int[numberRows][numberCols];
    }

    public void fillArray() {
        simpleRepetition: for (int i = 0; i < intArray.length; i++) {
            counter++;
            complexRepetition: for (int j = 0; j < intArray[i].length; j++) {
                // Math.random() lies in [0,1), so each cell gets a value from 0 to 999.
                intArray[i][j] = (int) (Math.random() * 1000);
                counter++;
            }
        }
    }

    public void traverse() {
        int sum = 0;
        counter = 0;
        outer: for (int i = 0; i < intArray.length; i++) {
            counter++;
            inner: for (int j = 0; j < intArray[i].length; j++) {
                sum += intArray[i][j];
                counter++;
            }
        }
        System.out.println("sum is " + sum);
    }

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

    public String getData() {
        return size + "\t" + counter + "\n";
    }

}
