/*
 * Array-backed stack with the same push, pop, top and growth rules as ArrayStack; the lookups by
 * data, duplicate data and repetition state are not implemented here and return null or false.
 */
package usi.instrumentation.stack;

public class ArrayTree implements Stack {
	private Object[] theArray;
	private int topOfStack;
	private static final int DEFAULT_CAPACITY = 100;

	public ArrayTree() {
		theArray = new Object[DEFAULT_CAPACITY];
		// -1 marks empty; capacity starts at 100 and doubles when a push finds the array full.
		topOfStack = -1;
	}

	@Override
	public boolean isEmpty() {
		if (topOfStack == -1){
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
		if (isEmpty()){
			throw new UnderflowException("ArrayStack top");
		}
		return theArray[topOfStack];
	}

	@Override
	public void pop() {
		if (isEmpty()){
			throw new UnderflowException("ArrayStack pop");
		}
		ArrayTree childTree = new ArrayTree();
		childTree.push(theArray[topOfStack]);
		// Only topOfStack moves, so the removed element stays in its array slot until a later push
		// overwrites it.
		topOfStack--;
	}

	@Override
	public boolean contains(Object x) {
		for(int i = 0; i <= topOfStack; i++){
			if(theArray[i].equals(x)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Object topAndPop() {
		if (isEmpty()){
			throw new UnderflowException("ArrayStack topAndPop");
		}
		return theArray[topOfStack--];
	}

	@Override
	public void push(Object x) {
		if (topOfStack + 1 == theArray.length){
			doubleArray();
		}
		theArray[++topOfStack] = x;
	}

	private void doubleArray() {
		Object[] newArray;
		newArray = new Object[ theArray.length *2 ];
		for( int i = 0; i < theArray.length; i++ ){
			newArray [ i ] = theArray [ i ];
		}
		theArray = newArray;
	}
	
	public String toString(){
		String str="";
		boolean is=false;
		for (int i = 0; i <= topOfStack; i++){
			Object obj = theArray[i];
			if(obj == null){
				break;
			}
			// Lists the elements from bottom to top as -a-b-c, stopping at the first null slot.
			str+= "-" + obj;
		}
		return str;
	}

	@Override
	public Object containsData(String x) {
		// Always null, so callers cannot find elements by their data through this class.
		return null;
	}

	@Override
	public boolean containsMoreThanOne(String x) {
		return false;
	}

	@Override
	public Object[] enteredRepetitionFromTop() {
		return null;
	}
}
