/*
 * Splits an ASM method's instruction list into basic blocks and, for disassembleMethod, also
 * computes dominator sets over those blocks and finds back edges. Both public entry points follow
 * the same steps. They turn the try/catch table into instruction-index ranges and convert each
 * node into an InstructionData with its outgoing edges. They then mark each index as normal, block
 * start or block end, cut blocks from those marks and number them. disassembleMethod then builds a
 * predecessor map rooted at a synthetic entry block, iterates dominator sets to a fixed point, and
 * maps each block that has a normal edge into one of its dominators to that dominator.
 */
package usi.instrumentation;

import ch.welsabex.inf.sp.cfg.Block;
import ch.welsabex.inf.sp.cfg.Edge;
import ch.welsabex.inf.sp.cfg.ExceptionData;
import ch.welsabex.inf.sp.cfg.ExceptionEdge;
import ch.welsabex.inf.sp.cfg.Exceptions;
import ch.welsabex.inf.sp.cfg.InstType;
import ch.welsabex.inf.sp.cfg.InstructionData;
import ch.welsabex.inf.sp.cfg.NormalEdge;
import ch.welsabex.inf.sp.cfg.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * Each public call overwrites mn and cn, which getInstructions reads for its printing, and
 * disassembleMethod overwrites domTree and predescessors, so these fields describe only the most
 * recent method.
 */
public class BBlockExtractor {

	/**
	 * Maps each block, plus the synthetic entry, to the list of blocks that dominate it, itself
	 * included.
	 */
	public Map<Block, List<Block>> domTree;
	private MethodNode mn;
	private ClassNode cn;
	/**
	 * Copied from the predecessor map before the entry block gets its own key, so block 0's list
	 * holds the entry but the entry has no list here.
	 */
	public Map<Block, List<Block>> predescessors;
	
	/**
	 * Returns blocks in instruction order with indices 0, 1, 2 and so on; domTree and
	 * predescessors are left untouched.
	 */
	public List<Block> produceBlocksForMethod(MethodNode method, ClassNode cn) {
		this.cn = cn;
		this.mn = method;
		// Handler ranges are kept as positions in the instruction list, the same indices used as
		// edge targets, so makeJumps can look them up by instruction index.
		Exceptions exceptions = new Exceptions();
		for (Object o : method.tryCatchBlocks) {
			TryCatchBlockNode node = (TryCatchBlockNode) o;
			InsnList instrs = method.instructions;
			exceptions.add(new ExceptionData(instrs.indexOf(node.start), instrs.indexOf(node.end), 
						instrs.indexOf(node.handler), node.type));
		}
		InsnList instructions = method.instructions;
		List<InstructionData> instData = getInstructions(instructions);

		// makeJumps appends exit, handler and fall-through edges to the InstructionData objects,
		// so it must run before makeBlocks, which copies those edge lists into blocks.
		InstType[] jumps = makeJumps(instData, exceptions);
		List<Block> blocks = makeBlocks(instData, jumps);
		int i = 0;
		for (Block b : blocks)
			b.setBlockIndex(i++);
		return blocks;
	}

	public Map<Block, Block> disassembleMethod(MethodNode method, ClassNode cn) {
		this.cn = cn;
		this.mn = method;
		Exceptions exceptions = new Exceptions();
		for (Object o : method.tryCatchBlocks) {
			TryCatchBlockNode node = (TryCatchBlockNode) o;
			InsnList instrs = method.instructions;
			exceptions.add(new ExceptionData(instrs.indexOf(node.start), instrs.indexOf(node.end), 
						instrs.indexOf(node.handler), node.type));
		}
		InsnList instructions = method.instructions;
		List<InstructionData> instData = getInstructions(instructions);

		InstType[] jumps = makeJumps(instData, exceptions);
		List<Block> blocks = makeBlocks(instData, jumps);
		
		int i = 0;
		for (Block b : blocks)
			b.setBlockIndex(i++);
		// buildDominatorTree appends the synthetic entry block to blocks, so identifyLoops walks a
		// list one longer than the one just numbered.
		domTree = buildDominatorTree(blocks);
		Map<Block, Block> loops = identifyLoops(domTree, blocks);
		return loops;
	}
	
	/**
	 * A non-"ex" edge whose target equals the number of a block in the source's own dominator list
	 * is recorded as source to that dominator; since the source is the key, a block with several
	 * such edges keeps only the last match.
	 */
	private Map<Block, Block> identifyLoops(Map<Block, List<Block>> dominator, List<Block> blocks) {
		Map<Block, Block> loop = new HashMap<Block, Block>();
		for (Block block : blocks) 
			for (Edge edge : block.getEdges())
				if (!edge.v.contains("ex"))
					if (dominator.get(block) != null)
						for (Block dom : dominator.get(block))
							if (edge.t == dom.getBlockNumber())
								loop.put(block, dom);
		return loop;
	}
	
	/**
	 * Builds target to sources by matching each edge's target t against every block's
	 * getBlockNumber; an edge matching no block adds nothing, and two edges to the same target
	 * list the source twice.
	 */
	private Map<Block, List<Block>> buildPredecessorTree(List<Block> blocks) {
		Map<Block, List<Block>> predMap = new HashMap<Block, List<Block>>();
		
		Block blockZero = null;
		for (Block block : blocks) {
			if (block.getBlockNumber() == 0)
				blockZero = block;
			List<Edge> edges = block.getEdges();
			for (Edge edge : edges) {
				for (Block nextBlock : blocks) 
					if (edge.t == nextBlock.getBlockNumber()) {
						List<Block> predList;
						if (!predMap.containsKey(nextBlock))
							predList = new ArrayList<Block>();
						else
							predList = predMap.get(nextBlock);
						predList.add(block);
						predMap.put(nextBlock, predList);
					}
			}
		}
		
		// A synthetic entry block with index -1 becomes an extra predecessor of block number 0,
		// giving the dominator computation a single root.
		boolean noBlockZero = true;
		Block entry = new Block();
		entry.setBlockIndex(-1);
		for (Block block : predMap.keySet()) {
			if (block.getBlockNumber() == 0) {
				noBlockZero = false;
				List<Block> al = predMap.get(block);
				al.add(entry);
				predMap.put(block, al);
				break;
			}
		}
		// If block 0 had no incoming edges it is not yet a key, so a list holding only the entry
		// is created; if no block has number 0, blockZero is null and the list goes under a null
		// key, which dom skips.
		if (noBlockZero) {
			ArrayList<Block> zeroList = new ArrayList<Block>();
			zeroList.add(entry);
			predMap.put(blockZero, zeroList);
		}
		
		return predMap;
	}
	
	/**
	 * Starts the entry at {entry} and every other keyed block at all keys, then repeatedly sets
	 * each block to the intersection of its predecessors' sets plus itself until a pass changes
	 * nothing. A block in nodes that is not a key of predMap is skipped and gets no entry.
	 */
	private Map<Block, List<Block>> dom(List<Block> nodes, Map<Block, List<Block>> predMap) {
		// BEGIN INITIALIZATION
		HashMap<Block, List<Block>> dom = new HashMap<Block, List<Block>>();
		for (Block b : predMap.keySet()){
			if(b==null)continue;
			if (b.getBlockIndex() == -1) {
				ArrayList<Block> al = new ArrayList<Block>();
				al.add(b);
				dom.put(b, al);
			} else {
				ArrayList<Block> al = new ArrayList<Block>();
				for (Block key : predMap.keySet())
					al.add(key);
				dom.put(b, al);
			}
		}
		// END OF INITIALIZATION
		
		// BEGIN ON ITERATIONS
		HashMap<Block, List<Block>> old = new HashMap<Block, List<Block>>();
		boolean change = true;
		while(change) {
			change = false;
			// Every list is copied so the test below compares against the previous pass, not the
			// lists being replaced.
			for (Iterator<Block> itOld = dom.keySet().iterator(); itOld.hasNext(); ) {
				Block curBlock = itOld.next();
				List<Block> curList = dom.get(curBlock);
				List<Block> oldList = new ArrayList<Block>();
				for (Block b : curList) 
					oldList.add(b);
				old.put(curBlock, oldList);
			}
			
			for (Block b : nodes) {
				// BEGIN INTERSECTION
				ArrayList<Block> intersect = new ArrayList<Block>();
				if (!predMap.containsKey(b))
					continue;
				List<Block> curPred = predMap.get(b);
				// Intersection by counting: each predecessor's list is concatenated and a block
				// survives only if it appears once per predecessor. Example: P1 with {E, P1} and
				// P2 with {E, P2}, size 2, counts E=2, P1=1, P2=1, so only E survives. A repeated
				// predecessor adds its list twice and still balances; a predecessor with no entry
				// makes the count unreachable, leaving only b.
				for (Block block : curPred)
					if (dom.get(block) != null)
						intersect.addAll(dom.get(block));
				int size = curPred.size();	
				HashMap<Block, Integer> countHash = new HashMap<Block, Integer>();
				for (Block cur : intersect)
					if (countHash.containsKey(cur)) {
						Integer num = countHash.get(cur);
						countHash.put(cur, ++num);
					}
					else
						countHash.put(cur, 1);
				Set<Block> intersection = new HashSet<Block>();
				for (Iterator<Block> it = countHash.keySet().iterator(); it.hasNext(); ) {
					Block block = it.next();
					Integer num = countHash.get(block);
					if (num == size)
						intersection.add(block);
				}
				// END OF INTERSECTION
				intersection.add(b);
				dom.put(b, new ArrayList<Block>(intersection));
			}
			// Blocks are matched between passes by block index, and only members of the old set
			// missing from the new one are sought; both loops stop at the first such member.
			for (Iterator<Block> itCompNew = dom.keySet().iterator(); itCompNew.hasNext() && !change; ) {
				Block blockCompNew = itCompNew.next();
				for (Iterator<Block> itCompOld = old.keySet().iterator();
						itCompOld.hasNext() && !change; ) {
					Block blockCompOld = itCompOld.next();
					if (blockCompOld.getBlockIndex() == blockCompNew.getBlockIndex()) {
						List<Block> oldList = old.get(blockCompOld);
						List<Block> newList = dom.get(blockCompNew);
						for (Block oldBlock : oldList) {
							boolean found = false;
							for (Block newBlock : newList) 
								if (oldBlock.getBlockIndex() == newBlock.getBlockIndex()) {
									found = true;
									break;
								}
							if (!found) {
								change = true;
								break;
							}
						}
					}
				}
			}
		}
		// END OF ITERATIONS
		
		return dom;
	}
	
	/**
	 * Returns dominator sets, not a tree: each block maps to the full list of its dominators.
	 */
	private Map<Block, List<Block>> buildDominatorTree(List<Block> blocks) {
		Map<Block, List<Block>> predMap = buildPredecessorTree(blocks);
		predescessors = new HashMap<Block, List<Block>>(predMap);
		Block toPutIn = null;
		// Recovers the synthetic entry from block 0's predecessor list and appends it to the
		// caller's blocks list so dom visits it.
		for (Block b : predMap.keySet()) {
			if (b != null)
			if (b.getBlockNumber() == 0)
				for (Block block : predMap.get(b))
					if (block.getBlockNumber() == -1) {
						blocks.add(block);
						toPutIn = block;
					}
					
		}
		// An empty predecessor list makes dom give the entry {entry}; if none was found, toPutIn
		// is null and dom skips that key.
		predMap.put(toPutIn, new ArrayList<Block>());
		predMap = dom(blocks, predMap);
		return predMap;
	}

	/**
	 * NORMAL instructions join the current block, IN starts a new one, and OUT or RETURN closes it
	 * after adding the instruction, OUT also taking that instruction's edge list.
	 */
	private List<Block> makeBlocks(List<InstructionData> instData, InstType[] jumps) {
		int n = instData.size();
		List<Block> blocks = new ArrayList<Block>(n);
		Block current = new Block();
		for (int i = 0; i < n; i++) {
			switch (jumps[i]) {
			case NORMAL:
				current.addInstr(instData.get(i));
				break;
			case IN:
				if (!current.isEmpty()) {
					blocks.add(current);
					// A block cut because the next instruction is a block start gets a
					// fall-through edge to that instruction's index i.
					if (current.getEdges().isEmpty())
						current.getEdges().add(new NormalEdge(i, ""));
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
			}
		}
		// Instructions after the last OUT form a final block with no edges.
		if (!current.isEmpty())
			blocks.add(current);
		return blocks;
	}

	/**
	 * Marks are overwritten in index order, so an instruction first marked IN as a fall-through
	 * target becomes OUT on its own turn if it ends a block, and makeBlocks then gives it a block
	 * of its own.
	 */
	private InstType[] makeJumps(List<InstructionData> instData, Exceptions exceptions) {
		int n = instData.size();
		InstType[] jumps = new InstType[n];
		// Start with every instruction marked as normal
		for (int i = 0; i < n; i++) {
			jumps[i] = InstType.NORMAL;
		}
		for (int i = 0; i < n; i++) {
			// If it has any kind of outgoing jump
			InstructionData data = instData.get(i);
			if (data.isReturn()) {
				jumps[i] = InstType.OUT; // i is outgoing only
				// Index n + 1 lies past the last instruction and stands for the exit; it is only
				// stored as an edge target, never used to index jumps.
				data.edges.add(new NormalEdge(n + 1, ""));
			} else if (data.edges.size() > 0) {
				jumps[i] = InstType.OUT; // i is outgoing only
				// For a conditional jump the targets include i + 1 through its "F" edge, so the
				// following instruction also starts a block.
				for (Edge edge : data.edges)
					jumps[edge.t] = InstType.IN;
			}
			if (data.isPEI()) {
				jumps[i] = jumps[i] == InstType.RETURN ? InstType.RETURN : InstType.OUT;
				// Each handler index returned for data.i starts a block and gets an "ex" edge;
				// when the returned flag is false, an "ex" edge to the exit index is added too.
				Pair<List<Integer>, Boolean> pair = exceptions.getPossibleJumps(data.i);
				List<Integer> exJumps = pair.t;
				for (int j : exJumps) {
					jumps[j] = InstType.IN;
					data.edges.add(new ExceptionEdge(j, "ex"));
				}
				if (!pair.v)
					data.edges.add(new ExceptionEdge(n + 1, "ex"));
				// The bound check keeps the last instruction from marking an index past the array.
				if (data.opcode != Opcodes.ATHROW // athrow complies to the last exception edge
						&& !data.isReturn()) { // all returns dont add any edges (except for the EXIT BLOCK one)
						if (i + 1 < n) {
							jumps[i + 1] = InstType.IN;
							data.edges.add(new NormalEdge(i + 1, ""));
						}
					}
			}
		}
		return jumps;
	}

	/**
	 * Nodes are converted in list order, so position i in the result matches the InsnList position
	 * that indexOf gives for edge targets.
	 */
	private List<InstructionData> getInstructions(InsnList instructions) {
		int n = instructions.size();
		List<InstructionData> instData = new ArrayList<InstructionData>(n);
		int nextInstructionNumber = 0;
		int permanent = 0;
		for (int i = 0; i < n; i++) {
			AbstractInsnNode instruction = instructions.get(i);	
			// JSR and RET are reported on standard output with class and method name, then
			// converted like any other node.
			if (instruction.getOpcode() == Opcodes.JSR || instruction.getOpcode() == Opcodes.RET)
				System.out.println(cn.name + "." + mn.name + " " + OpcodeReader.giveName(instruction));
			InstructionData data = disassembleInstruction(instruction, i, instructions, 
					i);
			// For a method named runBenchmark in a class whose name contains TestHarness, each
			// index and instruction name is printed.
			if (mn.name.equals("runBenchmark") && (cn.name.contains("TestHarness"))) {
				if (data.instructionNumber == 0)
					permanent = i;
				System.out.println(i + ": " + data.getName());
			}
			// A null result means disassembleInstruction has no case for the node's type.
			if (data == null)
				throw new IllegalStateException("Unknown instruction - " +
						instruction.getOpcode());
			instData.add(data);
		}
		return instData;
	}
	
	/**
	 * instructionNumber is passed through unchanged; getInstructions passes the same value as i.
	 */
	public InstructionData disassembleInstruction(AbstractInsnNode instruction, int i, 
			InsnList instructions, int instructionNumber) {
		int opcode = instruction.getOpcode();
		// Labels, frames and line-number nodes have opcode -1 and get an empty mnemonic; the
		// trailing space separates the mnemonic from its operands.
		String mnemonic = opcode == -1 ? "" : AbstractVisitor.OPCODES[instruction.getOpcode()] + " ";
		switch (instruction.getType()) {
		case AbstractInsnNode.INSN:
			return new InstructionData(mnemonic, i, opcode, 
					instructionNumber);
		case AbstractInsnNode.INT_INSN:
			if (instruction.getOpcode() == Opcodes.NEWARRAY)
				return new InstructionData(mnemonic + AbstractVisitor.TYPES[((IntInsnNode) instruction)
    		                                                                    .operand], i, opcode, 
																			instructionNumber);
			else
				return new InstructionData(mnemonic + 
    		((IntInsnNode) instruction).operand, i, opcode, instructionNumber);
		case AbstractInsnNode.VAR_INSN:
			return new InstructionData(mnemonic + ((VarInsnNode) instruction).var, i, opcode, 
					instructionNumber);
		case AbstractInsnNode.TYPE_INSN:
			return new InstructionData(mnemonic + ((TypeInsnNode) instruction).desc, 
					i, opcode, instructionNumber);
		case AbstractInsnNode.FIELD_INSN:
			return new InstructionData(mnemonic + ((FieldInsnNode) instruction).owner
    				+ "." + ((FieldInsnNode) instruction).name + " " +
    				((FieldInsnNode) instruction).desc, i, opcode, instructionNumber);
		case AbstractInsnNode.METHOD_INSN:
			return new InstructionData(mnemonic + ((MethodInsnNode) instruction).owner
    				+ "." + ((MethodInsnNode) instruction).name + " " +
    				((MethodInsnNode) instruction).desc, i, opcode, instructionNumber);
		case AbstractInsnNode.JUMP_INSN:
			LabelNode targetInstruction = ((JumpInsnNode) instruction).label;
			int targetId = instructions.indexOf(targetInstruction);
			List<Edge> edges = new ArrayList<Edge>();
			// Every jump but GOTO gets an "F" edge to i + 1 and a "T" edge to the label's index;
			// GOTO gets one unlabeled edge. Example: IFEQ at 5 jumping to a label at 12 gives
			// edges 6 "F" and 12 "T" and text "IFEQ 12".
			if (!mnemonic.equals("GOTO ")) {
				edges.add(new NormalEdge(i + 1,"F"));
				edges.add(new NormalEdge(targetId, "T"));
			} else {
				edges.add(new NormalEdge(targetId, ""));
			}
			return new InstructionData(edges, mnemonic + targetId, i, opcode, instructionNumber);
		case AbstractInsnNode.LABEL:
			return new InstructionData(i, opcode, instructionNumber);
		case AbstractInsnNode.LDC_INSN:
			return new InstructionData(mnemonic + ((LdcInsnNode) instruction).cst, 
					i, opcode, instructionNumber);
		case AbstractInsnNode.IINC_INSN:
			return new InstructionData(mnemonic + ((IincInsnNode) instruction).var + " " +
					((IincInsnNode) instruction).incr, i, opcode, instructionNumber);
		// Table-switch keys run upward from min, one per label: min 3 with three labels gives
		// "K:3", "K:4", "K:5", then a "default:" edge.
		case AbstractInsnNode.TABLESWITCH_INSN:
			List<Edge> edges1 = new ArrayList<Edge>();

			int minKey = ((TableSwitchInsnNode) instruction).min;
			List labels = ((TableSwitchInsnNode) instruction).labels;
			for (int t = 0; t < labels.size(); t++) {
				int key = minKey + t;
				targetInstruction = (LabelNode) labels.get(t);
				targetId = instructions.indexOf(targetInstruction);
				edges1.add(new NormalEdge(targetId, "K:"+key));
			}
			targetInstruction = ((TableSwitchInsnNode) instruction).dflt;
			targetId = instructions.indexOf(targetInstruction);
			edges1.add(new NormalEdge(targetId, "default:"));
			return new InstructionData(edges1, mnemonic, i, opcode, instructionNumber);
		// Keys and labels are parallel lists read pairwise.
		case AbstractInsnNode.LOOKUPSWITCH_INSN:
			edges1 = new ArrayList<Edge>();

			List keys = ((LookupSwitchInsnNode) instruction).keys;
			labels = ((LookupSwitchInsnNode) instruction).labels;
			for (int t = 0; t < keys.size(); t++) {
				int key = (Integer)keys.get(t);
				targetInstruction = (LabelNode) labels.get(t);
				targetId = instructions.indexOf(targetInstruction);
				edges1.add(new NormalEdge(targetId, "K:"+key));
			}
			targetInstruction = ((LookupSwitchInsnNode) instruction).dflt;
			targetId = instructions.indexOf(targetInstruction);
			edges1.add(new NormalEdge(targetId, "default:"));
			return new InstructionData(edges1, mnemonic, i, opcode, instructionNumber);
		case AbstractInsnNode.MULTIANEWARRAY_INSN:
			return new InstructionData(mnemonic + ((MultiANewArrayInsnNode) instruction).desc + 
    				" " + ((MultiANewArrayInsnNode) instruction).dims, i, opcode, instructionNumber);
		case AbstractInsnNode.FRAME:
			return new InstructionData(i, opcode, instructionNumber);
		case AbstractInsnNode.LINE:
			return new InstructionData(i, opcode, instructionNumber);
		}
		// Reached for any node type not handled above.
		return null;
	}

}
