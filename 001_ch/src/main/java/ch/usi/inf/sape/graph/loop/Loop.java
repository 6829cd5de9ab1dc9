package ch.usi.inf.sape.graph.loop;

import ch.usi.inf.sape.graph.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A loop of a loop forest: its header nodes, its body (all its nodes,
 * including those of nested loops) and its nested loops.
 */
public class Loop implements Serializable {

	private final ArrayList<Node> headers = new ArrayList<Node>();
	private final ArrayList<Node> body = new ArrayList<Node>();
	private final ArrayList<Loop> children = new ArrayList<Loop>();

	public Loop(Loop parent) {
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public void addNode(Node node) {
		body.add(node);
	}

	public void addHeader(Node node) {
		headers.add(node);
	}

	public List<Node> getHeaders() {
		return headers;
	}

	public List<Node> getBody() {
		return body;
	}

	public List<Loop> getChildren() {
		return children;
	}
}
