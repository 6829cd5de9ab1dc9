package profiled;

/** A class for the agent's tests to profile. */
public class Subject {

	public static int[] fill(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = i;
		}
		return a;
	}

	public static int factorial(int n) {
		return n <= 1 ? 1 : n * factorial(n - 1);
	}

	public static int fillAndFactorial(int n) {
		for (int i = 0; i < 3; i++) {
			fill(n);
		}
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
}
