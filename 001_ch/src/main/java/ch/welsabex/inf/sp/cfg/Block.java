/*
 * Groups consecutive instructions of one method into a basic block with its outgoing edges, and
 * renders both as dot text. Node names come from the first instruction's number, so callers add a
 * per-method suffix to keep names distinct inside one graph.
 */
package ch.welsabex.inf.sp.cfg;

import java.util.ArrayList;
import java.util.List;

public class Block {
	
	private final List<InstructionData> instrs;
	private List<Edge> edges;
	private int index;
	public boolean visited = false;
	
	public Block(){
		this.instrs = new ArrayList<InstructionData>();
		this.edges = new ArrayList<Edge>();
	}
	
	public void addInstr(InstructionData instr){
		instrs.add(instr);
	}
	
	public void setEdges(List<Edge> edges){
		// Stores the given list itself, so changes made through getEdges also reach whoever handed
		// it in.
		this.edges = edges;
	}
	
	public List<Edge> getEdges(){
		return edges;
	}
	
	public List<InstructionData> getInstrs(){
		return instrs;
	}
	
	/**
	 * Instructions with a null name, such as labels, frames and line numbers, don't count, so a
	 * block holding only those is empty.
	 */
	public boolean isEmpty(){
		for(InstructionData data : instrs)
			if(data.getName() != null)
				return false;
		return true;
	}

	/**
	 * Needs at least one instruction; nameless ones are skipped and the rest are joined with '|',
	 * e.g. (B4)|{5: ILOAD 1|6: IRETURN }.
	 */
	public String getInstructions(String suffix) {
		String name = getName(suffix);
		StringBuffer buff = new StringBuffer();
		
		buff.append(name + suffix + "[shape=record,  label = \"");
		
		// write the block number
		buff.append("(B" + getInstrs().get(0).i + ")|");
		
		// write instructions
		boolean isFirst = true;
		buff.append('{');
		for (InstructionData data : getInstrs()) {
			if (data.getName() == null) {
				continue;
			}
			
			if (isFirst) {
				isFirst = false;
			} else {
				buff.append("|");
			}
			
			buff.append(data.i + ": " + data.getName());
		}
		buff.append("}\"]\n");
		
		return buff.toString();
	}
	
	public String getEdgesAsString(String suffix){
		String name = getName(suffix);
		StringBuffer buff = new StringBuffer();
		
		for(Edge edge : getEdges()){
			buff.append(edge.draw(name, suffix));
		}
		
		return buff.toString();
	}
	
	private String getName(String suffix){
		return "b" + instrs.get(0).i;
	}
	
	public int getBlockNumber(){
		if (this.index == -1) return -1;
		if(this.instrs.get(0) == null) System.out.println("alarm");
		return this.instrs.get(0).i;
	}
	public void setBlockIndex(int i){
		this.index = i;
	}
	public int getBlockIndex(){
		return this.index;
	}

}
