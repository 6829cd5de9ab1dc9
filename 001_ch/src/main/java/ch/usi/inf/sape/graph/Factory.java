package ch.usi.inf.sape.graph;

/**
 * Supplies graph-specific operations to graph algorithms.
 * 
 * @see Edge 
 * @see FlowGraph
 * @see Node
 */
public class Factory {
    /**
     * Merges the data of <code>other</code> into <code>merged</code>.
     * Not supported by this base class.
     * 
     * @param merged    the node that absorbs <code>other</code>'s data.
     * @param other     the node whose data is merged into <code>merged</code>.
     * @exception UnsupportedOperationException always
     */
	public void mergeNodeData(Node merged, Node other) {
		// Subclasses that merge nodes must override this. The base class refuses every merge,
		// whatever nodes are given.
		throw new UnsupportedOperationException();
	}
}
