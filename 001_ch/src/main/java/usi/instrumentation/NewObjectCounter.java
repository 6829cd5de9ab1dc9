/*
 * Global registry from objects to counters: each constructor call registers the new counter under
 * its object, and find returns that counter or null.
 */
package usi.instrumentation;

import java.util.HashMap;
import java.util.Map;

public class NewObjectCounter {
	public static Map<Object, NewObjectCounter> map = new HashMap<Object, NewObjectCounter>();
	public Map<String, Integer> numberPerType = new HashMap<String, Integer>();

	public NewObjectCounter(Object obj) {
		map.put(obj, this);
	}

	public static NewObjectCounter find(Object obj) {
		if (map.containsKey(obj)) {
			return map.get(obj);
		}
		return null;
	}
}
