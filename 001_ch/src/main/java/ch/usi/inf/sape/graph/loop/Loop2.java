package ch.usi.inf.sape.graph.loop;

import ch.usi.inf.sape.graph.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A loop of a LoopForest2; the root of the forest is a loop without headers.
 */
public final class Loop2 {

	private final String id;
	private final ArrayList<Node> headers = new ArrayList<Node>();
	private final ArrayList<Loop2> children = new ArrayList<Loop2>();

	Loop2(final String id, final Loop2 parent) {
		this.id = id;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	void addHeader(final Node node) {
		headers.add(node);
	}

	public String getId() {
		return id;
	}

	public List<Node> getHeaders() {
		return headers;
	}

	public List<Loop2> getChildren() {
		return children;
	}
}
