/*
 * A graph node identified by a text label, which toString returns so that printed graphs show
 * labels.
 */
package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.Node;

public class ExampleNode extends Node {

	private String label;

	public ExampleNode(String label) {
		this.label = label;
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
}
