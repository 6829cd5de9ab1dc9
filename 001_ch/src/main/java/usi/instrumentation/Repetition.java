/*
 * Node pairing a number with a father reference, forming upward chains.
 */
package usi.instrumentation;

public class Repetition {

	public int number;
	public Repetition father;
	
	public Repetition(int number, Repetition father) {
		super();
		this.number = number;
		this.father = father;
	}
	

	
}
