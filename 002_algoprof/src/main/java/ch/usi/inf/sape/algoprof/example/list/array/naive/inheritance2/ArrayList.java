/*
 * Keeps Value elements in an array that is replaced by one exactly one slot longer on every
 * append, so building a list costs a full copy each time. Each public traversal first sets counter
 * to zero and size to the element count, then adds one to counter per step. getData reports those
 * two numbers, and accept passes the list to a visitor that reads them.
 */
package ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class ArrayList implements Algorithm {
	/**
	 * Starts with no slots; grow is the only code that replaces it.
	 */
	private Value[] array = new Value[0];

	// Instrumentation
	private int counter = 0;
	private int size;

	public void increaseCounter() {
		counter++;
	}

	/**
	 * Adds one to counter per copied element, so n appends copy 0+1+…+(n-1) values; for 4 appends
	 * that is 6. It also sets size to the new length.
	 */
	private void grow() {
		Value[] new_array = new Value[array.length + 1];
		size = new_array.length;

		for (int i = 0; i < array.length; i++) {
			counter++;
			new_array[i] = array[i];
		}

		array = new_array;
	}

	public void append(Value i) {
		grow();
		// Only correct after grow, which made the last slot empty.
		array[array.length - 1] = i;
	}

	public int length() {
		return array.length;
	}

	public void iterativePrint() {
		counter = 0;
		size = array.length;

		for (int i = 0; i < array.length; i++) {
			counter++;
			System.out.print(array[i] + " ");
		}

		System.out.println();
	}

	public void iterativePrintForEach() {
		counter = 0;
		size = array.length;

		for (Value k : array) {
			counter++;
			System.out.print(k + " ");
		}

		System.out.println();
	}

	public void recursivePrint() {
		counter = 0;
		size = array.length;
		recursivePrintFrom(0);

		System.out.println();
	}

	/**
	 * Counts every call, including the one past the end, so n elements give a counter of n+1.
	 */
	private void recursivePrintFrom(final int i) {
		counter++;

		if (i < array.length) {
			System.out.print(array[i] + " ");
			recursivePrintFrom(i + 1);
		}
	}


	public int iterativeIndexOf(final Value target) {
		counter = 0;
		size = array.length;

		for (int i = 0; i < array.length; i++) {
			counter++;
			if (target.equals(array[i])) {
				return i;
			}
		}

		return -1;
	}

	public int recursiveIndexOf(final Value target) {
		counter = 0;
		size = array.length;

		return recursiveIndexOfFrom(target, 0);
	}

	/**
	 * A hit at index k counts k+1 calls; a miss counts n+1, one more than iterativeIndexOf counts
	 * for a miss.
	 */
	private int recursiveIndexOfFrom(final Value target, final int i) {
		counter++;

		if (i < array.length) {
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
		// One line per measurement: the size, a tab, then the counter.
		return size + "\t" + counter + "\n";
	}
}
