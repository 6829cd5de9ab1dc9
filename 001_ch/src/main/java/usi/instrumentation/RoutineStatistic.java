/*
 * For each thread's CCT in CCT.threadMap, runs a new TreeToGraph depth-first walk and passes it
 * the given name.
 */
package usi.instrumentation;

import usi.instrumentation.graph.TreeToGraph;

public class RoutineStatistic {

	public static void prinln(String name) {
		for (Long id : CCT.threadMap.keySet()) {
			CCT cur = CCT.threadMap.get(id);
			new TreeToGraph().DFS(cur, name);
		}
	}
	
	





}
