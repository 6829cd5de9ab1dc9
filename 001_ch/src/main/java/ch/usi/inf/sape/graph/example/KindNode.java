/*
 * ExampleNode that also holds an Snode.Kind, set at construction and replaceable later.
 */
package ch.usi.inf.sape.graph.example;

import ch.welsabex.inf.sp.tree.Snode;

public class KindNode extends ExampleNode {

	private Snode.Kind kind;

	public KindNode(String label, Snode.Kind kind) {
		super(label);
		this.kind = kind;
	}

	public Snode.Kind getKind() {
		return kind;
	}

	public void setKind(Snode.Kind kind) {
		this.kind = kind;
	}

}
