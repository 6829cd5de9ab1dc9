/*
 * Growable array stack of Objects that also answers lookups on the Node<String> elements it holds,
 * searching from the top down for data matches and repetition state.
 */
package usi.instrumentation.stack;

public class ArrayStack implements Stack {
	private Object[] theArray;
	private int topOfStack;
	private static final int DEFAULT_CAPACITY = 100;

	public ArrayStack() {
		theArray = new Object[DEFAULT_CAPACITY];
		// -1 marks an empty stack; otherwise topOfStack is the index of the top element.
		topOfStack = -1;
	}

	@Override
	public boolean isEmpty() {
		if (topOfStack == -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void makeEmpty() {
		topOfStack = -1;
	}

	@Override
	public Object top() {
		if (isEmpty()) {
			UnderflowException e = new UnderflowException("ArrayStack top");
			// top prints the stack trace before throwing, unlike pop and topAndPop.
			e.printStackTrace();
			throw e;
		}
		return theArray[topOfStack];
	}

	@Override
	public void pop() {
		if (isEmpty()) {
			throw new UnderflowException("ArrayStack pop");
		}
		topOfStack--;
	}

	@Override
	public boolean contains(Object x) {
		for (int i = 0; i <= topOfStack; i++) {
			if (theArray[i].equals(x)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the topmost element whose data equals x, or null; every element must be a
	 * Node<String> or the cast fails.
	 */
	public Object containsData(String x) {
		for(int i = topOfStack; i >= 0; i--){
			if(((Node<String>)theArray[i]).data.equals(x)){
				return theArray[i];
			}
		}
		return null;
	}

	@Override
	public Object topAndPop() {
		if (isEmpty()) {
			throw new UnderflowException("ArrayStack topAndPop");
		}
		return theArray[topOfStack--];
	}

	@Override
	public void push(Object x) {
		// When full, the capacity doubles first, e.g. pushing the 101st element grows the array
		// from 100 to 200 slots.
		if (topOfStack + 1 == theArray.length) {
			doubleArray();
		}
		theArray[++topOfStack] = x;
	}

	private void doubleArray() {
		Object[] newArray;
		newArray = new Object[theArray.length * 2];
		for (int i = 0; i < theArray.length; i++) {
			newArray[i] = theArray[i];
		}
		theArray = newArray;
	}

	@Override
	public String toString() {
		String str = "";
		boolean is = false;
		for (int i = 0; i <= topOfStack; i++) {
			Object obj = theArray[i];
			if(obj == null){
				break;
			}
			// Lists the elements from bottom to top, each prefixed by a dash, e.g. -a-b-c.
			str += "-"+obj;
		}
		return str;
	}

	@Override
	public boolean containsMoreThanOne(String x) {
		int counter = 0;
		for (int i = topOfStack; i >= 0; i--) {
			if (((Node<String>) theArray[i]).data.equals(x)) {
				counter++;
				// Returns as soon as a second match is found, without scanning the rest.
				if (counter > 1) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Object[] enteredRepetitionFromTop() {
		// Scans from the top for the first node marked ENTERED or ITERATING and returns it
		// together with the element directly below it; null when none matches.
		for (int i = topOfStack; i >= 0; i--) {
			if (((Node<String>) theArray[i]).enteredRepetition.equals(Node.RepetitionEntrance.ENTERED)){
				return new Object[] { theArray[i], theArray[i-1] }; //return the repetitive call and the predecessor 
			}
			else if (((Node<String>) theArray[i]).enteredRepetition.equals(Node.RepetitionEntrance.ITERATING)){
				return new Object[] { theArray[i], theArray[i-1] }; //return the repetitive call and the predecessor 
			}
		}
		return null;
	}
}
