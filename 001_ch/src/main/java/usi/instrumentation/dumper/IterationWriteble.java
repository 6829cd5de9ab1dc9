/*
 * Contract: load a file, accumulate each record, then write the results.
 */
package usi.instrumentation.dumper;

public interface IterationWriteble {
	
	public void read(String name, boolean step);
	
	public void calculate(String[] elemens, boolean step);
	
	public void flush(String name);

}
