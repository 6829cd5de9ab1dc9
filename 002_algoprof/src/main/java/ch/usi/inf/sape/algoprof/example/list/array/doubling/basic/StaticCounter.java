/*
 * Static store, shared by the whole program, for pairs of input size and step count, printed as
 * two comma-separated lines.
 */
package ch.usi.inf.sape.algoprof.example.list.array.doubling.basic;

import java.util.List;

public class StaticCounter {

	public static List<Integer> inputs = new java.util.ArrayList<Integer>();
	public static List<Integer> counters = new java.util.ArrayList<Integer>();
	public static int input = 0;
	public static int counter = 0;

	/**
	 * Saves the current pair and zeroes both for the next run.
	 */
	public static void memorize() {
		inputs.add(input);
		counters.add(counter);
		input = 0;
		counter = 0;
	}

	public static void print() {
		for (int x : inputs) {
			System.out.print(x + ",");
		}
		System.out.println();
		for (int x : counters) {
			System.out.print(x + ",");
		}
	}

}
