/*
 * A list of Strings backed by an array that grows by exactly one slot on each append, so every
 * append copies all existing elements. Each operation counts its steps in counter and sets size to
 * the array length. getData reports both values to a visitor. Appends add to counter without
 * resetting it. The print and lookup methods zero counter first, so each one reports only its own
 * cost.
 */
package ch.usi.inf.sape.algoprof.example.list.array.naive.basic;

public class ArrayList
		implements
			ch.usi.inf.sape.algoprof.statistics.Algorithm {

	private String[] array = new String[0];

	private int counter = 0;
	private int size = array.length;

	public void increaseCounter() {
		counter++;
	}

	/**
	 * Copies every element into an array one slot longer and adds one to counter per copy.
	 * Building n elements therefore costs 0+1+...+(n-1) copies, which is 3 for n=3.
	 */
	private void grow() {
		String[] newArray = new String[array.length + 1];

		size = newArray.length;
		for (int i = 0; i < array.length; i++) {
			counter++;
			newArray[i] = array[i];

			// Each copy is also added to the static counter in the doubling.basic package, which
			// nothing here resets.
			ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.StaticCounter.counter++;
		}
		array = newArray;
	}

	public void append(String string) {
		grow();

		array[array.length - 1] = string;
	}

	public int length() {
		return array.length;
	}

	public void iterativePrint() {
		// Zeroing counter throws away the construction cost, so getData afterwards shows one step
		// per element of this pass.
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
		for (String element : array) {
			counter++;
			System.out.print(element + " ");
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
	 * The final call, where i equals the length, is counted too, so n elements cost n+1 steps.
	 */
	private void recursivePrintFrom(int i) {
		counter++;
		if (i < array.length) {
			System.out.print(array[i] + " ");
			recursivePrintFrom(i + 1);
		}
	}

	public int iterativeIndexOf(String string) {
		counter = 0;
		size = array.length;
		for (int i = 0; i < array.length; i++) {
			counter++;
			// A null argument throws NullPointerException once the list is non-empty. A hit at
			// index i costs i+1 steps and a miss costs n.
			if (string.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	public int recursiveIndexOf(String string) {
		counter = 0;
		size = array.length;
		return recursiveIndexOfFrom(string, 0);
	}

	private int recursiveIndexOfFrom(String string, int i) {
		counter++;

		if (i < array.length) {
			if (string.equals(array[i])) {
				return i;
			} else {
				return recursiveIndexOfFrom(string, i + 1);
			}
		} else {
			return -1;
		}
	}

	@Override
	public void accept(
			ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor visitor) {
		visitor.visit(this);

	}

	// result format: "size step costs"
	public String getData() {
		return size + "\t" + counter + "\n";
	}

	
}
