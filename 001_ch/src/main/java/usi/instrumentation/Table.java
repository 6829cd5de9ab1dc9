/*
 * A single global concurrent map from integer keys to strings, shared across threads.
 */
package usi.instrumentation;

import java.util.concurrent.ConcurrentHashMap;

public class Table {
	
	public static ConcurrentHashMap<Integer, String> table = new ConcurrentHashMap<>();
	
}
