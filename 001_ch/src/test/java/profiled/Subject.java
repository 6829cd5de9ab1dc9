/*
 * Gives the tests small known shapes: a counted loop, a self-recursive method, a loop calling
 * another method, two loops in a row, a loop making interface calls, and nested loops.
 */
package profiled;

/** A class for the agent's tests to profile. */
public class Subject {

	private final java.util.List<Integer> items = new java.util.ArrayList<Integer>();
	private final String label = "{\"a\"|b}";

	public static int[] fill(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = i;
		}
		return a;
	}

	public static int factorial(int n) {
		// Recursion stops at n <= 1, so zero and negative n return 1.
		return n <= 1 ? 1 : n * factorial(n - 1);
	}

	public static int fillAndFactorial(int n) {
		for (int i = 0; i < 3; i++) {
			fill(n);
		}
		// factorial is called twice here, on top of its own self-call.
		return factorial(n) + factorial(n - 1);
	}

	public static int length(int n) {
		Cell list = null;
		for (int i = 0; i < n; i++) {
			list = new Cell(list);
		}
		int length = 0;
		for (Cell c = list; c != null; c = c.next) {
			length++;
		}
		return length;
	}

	public static int collect(int n) {
		Subject s = new Subject();
		for (int i = 0; i < n; i++) {
			s.items.add(i);
		}
		return s.items.size();
	}

	public static int nested(int n) {
		int s = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < 2; j++) {
				s++;
			}
		}
		return s;
	}
}
