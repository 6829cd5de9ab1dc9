/*
 * Finds each loop of one ASM method from its control-flow graph and describes it as a Loop: header
 * instruction, tails, entry instructions and the instructions that leave it. The caller supplies
 * the tail-to-header block map, the block list of each loop and a predecessor table. A block
 * number is the index of the block's first instruction in mn.instructions, so number plus size
 * minus one gives its last instruction. build visits each tail/header pair and collects its
 * entries and exits. It then merges loops that share a header into one representative and finally
 * sorts single-tail loops into in-tails and out-tails.
 */
package usi.instrumentation;

import ch.welsabex.inf.sp.cfg.Block;
import ch.welsabex.inf.sp.cfg.Edge;
import ch.welsabex.inf.sp.cfg.InstructionData;
import ch.welsabex.inf.sp.cfg.InstructionPointer;
import ch.welsabex.inf.sp.cfg.Loop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;

import usi.instrumentation.tracker.BytecodeInstructionTracker;

public class LoopBuilder implements Opcodes {

    /**
     * Maps each loop's tail block (key) to its header block (value); build visits the keys in this
     * map's own iteration order.
     */
    private Map<Block, Block> loops;
    private MethodNode mn;
    private ClassNode cn;
    private BBlockExtractor bb;
    /**
     * Per-loop block lists indexed by position; entry i is paired with the i-th key build draws
     * from loops, so both must be ordered alike.
     */
    private List<Block>[] allB;

    /*
     * We are using cfg of method for finding loops and blocks
     */
    public LoopBuilder(Map<Block, Block> loops, MethodNode mn, ClassNode cn, BBlockExtractor bb, List<Block>[] allB) {
        this.loops = loops;
        this.mn = mn;
        this.bb = bb;
        this.allB = allB;
        this.cn = cn;
    }

    /**
     * Collects the last instruction of every predecessor of header block b, leaving out blocks
     * numbered -1, this loop's own tail and duplicates. With two loops on header H, tails tA and
     * tB and an outside entry e, loop A gets {e, tB}.
     */
    private List<AbstractInsnNode> getPointerInstructions(AbstractInsnNode tail, Block b) {
        List<AbstractInsnNode> pointerInstr = new ArrayList<AbstractInsnNode>();
        // get pointers to evaluation blocks
        List<Block> pointers = bb.predescessors.get(b);
        for (Block pointer : pointers) {
            // Only blocks with a real number go through the first-instruction-plus-size arithmetic
            // below.
            if (pointer.getBlockNumber() != -1) {
                AbstractInsnNode po = mn.instructions.get(pointer.getBlockNumber() + pointer.getInstrs().size() - 1);
                if (!po.equals(tail)) {
                    if (!pointerInstr.contains(po)) {
                        pointerInstr.add(po);
                    }
                }
            }
        }
        return pointerInstr;
    }

    /**
     * Relies on build's counter to select the block list that matches the current tail/header
     * pair.
     */
    private List<Block> getAllBlocksOfLoop(int counter) {
        return allB[counter];
    }

    // checks whether tails of a loop point out of that loop
    private InstructionPointer tailpointsOutOfLoop(Block block, Block b, int[] numbers) {
        List<Edge> edges = block.getEdges();
        for (Edge edge : edges) {
            // in case there is an edge to itself
            if (edge.t != b.getBlockNumber()) {
                if (!edge.v.contains("ex")) {
                    boolean found = false;
                    for (int i = 0; i < numbers.length; i++) {
                        if (edge.t == numbers[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return new InstructionPointer(mn.instructions.get(edge.t), edge);
                    }
                }

            }

        }
        return null;
    }


    // get loops pointing out from the other blocks
    /**
     * Loop builder get from CFG all blocks forming a loop. Secondly, it
     * investigates those blocks to identify the instruction that are pointing out of the loop and
     * where the pointers are.
     *
     * @return the instruction inside the loop that is pointing out of the loop
     */
    private ConcurrentMap<AbstractInsnNode, InstructionPointer> getBlocksPointingOutOfALoop(List<Block> otherBlocks, Block b,
                                                                                            AbstractInsnNode tail, Block block) {

        // Loop membership is tested by block number, so the numbers are copied once and scanned
        // linearly for each edge.
        int[] numbers = new int[otherBlocks.size()];
        for (int i = 0; i < otherBlocks.size(); i++) {
            numbers[i] = otherBlocks.get(i).getBlockNumber();
        }
        // put all blocks/instructions pointing out of the loop
        ConcurrentMap<AbstractInsnNode, InstructionPointer> otherBlocksPointingOutOfLoop = new ConcurrentHashMap<AbstractInsnNode, InstructionPointer>();

        // get if the tail of a loop is pointing out of the loop (for "for" loops)
        InstructionPointer ip = tailpointsOutOfLoop(block, b, numbers);
        // The tail's exit is keyed by the tail instruction; a later put for the same instruction
        // in the loop below replaces it.
        if (ip != null) {
            otherBlocksPointingOutOfLoop.put(tail, ip);
        }

        // for all the other blocks
        for (Block oBlock : otherBlocks) {
            // if block ends with return, this is also a point out of the loop
            InstructionData id = oBlock.getInstrs().get(oBlock.getInstrs().size() - 1);
            // the block ending with a "throw" is already covered with PEI
            if (id.isReturn()) {
                // A return leaves the loop without a target, so it is stored with a null
                // instruction and null edge; later code prints such entries as return and never
                // matches them against blocks.
                otherBlocksPointingOutOfLoop.put(mn.instructions.get(oBlock.getBlockNumber() + oBlock.getInstrs().size() - 1),
                        new InstructionPointer(null, null));
                // this cover so called "method invocation exception"
            } else if (id.isPEI()
                    ) {
                // Debug output gives the index of the block's last instruction.
                if (Configuration.DEBUG || Configuration.DEBUG_INSTRUMENTING_EXCEPTION_EDGES) {
                    System.out.println("exception " + (oBlock.getBlockNumber() + oBlock.getInstrs().size() - 1));
                }
                // Every non-exception edge from this block to a non-loop block is an exit; since
                // the key is the block's last instruction, several exiting edges leave only the
                // one visited last in the map.
                List<Edge> edges = oBlock.getEdges();
                for (Edge edge : edges) {
                    boolean found = false;
                    for (int i = 0; i < numbers.length; i++) {
                        if (edge.t == numbers[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        if (!edge.v.contains("ex")) {
                            otherBlocksPointingOutOfLoop.put(
                                    mn.instructions.get(oBlock.getBlockNumber() + oBlock.getInstrs().size() - 1),
                                    new InstructionPointer(
                                            mn.instructions.get(edge.t), edge));
                        }
                    }
                }
            /*
             * if the last instruction of the block is a jump instruction/non
			 * conditional jump or a table switch and it is pointing out of the
			 * loop, this is also a point out of the loop
			 */
            } else if (mn.instructions.get(oBlock.getBlockNumber() + oBlock.getInstrs().size() - 1) instanceof JumpInsnNode) {
                // Jump-ending blocks record every edge to a block outside the loop; unlike the
                // branch above, no "ex" filter is applied.
                List<Edge> edges = oBlock.getEdges();
                for (Edge edge : edges) {
                    boolean found = false;
                    for (int i = 0; i < numbers.length; i++) {
                        if (edge.t == numbers[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        otherBlocksPointingOutOfLoop.put(
                                mn.instructions.get(oBlock.getBlockNumber()
                                        + oBlock.getInstrs().size() - 1),
                                new InstructionPointer(
                                        mn.instructions.get(edge.t), edge));
                    }

                }
            } else if (mn.instructions.get(oBlock.getBlockNumber() + oBlock.getInstrs().size() - 1) instanceof TableSwitchInsnNode ||
                    mn.instructions.get(oBlock.getBlockNumber() + oBlock.getInstrs().size() - 1) instanceof LookupSwitchInsnNode) {
                // All switch targets outside the loop share the switch as key, so only the last
                // one iterated survives in the map.
                List<Edge> edges = oBlock.getEdges();
                for (Edge edge : edges) {
                    boolean found = false;
                    for (int i = 0; i < numbers.length; i++) {
                        if (edge.t == numbers[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        otherBlocksPointingOutOfLoop.put(
                                mn.instructions.get(oBlock.getBlockNumber()
                                        + oBlock.getInstrs().size() - 1),
                                new InstructionPointer(
                                        mn.instructions.get(edge.t), edge));
                    }
                }
            } else {
                if (mn.name.contains("checkParents")) {
                    System.out.println("aaaa checkParents " + OpcodeReader.giveName(mn.instructions.get(oBlock.getBlockNumber()
                            + oBlock.getInstrs().size() - 1)));
                }
                // Blocks with any other last instruction are handled like jumps: each edge to a
                // target outside numbers becomes an exit.
                List<Edge> edges = oBlock.getEdges();
                for (Edge edge : edges) {
                    boolean found = false;
                    for (int i = 0; i < numbers.length; i++) {
                        if (edge.t == numbers[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        otherBlocksPointingOutOfLoop
                                .put(mn.instructions.get(oBlock.getBlockNumber()
                                                + oBlock.getInstrs().size() - 1),
                                        new InstructionPointer(
                                                mn.instructions.get(edge.t),
                                                edge));
                    }
                }

            }
        }
        // Keys are last instructions of loop blocks or the tail, values the outside target;
        // mergeLoops later removes entries while iterating this map's key set.
        return otherBlocksPointingOutOfLoop;
    }

    /**
     * This method calls all previous methods and put all the loops and their
     * elements in a list and return it.
     *
     * @return list of loops of the method body instrumenting it
     */
    public List<Loop> build() {
        // Keyed by tail instruction; later steps find a loop's blocks through whichever tail it
        // still holds first.
        Map<AbstractInsnNode, List<Block>> allBlocksPerLoop = new HashMap<AbstractInsnNode, List<Block>>();
        List<Loop> iterations = new ArrayList<Loop>();
        // Advances once per map entry, so the n-th tail/header pair uses allB[n].
        int counter = 0;
        for (Block block : loops.keySet()) {

            // The tail is the last instruction of the tail block and the header the first
            // instruction of the header block.
            AbstractInsnNode tail = mn.instructions
                    .get(block.getBlockNumber() + block.getInstrs().size() - 1);
            Block b = loops.get(block);
            AbstractInsnNode header = mn.instructions.get(b.getBlockNumber());

            List<AbstractInsnNode> pointerInstr = getPointerInstructions(tail, b);
            List<Block> otherBlocks = getAllBlocksOfLoop(counter);
            counter++;
            allBlocksPerLoop.put(tail, otherBlocks);
            // The index dump is labelled with class, method name plus descriptor and header-tail
            // block numbers.
            if (Configuration.DEBUG || Configuration.TRACK_INDEXES) {
                BytecodeInstructionTracker.writeIndexes(
                        cn.name + "/" + mn.name + mn.desc + "/" + b.getBlockNumber() + "-" + block.getBlockNumber(),
                        otherBlocks);
            }
            ConcurrentMap<AbstractInsnNode, InstructionPointer> otherBlocksPointingOutOfLoop = getBlocksPointingOutOfALoop(
                    otherBlocks, b, tail, block);

            // here we make assumption that there is only one tail in a single block , atm each block is a separate
            // tail for loop so we need to put all out of loop tails to separate tails to arrange them later.

            List<AbstractInsnNode> outTails = new ArrayList<AbstractInsnNode>();
            List<AbstractInsnNode> inTails = new ArrayList<AbstractInsnNode>();
            // Each new loop starts with its one tail as an out-tail; arrangeTails or finalizeTails
            // may move it to inTails.
            outTails.add(tail);

            Loop newLoop = new Loop(header, outTails, inTails, pointerInstr,
                    otherBlocksPointingOutOfLoop);
            // numbers holds header then tail block number and serves as the loop's label in debug
            // output.
            newLoop.numbers[0] = b.getBlockNumber();
            newLoop.numbers[1] = block.getBlockNumber();
            iterations.add(newLoop);

        }
        // Here we merge some of the loop in case there are loops with same header
        iterations = mergeLoops(iterations, allBlocksPerLoop);

        // Here we finalize the loop tails, we put the list of of tails that are pointed IN THE MIDDLE of the loop to inTails.
        iterations = finalizeTails(iterations);

        // Loops with an unshared header come first in map order, followed by one representative
        // per shared header.
        return iterations;
    }

    /**
     * Classifies only loops still holding exactly one out-tail and no in-tail. A GOTO or any
     * non-jump tail becomes an in-tail; a conditional jump stays an out-tail, since it also has a
     * fall-through successor besides its target. Merged loops keep what arrangeTails decided.
     */
    private List<Loop> finalizeTails(List<Loop> iterations) {
        for (Loop loop : iterations) {
            if (loop.inTails.isEmpty() && loop.outTails.size() == 1) {
                if (loop.outTails.get(0) instanceof JumpInsnNode) {
                    if (((JumpInsnNode) loop.outTails.get(0)).getOpcode() == GOTO) {
                        loop.inTails.add(loop.outTails.get(0));
                        loop.outTails.remove(0);
                    }
                } else {
                    loop.inTails.add(loop.outTails.get(0));
                    loop.outTails.remove(0);
                }
            }
        }
        return iterations;
    }

    /**
     * Groups loops by header instruction, keeping only headers shared by two or more loops, and
     * narrows each grouped loop's instructionsPointingToHeader to entries common with its
     * partners. With tails tA, tB and entry e on header H, A holds {e, tB} and B holds {e, tA};
     * the intersection leaves {e} for both.
     */
    private Map<AbstractInsnNode, Set<Loop>> memorizeLoopsWithSameHeader(final List<Loop> iterations) {
        Map<AbstractInsnNode, Set<Loop>> sameLoops = new HashMap<AbstractInsnNode, Set<Loop>>();

        for (Loop loop : iterations) {
            AbstractInsnNode head = loop.header;
            for (Loop ol : iterations) {
                if (!ol.equals(loop)) {
                    if (head.equals(ol.header)) {
                        Set<Loop> container;
                        // Each pair is met from both sides; the set absorbs the repeated
                        // additions.
                        if (sameLoops.containsKey(head)) {
                            container = sameLoops.get(head);
                            container.add(loop);
                            container.add(ol);
                            sameLoops.put(head, container);
                        } else {
                            container = new HashSet<Loop>();
                            container.add(ol);
                            container.add(loop);
                            sameLoops.put(head, container);
                        }
                        // Here we check if one of loops has instruction pointing to header from somewhere else beside the loops
                        // we assume that those are the ones pointing from other beginning like for loop

                        List<AbstractInsnNode> intersectionHeaders = new ArrayList<AbstractInsnNode>();
                        for (AbstractInsnNode beforeHeader : ol.instructionsPointingToHeader) {
                            if (loop.instructionsPointingToHeader.contains(beforeHeader)) {
                                intersectionHeaders.add(beforeHeader);
                            }
                        }
                        // Applied once per partner, so with three loops the list is narrowed
                        // cumulatively, and a partner's list may itself already be narrowed.
                        loop.instructionsPointingToHeader = intersectionHeaders;
                    }

                }
            }
        }
        return sameLoops;
    }

    /**
     * For each pair in a same-header group, decides whether the other loop's first out-tail keeps
     * control inside the merged loop and, if so, moves it to the other's inTails. A jump not aimed
     * at the header is judged by its target label, and a conditional jump back to the header by
     * its fall-through. A GOTO to the header or a non-jump tail always moves.
     */
    private void arrangeTails(Set<Loop> sameLoops, Map<AbstractInsnNode, List<Block>> allBlocksPerLoop, AbstractInsnNode head) {
        for (Loop loop : sameLoops) {
            ConcurrentMap<AbstractInsnNode, InstructionPointer> ipol = loop.instructionsPointingOutOfTheLoop;
            AbstractInsnNode loopTail = null;
            // The loop's tail may already sit in inTails after an earlier pass, so outTails is
            // tried first and inTails second, matching the keys build stored.
            if (!loop.outTails.isEmpty()) {
                loopTail = loop.outTails.get(0);
            } else {
                loopTail = loop.inTails.get(0);
            }
            List<Block> loopBlocks = allBlocksPerLoop.get(loopTail);
            for (Loop other : sameLoops) {
                if (!loop.equals(other)) {
                    if (!other.outTails.isEmpty()) {
                        AbstractInsnNode otherTail = other.outTails.get(0);
                        List<Block> otherBlocks = allBlocksPerLoop.get(otherTail);
                        if (otherTail instanceof JumpInsnNode) {
                            LabelNode label = ((JumpInsnNode) otherTail).label;
                            AbstractInsnNode nextInstr = null;
                            // The target label matches only when the header instruction is that
                            // same label node.
                            if (label.equals(head)) {
                                if (((JumpInsnNode) otherTail).getOpcode() == GOTO) {
                                    nextInstr = null;
                                } else {
                                    // When not taken, a conditional jump back to the header
                                    // continues at its next instruction, so that successor
                                    // decides.
                                    nextInstr = otherTail.getNext();
                                }
                            } else {
                                nextInstr = label;
                            }
                            // The tail moves when its successor starts one of this loop's blocks;
                            // if B's tail IFNE H falls through into a block of A, control stays
                            // within the merged loop. A null successor moves it on the first
                            // block, so only an empty block list would keep it.
                            for (Block ob : loopBlocks) {
                                if (nextInstr == null) {
                                    other.inTails.add(otherTail);
                                    other.outTails.remove(otherTail);
                                    break;
                                } else if (mn.instructions.get(ob.getBlockNumber()).equals(nextInstr)) {
                                    other.inTails.add(otherTail);
                                    other.outTails.remove(otherTail);
                                    break;
                                }
                            }
                        } else {
                            // A tail without a jump has no branch target to test and is moved
                            // unconditionally.
                            other.inTails.add(otherTail);
                            other.outTails.remove(otherTail);
                        }
                    }

                }
            }

        }
    }

    /**
     * Removes from each loop's exits those whose target instruction starts a block of another loop
     * in the group, since such edges stay within the merged loop. Return entries have a null
     * target and are never removed. Removing while iterating the key set is permitted by
     * ConcurrentHashMap's weakly consistent views, which throw no ConcurrentModificationException.
     */
    private void arrangeInstructionsPointingOutOfLoop(Set<Loop> sameLoops, Map<AbstractInsnNode, List<Block>> allBlocksPerLoop) {

        for (Loop loop : sameLoops) {
            ConcurrentMap<AbstractInsnNode, InstructionPointer> ipol = loop.instructionsPointingOutOfTheLoop;
            for (Loop other : sameLoops) {
                if (!loop.equals(other)) {
                    AbstractInsnNode otherTail = null;
                    if (!other.outTails.isEmpty()) {
                        otherTail = other.outTails.get(0);
                    } else {
                        otherTail = other.inTails.get(0);
                    }
                    // The other loop's blocks are found by its tail from whichever list holds it,
                    // matching the keys stored in build.
                    List<Block> otherBlocks = allBlocksPerLoop.get(otherTail);
                    for (Block ob : otherBlocks) {

                        for (AbstractInsnNode inst : ipol.keySet()) {
                            InstructionPointer insp = ipol.get(inst);
                            // return instructions point to no target
                            if (insp.ain != null && insp.ain.equals(mn.instructions.get(ob.getBlockNumber()))) {
                                loop.instructionsPointingOutOfTheLoop.remove(inst);
                            }
                        }

                    }

                }
            }

        }

    }

    private void arrangeInstructionsPointingToHeader(Set<Loop> sameLoops, Map<AbstractInsnNode, List<Block>> allBlocksPerLoop) {
        for (Loop loop : sameLoops) {
            List<AbstractInsnNode> ipth = loop.instructionsPointingToHeader;
            for (Loop other : sameLoops) {
                if (!loop.equals(other)) {
                    AbstractInsnNode otherTail = null;
                    if (!other.outTails.isEmpty()) {
                        otherTail = other.outTails.get(0);
                    } else {
                        otherTail = other.inTails.get(0);
                    }
                    if (ipth.contains(otherTail)) {
                        ipth.remove(otherTail);
                    }

                }
            }

        }
    }

    /**
     * Keeps loops with an unshared header unchanged. For each shared header it rearranges tails
     * and exits, then unions the group's exits, in-tails and out-tails into one representative,
     * the first loop the HashSet yields; the other loops are dropped. The representative keeps its
     * own header, numbers and instructionsPointingToHeader.
     */
    private List<Loop> mergeLoops(final List<Loop> iterations, Map<AbstractInsnNode, List<Block>> allBlocksPerLoop) {
        Map<AbstractInsnNode, Set<Loop>> sameLoops = memorizeLoopsWithSameHeader(iterations);
        List<Loop> toPreserve = new ArrayList<Loop>();
        for (Loop loop : iterations) {
            boolean isUnique = true;
            // A loop is unique only if its header is absent from every shared-header group.
            for (AbstractInsnNode header : sameLoops.keySet()) {
                if (loop.header.equals(header)) {
                    isUnique = false;
                    break;
                }
            }
            if (isUnique) {
                toPreserve.add(loop);
            }
        }
        // Prints each grouped loop as tail-header block numbers with its exits, showing return for
        // null edges.
        if (Configuration.DEBUG || Configuration.DEBUG_LOOP_BEFORE_MERGING) {
            for (AbstractInsnNode head : sameLoops.keySet()) {
                for (Loop loop : sameLoops.get(head)) {
                    System.out.print("loop " + loop.numbers[1] + "-" + loop.numbers[0] + " has following blocks pointing out: ");
                    for (AbstractInsnNode ain : loop.instructionsPointingOutOfTheLoop.keySet()) {
                        InstructionPointer pointer = loop.instructionsPointingOutOfTheLoop.get(ain);
                        System.out.print(OpcodeReader.giveName(ain) + " "
                                + (pointer.edge == null ? "return" : pointer.edge.v) + ", ");
                    }
                    System.out.println();
                }

            }
        }
        // merge loops with the same header
        for (AbstractInsnNode head : sameLoops.keySet()) {

            // Both steps must finish before the union below, which copies whatever tails and exits
            // each loop holds at that point.
            arrangeTails(sameLoops.get(head), allBlocksPerLoop, head);
            arrangeInstructionsPointingOutOfLoop(sameLoops.get(head), allBlocksPerLoop);
            ConcurrentMap<AbstractInsnNode, InstructionPointer> otherInstructionPointingOutOfTheLoop = new ConcurrentHashMap<AbstractInsnNode, InstructionPointer>();
            List<AbstractInsnNode> inTails = new ArrayList<AbstractInsnNode>();
            List<AbstractInsnNode> outTails = new ArrayList<AbstractInsnNode>();
            for (Loop loop : sameLoops.get(head)) {
                // putAll overwrites duplicate keys, so an instruction present in two loops keeps
                // the pointer of the loop visited later.
                otherInstructionPointingOutOfTheLoop.putAll(loop.instructionsPointingOutOfTheLoop);
                inTails.addAll(loop.inTails);
                outTails.addAll(loop.outTails);
            }
            // Only the first loop of the set receives the merged lists and is kept; which tail
            // block labels it depends on the set's iteration order.
            for (Loop loop : sameLoops.get(head)) {
                loop.instructionsPointingOutOfTheLoop = otherInstructionPointingOutOfTheLoop;
                loop.inTails = inTails;
                loop.outTails = outTails;
                toPreserve.add(loop);
                break;
            }

        }
        // Prints each kept loop as header-tail numbers, every exit with instruction index and
        // target or return, then its entry instructions.
        if (Configuration.DEBUG_SPECIAL_INSTRUCTIONS_IN_LOOP) {
            for (Loop loop : toPreserve) {
                System.out.print("Loop " + loop.numbers[0] + "-" + loop.numbers[1] + " contains instruction pointing out of the loop ");
                for (AbstractInsnNode ain : loop.instructionsPointingOutOfTheLoop.keySet()) {
                    AbstractInsnNode toAin = loop.instructionsPointingOutOfTheLoop.get(ain).ain;
                    System.out.print(OpcodeReader.giveName(ain) + " " + mn.instructions.indexOf(ain) + "==> "
                            + (toAin == null ? "return" : OpcodeReader.giveName(toAin) + " " + mn.instructions.indexOf(toAin)) + ", ");

                }
                System.out.print(" and pointing to header ");
                for (AbstractInsnNode ain : loop.instructionsPointingToHeader) {
                    System.out.print(OpcodeReader.giveName(ain) + " " + mn.instructions.indexOf(ain) + ", ");
                }
                System.out.println();
            }

            // The same list is returned whether or not debug output was written.
            return toPreserve;
        } else {
            return toPreserve;
        }

    }
}
