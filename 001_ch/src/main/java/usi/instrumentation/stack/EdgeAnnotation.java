/*
 * Serializable counters for an edge: entrances start at zero, minimum iterations at
 * Integer.MAX_VALUE, maximum at zero and total at one.
 */
package usi.instrumentation.stack;

import java.io.Serializable;

public class EdgeAnnotation implements Serializable{
	public int numberOfEntrancies;
	public int minNumberOfIterations;
	public int maxNumberOfIterations;
	public int totalNumberOfIterations;
	
	public EdgeAnnotation(){
		numberOfEntrancies = 0;
		minNumberOfIterations = Integer.MAX_VALUE;
		maxNumberOfIterations = 0;
		totalNumberOfIterations = 1;
	}
}
