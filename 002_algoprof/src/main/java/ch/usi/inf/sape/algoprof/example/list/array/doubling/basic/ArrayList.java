/*
 * Array-backed list of strings whose capacity starts at one and doubles when full, with linear
 * printing and searching done both by loop and by recursion. One counter tallies element copies
 * during growth and steps during each operation. Print and search reset it first, so getData
 * returns the size together with the cost of the last one.
 */
package ch.usi.inf.sape.algoprof.example.list.array.doubling.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class ArrayList implements Algorithm {

    private String[] array = new String[1];
    private int size;

    private int counter = 0;

    public void increaseCounter() {
        this.counter++;
    }

    /**
     * Copies every slot. Appending 5 items grows capacity 1→2→4→8 and copies 1+2+4=7 elements.
     */
    private void growIfFull() {
        if (size == array.length) {
            String[] newArray = new String[array.length * 2];
            for (int i = 0; i < array.length; i++) {
                this.counter++;
                newArray[i] = array[i];
            }
            array = newArray;
        }
    }

    public void append(String e) {
        growIfFull();
        array[size++] = e;
        // Prints the current capacity followed by a fixed suffix.
        System.out.println(array.length + " xex");
    }

    public int length() {
        return this.size;
    }

    public void iterativePrint() {
        this.counter = 0;
        for (int i = 0; i < size; i++) {
            this.counter++;
            System.out.print(array[i] + " ");
        }
        System.out.println();
    }

    public void recursivePrint() {
        this.counter = 0;
        recursivePrintFrom(0);
        System.out.println();
    }

    /**
     * Makes size+1 counted calls, one more than the loop version, because the final call past the
     * end also counts.
     */
    private void recursivePrintFrom(int i) {
        this.counter++;
        if (i < size) {
            System.out.print(array[i] + " ");
            recursivePrintFrom(i + 1);
        }
    }

    /**
     * Counts i+1 steps on a hit at index i and size steps on a miss.
     */
    public int iterativeIndexOf(String target) {
        this.counter = 0;
        for (int i = 0; i < size; i++) {
            this.counter++;
            if (target.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public int recursiveIndexOf(String target) {
        this.counter = 0;
        return recursiveIndexOfFrom(target, 0);
    }

    /**
     * Calls equals on target, so target must not be null. It counts i+1 steps on a hit at index i
     * and size+1 on a miss.
     */
    private int recursiveIndexOfFrom(String target, int i) {
        this.counter++;
        if (i < size) {
            if (target.equals(array[i])) {
                return i;
            } else {
                return recursiveIndexOfFrom(target, i + 1);
            }
        } else {
            return -1;
        }
    }

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

    public String getData() {
        return size + "\t" + this.counter + "\n";
    }
}
