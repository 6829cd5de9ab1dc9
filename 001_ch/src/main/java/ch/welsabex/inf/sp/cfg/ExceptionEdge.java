package ch.welsabex.inf.sp.cfg;

/**
 * Represents the edge in the control flow graph, when an exception in thrown.
 */
public class ExceptionEdge extends Edge {

	
	/**
	 * Constructor. 
	 * @param i : number of the target instruction
	 * @param name the label to put on the edge
	 */
	public ExceptionEdge(int i, String name) {
		super(i, name);
	}

	@Override
	public String draw(String fromName, String suffix) {
		// Dotted arrow from the source block to node b{t}, either a handler or the exit node.
		return fromName + suffix + "->" + "b" + t + suffix + "[ label = \"" + v + "\", style=\"dotted\"]\n";
	}

}
