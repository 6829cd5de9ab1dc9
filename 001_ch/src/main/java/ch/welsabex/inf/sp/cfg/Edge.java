package ch.welsabex.inf.sp.cfg;

/**
 * Graph edge.
 */
public abstract class Edge extends Pair<Integer, String> {
	
	public int instructionNumber;
	
	/**
	 * Constructor. 
	 * @param i : number of the target instruction
	 * @param name the label to put on the edge
	 */
	public Edge(int i, String name) {
		// t holds the target instruction index and v the edge label; subclasses read both when
		// drawing.
		super(i, name);
	}

	/**
	 * Draws the edge connecting two instructions
	 * The instructions are converted to their numbers, e.g. 0, 1, 2.
	 * @param fromName number of the source instruction
	 * @param suffix suffix appended to the node names
	 * @return the string that will be inserted in the dot input file.
	 */
	public abstract String draw(String fromName, String suffix);

	@Override
	public String toString() {
		return t + "  " + v;
	}
}
