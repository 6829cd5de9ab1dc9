/*
 * Static store of input and counter pairs: memorize appends the current input and counter to their
 * lists and then zeroes both. print writes all inputs on one line and all counters after it, each
 * followed by a comma.
 */
package ch.usi.inf.sape.algoprof.example.list.array.naive.basic;

import java.util.List;

public class StaticCounter {
	public static List<Integer> inputs = new java.util.ArrayList<Integer>();
	public static List<Integer> counters = new java.util.ArrayList<Integer>();

	public static int input = 0;
	public static int counter = 0;

	public static void memorize() {
		inputs.add(input);
		counters.add(counter);
		input = 0;
		counter = 0;
	}

	public static void print() {
		for (int i : inputs) { System.out.print(i + ","); }; System.out.println();
		for (int i : counters) { System.out.print(i + ","); };
	}
}
