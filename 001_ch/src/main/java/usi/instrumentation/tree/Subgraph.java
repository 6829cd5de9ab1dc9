/*
 * Holds a named, described group of distinct node hash codes, and orders groups by how many codes
 * they hold. A static map shared by every instance maps integers to groups.
 */
package usi.instrumentation.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subgraph implements Comparable {
	
	public static Map<Integer, Subgraph> subgraphs = new HashMap<Integer, Subgraph>();
	private String name;
	private String desc;
	List<Integer> nodeIds;
	
	public Subgraph(String name, String desc) {
		setName(name);
		setDesc(desc);
	}
	
	public void addNode(int hashcode) {
		// The list stays null until the first addNode, so getNodeIds returns null before then.
		if(nodeIds == null) nodeIds = new ArrayList<Integer>();
		if(!nodeIds.contains(hashcode))
			nodeIds.add(hashcode);
	}

	public List<Integer> getNodeIds() {
		return nodeIds;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void appendDesc(String desc) {
		this.desc += desc;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public int compareTo(Object obj) {
		if(obj instanceof Subgraph) {
			Subgraph sub = (Subgraph) obj;
			if(this.nodeIds.size() > sub.nodeIds.size()) 
				return 1;
			if(this.nodeIds.size() < sub.nodeIds.size()) 
				return -1;
			return 0;
		} else
			throw new ClassCastException("Invalid object");
	}
}
