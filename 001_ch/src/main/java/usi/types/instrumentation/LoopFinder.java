/*
 * Finds a method's loops from its basic blocks. BBlockExtractor maps each back edge's tail block
 * to its header. Walking predecessors backward from each tail gathers that loop's blocks in the
 * shared field allBlocksOfTheLoop. Each tail's blocks become one LoopConstruct of instructions.
 * Constructs with the same header are merged, ordered by size, and each is linked to the loop that
 * owns it.
 */
package usi.types.instrumentation;

import ch.welsabex.inf.sp.cfg.Block;
import ch.welsabex.inf.sp.type.LoopConstruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import usi.instrumentation.BBlockExtractor;
import usi.instrumentation.Configuration;

public class LoopFinder {

	private Set<Block> allBlocksOfTheLoop;

	public List<LoopConstruct> findLoops(ClassNode cn, MethodNode mn) {
		BBlockExtractor bb = new BBlockExtractor();

		Map<Block, Block> loops = bb.disassembleMethod(mn, cn);

		List<Block>[] allBlocks = getAllBlocksOfLoop(bb, loops);

		List<LoopConstruct> listOfLoops = new ArrayList<LoopConstruct>();
		
		int i = 0;
		// allBlocks[i] was filled while walking keySet of the same map, so pairing it with the
		// i-th header needs both views to iterate in one order.
		for (Block header : loops.values()) {
			// A block's number serves as the index of its first instruction, and its other
			// instructions sit at the following indexes.
			AbstractInsnNode headerInstruction = mn.instructions.get(header.getBlockNumber());
			List<AbstractInsnNode> otherInstructions = new ArrayList<AbstractInsnNode>();
			for (Block b : allBlocks[i]) {
				for(int j = 0; j < b.getInstrs().size(); j++)
					otherInstructions.add(mn.instructions.get(b.getBlockNumber()	+ j));
			}
			// Starts at 1 because the header's first instruction is already the header
			// instruction.
			for(int j = 1; j < header.getInstrs().size(); j++)
				otherInstructions.add(mn.instructions.get(header.getBlockNumber() + j));
			listOfLoops.add(new LoopConstruct(headerInstruction, otherInstructions));
			i++;
		}
		return mergeLoops(listOfLoops);
	}

	// Merges all instructions belonging to a same loop header
	private List<LoopConstruct> mergeLoops(List<LoopConstruct> listOfLoops) {
		List<LoopConstruct> newList = new ArrayList<LoopConstruct>();
		Map<LoopConstruct, Boolean> marked = new HashMap<LoopConstruct, Boolean>();
		for(LoopConstruct loop : listOfLoops) {
			marked.put(loop, false);
		}
		for(LoopConstruct loop : listOfLoops) {
			// The first construct for a header absorbs every later one with that header, and the
			// absorbed ones are marked so they are skipped.
			if(!marked.get(loop)) {
				newList.add(loop);
				for(LoopConstruct otherLoop : listOfLoops) {
					if(!loop.equals(otherLoop) && loop.getHeader().equals(otherLoop.getHeader())) {
						marked.put(otherLoop, true);
						for(AbstractInsnNode instr : otherLoop.getInstructions()) {
							if(!loop.getInstructions().contains(instr))
								loop.getInstructions().add(instr);
						}
					}
				}
			}
		}
		
		newList = sort(newList);
		
		// The list is ascending by size, so the first other loop containing this loop's header is
		// the smallest one, and it becomes the owner.
		for(LoopConstruct loop : newList) {
			outer:
			for(LoopConstruct otherLoop : newList) {
				if(loop.equals(otherLoop)) continue;
				if(otherLoop.getInstructions().contains(loop.getHeader())) {
					loop.setOwner(otherLoop);
					break outer;
				}
			}
		}

		return newList;
	}
	
	private List<LoopConstruct> sort(List<LoopConstruct> unsortedList) {
		List<LoopConstruct> list = new ArrayList<LoopConstruct>();
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		Integer[] toSort = new Integer[unsortedList.size()];
		for(int i = 0; i < unsortedList.size(); i++) {
			map.put(i, unsortedList.get(i).getInstructions().size());
			toSort[i] = unsortedList.get(i).getInstructions().size();
		}
		// For example, sizes 5, 2, 5 at positions 0, 1, 2 sort to 2, 5, 5. That yields loop 1
		// first, then loops 0 and 2 in the map's key order.
		toSort = new CocktailSort().sort(toSort);
		for(int i = 0; i < toSort.length; i++) {
			for(Integer position : map.keySet()) {
				if(map.get(position).equals(toSort[i])) {
					list.add(unsortedList.get(position));
					// each loop is taken only once, even when sizes are equal
					map.remove(position);
					break;
				}
			}
		}
		return list;
	}

	private Block addBlockToLoop(Block currentBlock, Block header, 
			Map<Block, List<Block>> pred) {
		// The walk stops at the header, so the header's outside predecessors are never followed.
		// The set check stops cycles from recursing forever.
		if (currentBlock.equals(header)) {
			allBlocksOfTheLoop.add(header);
			return header;
		} else {
			for (Block b : pred.get(currentBlock)) {
				if (!allBlocksOfTheLoop.contains(b)) {
					allBlocksOfTheLoop.add(b);
					addBlockToLoop(b, header, pred);
				}
			}
		}
		return currentBlock;
	}

	private List<Block>[] getAllBlocksOfLoop(BBlockExtractor bb,
			Map<Block, Block> loops) {
		List<Block>[] allBlocks = new List[loops.values().size()];
		Map<Block, List<Block>> pred = bb.predescessors;
		int i = 0;
		for (Block tail : loops.keySet()) {
			Block header = loops.get(tail);
			allBlocksOfTheLoop = new HashSet<Block>();
			allBlocksOfTheLoop.add(tail);
			addBlockToLoop(tail, header, pred);
			allBlocks[i] = new ArrayList<Block>(allBlocksOfTheLoop);
			i++;
		}
		if (Configuration.DEBUG || Configuration.DEBUG_TRAVERSE_PREDESCESSORS) {
			int count = 0;
			for (Block block : loops.keySet()) {
				System.out.print("For tail " + block.getInstructions("")
					+ " predescesssors are: ");
				for (Block pr : allBlocks[count]) {
					System.out.print(pr.getInstructions("")+", ");
				}
				System.out.println();
				count++;
			}
			return allBlocks;
		} else {
			return allBlocks;
		}
	}
}
