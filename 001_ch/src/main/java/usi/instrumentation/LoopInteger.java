/*
 * Holds one public mutable int field as a plain box.
 */
package usi.instrumentation;

public class LoopInteger {
	public int a;
}
