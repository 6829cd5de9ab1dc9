package ch.welsabex.inf.sp.cfg;

/**
 *	Basic exception data class.	
 */
public class ExceptionData implements Comparable<ExceptionData> {
	
	/**
	 * Positions in the method's instruction list.
	 */
	private final int start;
	private final int end;
	private final int handler;
	private boolean isFinally;
	
	/**
	 * @param start start of the block
	 * @param end end of the block
	 * @param handler handler of the block
	 * @param type type of the block (same as type in {@link org.objectweb.asm.tree.TryCatchBlockNode TryCatchBlockNode}, if finally block this is null).
	 */
	public ExceptionData(int start, int end, int handler, String type){
		this.start = start;
		this.end = end;
		this.handler = handler;
		// A null type is a catch-all handler, treated here as finally.
		isFinally = (type == null) ? true : false;
	}
	
	/**
	 * @param x : instruction number
	 * @return if the instruction number x is inside the current block
	 */
	public boolean isInside(int x){
		// Both bounds are inclusive.
		if(x >= start && x <= end){
			return true;
		}
		return false;
	}
	
	/**
	 * @return if this exception block is a "finally" block
	 */
	public boolean isFinally(){
		return isFinally;
	}
	
	/**
	 * @return the handler
	 */
	public int getHandler(){
		return handler;
	}
	
	@Override
	public String toString(){
		return new StringBuilder("start = ").append(start).append(", end = ").append(end).append(", handler = ").append(handler).toString();
	}
	
	// sort the blocks by descending start instruction:
	// the largest "start" after ordering is in the beginning of the list
	@Override
	public int compareTo(ExceptionData o) {
		// Equal starts compare as equal, and Collections.sort keeps their insertion order. Starts
		// 2, 8, 5 sort to 8, 5, 2.
		if(start == o.start) return 0;
		return (start > o.start) ? -1 : 1;
	}
	
}
