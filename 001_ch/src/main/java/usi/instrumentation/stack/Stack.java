/*
 * Stack contract shared by ArrayStack and ArrayTree, adding lookups by element data, a
 * duplicate-data check and a top-down search for repetition entrance.
 */
package usi.instrumentation.stack;

public interface Stack {
	public void push(Object x);

	public void pop();
	
    public Object top();
    
    public Object topAndPop();

	public boolean isEmpty();
	
	public void makeEmpty();
	
	public boolean contains(Object x);
	
	public Object containsData(String x);

	public boolean containsMoreThanOne(String x);
	
	public Object[] enteredRepetitionFromTop();
}
