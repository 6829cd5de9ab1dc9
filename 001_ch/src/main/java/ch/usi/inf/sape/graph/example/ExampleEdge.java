/*
 * Edge whose label is a description string that later field names can be appended to.
 */
package ch.usi.inf.sape.graph.example;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.Node;

import java.io.Serializable;

public class ExampleEdge extends Edge implements Serializable{
	
	String fieldDescription;
	
	public ExampleEdge(Node source, Node target, String description) {
		super(source, target);
		this.fieldDescription = description;
	}

	public void addAdditionalField(String fieldName) {
		// Appends after a comma, so "x" followed by adding "y" gives "x,y".
		fieldDescription += ","+fieldName;
	}

	public String getLabel() {
		return fieldDescription;
	}

}
