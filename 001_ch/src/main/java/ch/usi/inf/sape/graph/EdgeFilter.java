/*
 * Collects edges to exclude in a HashSet, where duplicates collapse, and filter copies a
 * collection in its own order, keeping only edges that passes finds absent from that set.
 */
package ch.usi.inf.sape.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class EdgeFilter {
	final HashSet<Edge> removed;
	public EdgeFilter() {
		removed = new HashSet<Edge>();
	}
	public void addRemovedEdge(Edge edge) {
		removed.add(edge);
	}
	public int size() {
		return removed.size();
	}
	public boolean passes(Edge edge) {
		return !removed.contains(edge);
	}
	public ArrayList<Edge> filter(Collection<Edge> original) {
		ArrayList<Edge> filtered = new ArrayList<Edge>(original.size());
		for (Edge e : original) {
			if (passes(e)) {
				filtered.add(e);
			}
		}
		return filtered;
	}
}
