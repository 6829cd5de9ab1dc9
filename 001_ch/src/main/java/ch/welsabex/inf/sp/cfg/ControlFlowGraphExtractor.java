/*
 * Turns every method of an ASM class node into a dot subgraph of basic blocks inside one digraph.
 * Per method, try-catch ranges become instruction indices, each node becomes an InstructionData
 * with a printable name and edges, makeJumps marks block starts and ends and adds return,
 * exception and fall-through edges, makeBlocks cuts at those marks, and outputGraph writes through
 * the shared writer field. Instruction indices double as node numbers, with n and n+1 kept for the
 * entry and exit nodes.
 */
package ch.welsabex.inf.sp.cfg;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.AbstractVisitor;

/**
 * Generates control flow graphs, in dot format, for the methods of a class.
 */
public final class ControlFlowGraphExtractor {
	
	/**
	 * Set by build and used by outputGraph; build closes it, so each call needs a fresh writer.
	 */
	public BufferedWriter bf;
	
	/**
	 *  Builds the control flow graphs of all methods of the class and closes the writer.
	 * @param clazz class data structure
	 * @param bw the stream where to write the string for the graph
	 * @throws IOException
	 */
	public void build(ClassNode clazz, BufferedWriter bw) throws IOException {
		bf = bw;
		bf.write("digraph G {\n");
		List<MethodNode> methods = clazz.methods;
		int i = 0;
		for (MethodNode method : methods)
			disassembleMethod(method, i++);
		bf.write("}");
		bf.flush();
		bf.close();
	}

	private void disassembleMethod(MethodNode method, int order) {
		Exceptions exceptions = new Exceptions();
		
		// Range and handler labels become positions in the instruction list, the numbering every
		// later step uses; a null catch type marks a finally handler.
		for(Object o : method.tryCatchBlocks){
			TryCatchBlockNode node = (TryCatchBlockNode) o;
			InsnList instrs = method.instructions;
			exceptions.add(new ExceptionData(instrs.indexOf(node.start), instrs.indexOf(node.end), instrs.indexOf(node.handler), node.type));
		}

		InsnList instructions = method.instructions;
		List<InstructionData> instData = getInstructions(instructions);

		// makeJumps must run first: it adds the edges to the instruction data that makeBlocks then
		// hands to blocks.
		InstType[] jumps = makeJumps(instData, exceptions);
		List<Block> blocks = makeBlocks(instData, jumps);
		
		outputGraph(instructions.size(), blocks, method.name + method.desc, order);
	}

	private void outputGraph(int n, List<Block> blocks, String graphName, int order) {
		StringBuffer blocksBuff = new StringBuffer();
		StringBuffer edgesBuff = new StringBuffer();
		
		// Keeps node names of different methods apart, e.g. order 2 gives b0xxx2.
		String suffix = new StringBuilder("xxx").append(order).toString();
		
		// add the edge connecting the entry node with the first instruction
		edgesBuff.append(new StringBuilder("b").append(n).append(suffix).append("->").append("b0").append(suffix).append("\n").toString());
		
		// insert the entry node and the exit one:
		blocksBuff.append(new StringBuilder("b").append(n).append(suffix).append("[shape=record,  label = \"S\"]\n").toString());
		blocksBuff.append(new StringBuilder("b").append(n+1).append(suffix).append("[shape=record,  label = \"E\"]\n").toString());
		
		//write blocks
		for(int i = 0; i < blocks.size(); i++){
			blocksBuff.append(blocks.get(i).getInstructions(suffix));
			edgesBuff.append(blocks.get(i).getEdgesAsString(suffix));
		}
		
		try {
			// Node definitions are written before all edges; an IOException is rethrown unchecked
			// because this method declares none.
			bf.write(new StringBuilder("subgraph cluster").append(order).append(" { label = \"").append(graphName).append("\"\n").append(blocksBuff.append(edgesBuff)).append("}\n").toString());
		} catch (IOException e) {
			System.err.println("IOException when building a subgraph");
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Position i of the list holds the data for instruction i; a node type without a case in
	 * disassembleInstruction stops the run with an exception.
	 */
	private List<InstructionData> getInstructions(InsnList instructions) {
		int n = instructions.size();
		List<InstructionData> instData = new ArrayList<InstructionData>(n);
		
		for (int i = 0; i < n; i++) {
			AbstractInsnNode instruction = instructions.get(i);
			InstructionData data = disassembleInstruction(instruction, i, instructions);
			
			if (data == null) {
				throw new IllegalStateException("Unknown instruction - " + instruction.getOpcode());
			}
			
			instData.add(data);
		}

		return instData;
	}

	/**
	 * Keeps one open block: NORMAL adds to it, IN closes it and starts a new one at i, OUT adds i,
	 * takes its edge list and closes it.
	 */
	private List<Block> makeBlocks(List<InstructionData> instData, InstType[] jumps) {
		final int n = instData.size();
		List<Block> blocks = new ArrayList<Block>(n);
		Block current = new Block();
		for (int i = 0; i < n; i++) {
			
			switch (jumps[i]) {
			
			case NORMAL:
				current.addInstr(instData.get(i));
				break;
				
			case IN:
				// A block holding only nameless instructions is dropped together with them rather
				// than drawn.
				if (!current.isEmpty()) {
					blocks.add(current);
					
					// A block ended by an incoming jump falls through into i, so it gets an
					// unlabeled edge there unless it already has edges.
					if (current.getEdges().isEmpty()) {
						current.getEdges().add(new NormalEdge(i, ""));
					}
				}
				current = new Block();
				current.addInstr(instData.get(i));
				break;
				
			case OUT:
				current.addInstr(instData.get(i));
				current.setEdges(instData.get(i).edges);
				blocks.add(current);
				current = new Block();
				break;
				
			case RETURN:
				current.addInstr(instData.get(i));
				blocks.add(current);
				current = new Block();
				break;
				
			default:
				break;
			}
			
		}

		// Instructions after the last close still form a final block if any is named.
		if (!current.isEmpty()) {
			blocks.add(current);
		}
		
		return blocks;
	}

	/**
	 * Marks each instruction NORMAL, IN (starts a block) or OUT (ends one), overwriting earlier
	 * marks at the same index, and adds edges that the operands alone don't give.
	 */
	private InstType[] makeJumps(List<InstructionData> instData, Exceptions exceptions) {
		final int n = instData.size();
		final InstType[] jumps = new InstType[n];
		
		for(int i = 0; i < n; i++){
			jumps[i] = InstType.NORMAL;
		}
		
		for(int i = 0; i < n; i++){
			InstructionData data = instData.get(i);
			
			// Returns end a block and get an edge to the exit node n+1.
			if (data.isReturn()) {
				jumps[i] = InstType.OUT;
				
				// returns lead to the exit node
				data.edges.add(new NormalEdge(n+1, ""));
			}
			else if (data.edges.size() > 0) {
				// Jumps and switches end a block and mark every target as a block start.
				jumps[i] = InstType.OUT;
				
				for(Edge edge : data.edges){
					jumps[edge.t] = InstType.IN;
				}
			}
			
			// Return opcodes are also in the PEI set, so a return gets exception edges too.
			if (data.isPEI()) {
				jumps[i] = (jumps[i] == InstType.RETURN) ? InstType.RETURN : InstType.OUT;
				
				// Example: an IDIV at 5 covered by one catch range whose handler is at 12, with no
				// finally, gets dotted edges to 12 and to the exit, then a plain edge to 6.
				Pair<List<Integer>, Boolean> pair = exceptions.getPossibleJumps(data.i);
				List<Integer> exJumps = pair.t;
				
				for(int j : exJumps){
					jumps[j] = InstType.IN;
					data.edges.add(new ExceptionEdge(j, "ex"));
				}
				
				// without an enclosing finally block the exception may leave the method
				if(!pair.v){
					data.edges.add(new ExceptionEdge(n+1, "ex"));
				}
				
				// Any other throwing instruction ends its block, so the next one starts a new
				// block joined by a plain edge; the last instruction gets none.
				if (data.opcode != Opcodes.ATHROW && !data.isReturn()) {
					if (i + 1 < n) {
						jumps[i+1] = InstType.IN;
						data.edges.add(new NormalEdge(i+1, ""));
					}
				}
			}
		}
		
		return jumps;
	}

	public InstructionData disassembleInstruction(AbstractInsnNode instruction,
			int i, InsnList instructions) {

		// Labels, frames and line numbers have opcode -1 and an empty mnemonic; other names end in
		// a space before their operand.
		int opcode = instruction.getOpcode();
		String mnemonic = opcode == -1 ? "" : (AbstractVisitor.OPCODES[instruction.getOpcode()] + " ");

		switch (instruction.getType()) {
		case AbstractInsnNode.INSN:
			return new InstructionData(mnemonic, i, opcode, i);
		case AbstractInsnNode.INT_INSN:
			// The operand here is a type code, printed through the TYPES name table.
			if(instruction.getOpcode() == Opcodes.NEWARRAY){
				return new InstructionData(mnemonic + AbstractVisitor.TYPES[((IntInsnNode) instruction).operand], i, opcode, i);
			}
			return new InstructionData(mnemonic + ((IntInsnNode) instruction).operand, i, opcode, i);
		case AbstractInsnNode.VAR_INSN:
			return new InstructionData(mnemonic + ((VarInsnNode) instruction).var, i, opcode, i);
		case AbstractInsnNode.TYPE_INSN:
			return new InstructionData(mnemonic + ((TypeInsnNode) instruction).desc, i, opcode, i);
		case AbstractInsnNode.FIELD_INSN:
			return new InstructionData(mnemonic + ((FieldInsnNode) instruction).owner + "." + ((FieldInsnNode) instruction).name
					+ " " + ((FieldInsnNode) instruction).desc, i, opcode, i);
		case AbstractInsnNode.METHOD_INSN:
			return new InstructionData(mnemonic + ((MethodInsnNode) instruction).owner + "." + ((MethodInsnNode) instruction).name
					+ " " + ((MethodInsnNode) instruction).desc, i, opcode, i);
		case AbstractInsnNode.JUMP_INSN:
			LabelNode targetInstruction = ((JumpInsnNode) instruction).label;
			int targetId = instructions.indexOf(targetInstruction);
			List<Edge> edges = new ArrayList<Edge>();
			
			// add edges
			if(!mnemonic.equals("GOTO ")){
				edges.add(new NormalEdge(i + 1, "F"));
				edges.add(new NormalEdge(targetId, "T"));
			}else{
				edges.add(new NormalEdge(targetId, ""));
			}
			
			// build instruction
			return new InstructionData(edges, mnemonic + targetId, i, opcode, i);
		// Nameless data, which Block skips when drawing and when testing for emptiness.
		case AbstractInsnNode.LABEL:
			return new InstructionData(i, opcode, i);
		case AbstractInsnNode.LDC_INSN:
			return new InstructionData(mnemonic + ((LdcInsnNode) instruction).cst, i, opcode, i);
		case AbstractInsnNode.IINC_INSN:
			return new InstructionData(mnemonic + ((IincInsnNode) instruction).var
					+ " " + ((IincInsnNode) instruction).incr, i, opcode, i);
		case AbstractInsnNode.TABLESWITCH_INSN:
			edges = new ArrayList<Edge>();
			int minKey = ((TableSwitchInsnNode) instruction).min;
			List labels = ((TableSwitchInsnNode) instruction).labels;
			
			// Keys are consecutive from min, so label t stands for min+t, e.g. min 3 gives K:3,
			// K:4.
			for(int t = 0; t < labels.size(); t++){
				int key = minKey + t;
				targetInstruction = (LabelNode) labels.get(t);
				targetId = instructions.indexOf(targetInstruction);
				edges.add(new NormalEdge(targetId, "K:" + key));
			}
			
			targetInstruction = ((TableSwitchInsnNode) instruction).dflt;
			targetId = instructions.indexOf(targetInstruction);
			edges.add(new NormalEdge(targetId, "default:"));
			return new InstructionData(edges, mnemonic, i, opcode, i);
		case AbstractInsnNode.LOOKUPSWITCH_INSN:
			int key;
			
			edges = new ArrayList<Edge>();
			List keys = ((LookupSwitchInsnNode) instruction).keys;
			labels = ((LookupSwitchInsnNode) instruction).labels;
			
			for(int t = 0; t < keys.size(); t++){
				key = (Integer) keys.get(t);
				targetInstruction = (LabelNode) labels.get(t);
				targetId = instructions.indexOf(targetInstruction);
				edges.add(new NormalEdge(targetId, "K:" + key));
			}
			
			targetInstruction = ((LookupSwitchInsnNode) instruction).dflt;
			targetId = instructions.indexOf(targetInstruction);
			edges.add(new NormalEdge(targetId, "default:"));
			return new InstructionData(edges, mnemonic, i, opcode, i);
		case AbstractInsnNode.MULTIANEWARRAY_INSN:
			return new InstructionData(mnemonic + ((MultiANewArrayInsnNode) instruction).desc
			+ " " + ((MultiANewArrayInsnNode) instruction).dims, i, opcode, i);
		case AbstractInsnNode.FRAME:
			return new InstructionData(i, opcode, i);
		case AbstractInsnNode.LINE:
			return new InstructionData(i, opcode, i);
			
		}

		// Reached for node types without a case above; getInstructions turns this into an
		// exception.
		return null;

	}
	
	/**
	 * Same name-plus-descriptor string used as each cluster's label.
	 */
	public String myMethodToString(MethodNode method) {
		return method.name + method.desc;
	}

}
