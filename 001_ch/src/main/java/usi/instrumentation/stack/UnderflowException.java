/*
 * Unchecked exception that the array stacks throw from top, pop or topAndPop when empty.
 */
package usi.instrumentation.stack;

public class UnderflowException extends RuntimeException{

	public UnderflowException(String message) {
		super(message);
	}
	
}
