/*
 * Call-graph node holding a mutable label, which toString returns and so names the node in DOT
 * output. It also carries a call-tree kind and a loop count copied at construction.
 */
package ch.usi.inf.sape.graph.example;

import ch.welsabex.inf.sp.tree.Snode;
import ch.usi.inf.sape.graph.Node;

public class FullNode extends Node {

	private String label;

	private Snode.Kind kind;
	
	public boolean Constructive_transitive = false;

	public int numberOfLoops;

	public FullNode(String label, Snode.Kind kind, int numberOfLoops) {
		this.label = label;
		this.kind = kind;
		this.numberOfLoops = numberOfLoops;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	public Snode.Kind getKind() {
		return kind;
	}

	public void setKind(Snode.Kind kind) {
		this.kind = kind;
	}
}
