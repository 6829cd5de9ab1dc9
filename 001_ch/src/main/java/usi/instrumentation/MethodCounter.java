/*
 * Plain holder of one public mutable int counter.
 */
package usi.instrumentation;

public class MethodCounter {
	public int counter;

}
