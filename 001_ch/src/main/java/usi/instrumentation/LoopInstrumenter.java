/*
 * Rewrites one ASM method tree so that each loop from the loop analysis calls LoopProfiler at run
 * time: countIF_LOOP_Before just ahead of the header, countIF_LOOP on each back edge from a tail,
 * and countIF_LOOP_After on each edge leaving the loop. instrumentLoop handles one loop at a time.
 * It first calls instrumentAfterLoop, then inserts the entry call, then calls
 * instrumentLoopIncrease, and finally sends the header's predecessors to a new label placed ahead
 * of the entry call. Every call gets the same key string: class name, method name and the loop's
 * two numbers, e.g. "pkg/Foo/run/3-17". multipleInsertionStorage is shared across these steps and
 * across loops. It records, for each from/to instruction pair, the label of a block already
 * inserted, so later steps reuse or reach that block instead of adding another.
 */
package usi.instrumentation;

import ch.welsabex.inf.sp.cfg.InstructionPair;
import ch.welsabex.inf.sp.cfg.InstructionPointer;
import ch.welsabex.inf.sp.cfg.Loop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;

/**
 * Class which inserts instrumentation into the loop
 */


//todo: gather cyclomatic numbers
//todo: entry nodes can be itself
//todo: check for exception table !
//todo: check this if we use labelnodes more than once !
public class LoopInstrumenter implements Opcodes {
	
	private ClassNode cn;
	private MethodNode mn;
	/**
	 * Keyed by a from/to pair (an exit instruction and its target, or a tail and the header).
	 * Holds the label where the inserted profiler code for that edge starts, and lives as long as
	 * the instrumenter, so every loop handled by instrumentLoop sees it.
	 */
	private Map<InstructionPair, AbstractInsnNode> multipleInsertionStorage = new HashMap<InstructionPair, AbstractInsnNode>();
	private Map<AbstractInsnNode, AbstractInsnNode> instrumentedEdge;
	private List<Loop> iterations;			// list of iterations extracted by Loop Analyzer
	
	
	/**
	 * Only stores its arguments and creates the map; no bytecode changes until instrumentLoop
	 * runs.
	 */
	public LoopInstrumenter(ClassNode cn, MethodNode mn, List<Loop> iterations) {
		this.cn = cn;
		this.mn = mn;
		this.iterations = iterations;
		
		this.instrumentedEdge = new HashMap<AbstractInsnNode, AbstractInsnNode>();
	}
	
	//this method inserts calls to profiler after loop has been exited
	private void instrumentAfterLoop(Loop loop){
		// Maps an exit target to the label of the block already inserted for it, so several exits
		// of this loop to the same place share one profiler block. It is rebuilt for each loop,
		// unlike multipleInsertionStorage.
		Map<AbstractInsnNode, AbstractInsnNode> repetitionTracker = new HashMap<AbstractInsnNode, AbstractInsnNode>();
		Map<AbstractInsnNode,InstructionPointer> pointsOut = loop.instructionsPointingOutOfTheLoop;
		int[] numbers = loop.numbers; 
		
		for ( AbstractInsnNode ain: pointsOut.keySet()){	// ain is AbstractInsnNode representing instruction of current loop pointing out of the loop
			//inserting after finally;
			 if (pointsOut.get(ain).ain == null){	// pointsOut.get(ain).ain is AbstractInsnNode representing instruction out of the loop which was pointed to
				 // Each inserted node raises maxStack by one. The LDC/call pair needs only one
				 // extra slot, since the call pops what the LDC pushes, so the declared depth only
				 // ever grows past what is needed.
				 mn.maxStack++;
				 // indexOf is recomputed for the second insertion. After the LDC goes in, ain has
				 // moved one slot, so indexOf(ain) - 2 still names the same instruction X and the
				 // call lands between the LDC and X: [X, Y, ain] becomes [LDC, call, X, Y, ain].
				 mn.instructions.insertBefore(mn.instructions.get(mn.instructions.indexOf(ain) - 2), new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
				 mn.maxStack++;
				 mn.instructions.insertBefore(mn.instructions.get(mn.instructions.indexOf(ain) - 2), new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP_After", "(Ljava/lang/Object;)V"));
			 }else{	
				 // Built once per exit, and each branch below inserts it at most once, because an
				 // ASM instruction node can sit in only one place in a list.
				 MethodInsnNode min = new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP_After", "(Ljava/lang/Object;)V");
				 
				 if (ain instanceof JumpInsnNode){	// checking out for non standard structures and extreme cases
					 if (pointsOut.get(ain).ain instanceof LabelNode){	//checking for goto without else structures
						 InstructionPair ip = new InstructionPair(ain, pointsOut.get(ain).ain);
						 
						 if (pointsOut.get(ain).edge.v.equals("T")){	// instruction is pointed out of the loop through TRUE branch of if statement
							 if (Configuration.DEBUG_LOOP_AFTER){
								 System.out.println("true edge points out of the loop");
								 System.out.println("Loop " + loop.numbers[0] + "-" +loop.numbers[1] + " instruction " + OpcodeReader.giveName(ain) + " " + 
										 mn.instructions.indexOf(ain) + " points to " + OpcodeReader.giveName(pointsOut.get(ain).ain) + " "+ mn.instructions.indexOf(pointsOut.get(ain).ain));
							 }
							
							 // Both arms below act the same: reuse a trampoline already built in
							 // this loop for the same target label, or build a new one.
							 if (!multipleInsertionStorage.containsKey(ip)){
								 // Another exit of this loop to the same label already has a
								 // trampoline, so this jump is pointed at it and the pair records
								 // it.
								 if (repetitionTracker.containsKey(((JumpInsnNode)ain).label)){
									 multipleInsertionStorage.put(ip, repetitionTracker.get(((JumpInsnNode)ain).label));
									 ((JumpInsnNode)ain).label = (LabelNode)repetitionTracker.get(((JumpInsnNode)ain).label); 
								 }else{
									 // The taken branch leaves the loop, so the jump is redirected
									 // to a trampoline placed just before the original target
									 // label. The exit is counted and control then continues at
									 // the original target.
									 LabelNode oLabel = new LabelNode();
									 mn.instructions.insertBefore(((JumpInsnNode)ain).label, oLabel);
									 mn.maxStack++;
									 // insert(oLabel, x) puts x right after oLabel, so the three
									 // inserts are done in reverse to get oLabel, LDC, call, GOTO
									 // target.
									 mn.instructions.insert(oLabel, new JumpInsnNode(GOTO, ((JumpInsnNode)ain).label));
									 mn.maxStack++;
									 mn.instructions.insert(oLabel, min);
									 mn.maxStack++;
									 mn.instructions.insert(oLabel, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
									 mn.maxStack++;
									 // Cached under the original label before the jump is
									 // retargeted, so later exits of this loop that still jump to
									 // that label find this trampoline.
									 repetitionTracker.put(((JumpInsnNode)ain).label, oLabel);
									 multipleInsertionStorage.put(ip, oLabel);
									 ((JumpInsnNode)ain).label = oLabel;
								 }
							 }else{
								 if (repetitionTracker.containsKey(((JumpInsnNode)ain).label)){
									 multipleInsertionStorage.put(ip, repetitionTracker.get(((JumpInsnNode)ain).label));
									 ((JumpInsnNode)ain).label = (LabelNode)repetitionTracker.get(((JumpInsnNode)ain).label); 
								 }else{								
									 LabelNode oLabel = new LabelNode();
									 mn.instructions.insertBefore(((JumpInsnNode)ain).label, oLabel);
									 mn.maxStack++;
									 mn.maxStack++;
									 mn.instructions.insert(oLabel, new JumpInsnNode(GOTO, ((JumpInsnNode)ain).label));
									 mn.instructions.insert(oLabel, min);
									 mn.maxStack++;
									 mn.instructions.insert(oLabel, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
									 mn.maxStack++;
									 repetitionTracker.put(((JumpInsnNode)ain).label, oLabel);
									 multipleInsertionStorage.put(ip, oLabel);
									 ((JumpInsnNode)ain).label = oLabel;							 
								 }
							 }
						 }else{
							 if (Configuration.DEBUG_LOOP_AFTER){
								 System.out.println("false edge points out of the loop");
								 System.out.println("Loop " + loop.numbers[0] + "-" +loop.numbers[1] + " instruction " + OpcodeReader.giveName(ain) + " " + 
										 mn.instructions.indexOf(ain) + " points to " + OpcodeReader.giveName(pointsOut.get(ain).ain) + " "+ mn.instructions.indexOf(pointsOut.get(ain).ain));
							 }
							 
							 if (!multipleInsertionStorage.containsKey(ip)){	// FALSE edge points out through false edge, the only one instance where we add <from> <to> manually.
								 // Only the first fall-through exit of this loop to a given target
								 // gets a block; later ones to the same target add nothing.
								 if (!repetitionTracker.containsKey(pointsOut.get(ain).ain)){
									 mn.maxStack++;
									 mn.instructions.insert(ain, min);
									 mn.maxStack++;
									 LdcInsnNode ldc = new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]);
									 mn.instructions.insert(ain, ldc);
									 LabelNode oLabel = new LabelNode();
									 mn.instructions.insert(ain, oLabel);
									 mn.maxStack++;
									 // Inserted last, so the final order is ain, GOTO oLabel,
									 // oLabel, LDC, call, then the old successor. The GOTO only
									 // jumps to the next label, so the not-taken path still runs
									 // the LDC and call, and oLabel gives the pair a label that
									 // later steps can find.
									 mn.instructions.insert(ain, new JumpInsnNode(GOTO, oLabel));
									 repetitionTracker.put(pointsOut.get(ain).ain, oLabel);
									 multipleInsertionStorage.put(ip, oLabel);
								 }
							 }else{
								 if (!repetitionTracker.containsKey(pointsOut.get(ain).ain)){
									 // The pair was recorded while an earlier loop was processed,
									 // since each exit instruction appears once per loop. A new
									 // label followed by LDC and call goes right after the jump,
									 // giving ain, label, LDC, call, and the label is stored only
									 // in repetitionTracker.
									 LabelNode ln = new LabelNode();
									 mn.instructions.insert(ip.from, ln);
									 mn.maxStack++;
									 
									 mn.instructions.insert(ln, min);
									 mn.maxStack++;
									 LdcInsnNode ldc = new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]);
									 mn.instructions.insert(ln, ldc);
									
									 repetitionTracker.put(pointsOut.get(ain).ain, ln);
								 }
							 }
						}
					 }else{
						 if (Configuration.DEBUG_LOOP_AFTER){
							 System.out.println("not instance of label node we point out of loop");
							 System.out.println("Loop " + loop.numbers[0] + "-" +loop.numbers[1] + " instruction " + OpcodeReader.giveName(ain) + " " + 
									 mn.instructions.indexOf(ain) + " points to " + OpcodeReader.giveName(pointsOut.get(ain).ain) + " "+ mn.instructions.indexOf(pointsOut.get(ain).ain));
						 }
						 // The jump's target is not a label, so its fall-through is treated as the
						 // exit and the block goes right after ain, with the LDC first.
						 mn.maxStack++;
						 mn.instructions.insert(ain, min);
						 mn.maxStack++;
						 mn.instructions.insert(ain, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
					 }
				 }else if ((ain instanceof TableSwitchInsnNode) || (ain instanceof LookupSwitchInsnNode)){
					 if (Configuration.DEBUG_LOOP_AFTER){
						 System.out.println("Loop " + loop.numbers[0] + "-" +loop.numbers[1] + " instruction " + OpcodeReader.giveName(ain) + " " + 
								 mn.instructions.indexOf(ain) + " points to " + OpcodeReader.giveName(pointsOut.get(ain).ain) + " "+ mn.instructions.indexOf(pointsOut.get(ain).ain)+ " " + pointsOut.get(ain).edge.v);
					 } 
					 // For a switch, the case target label itself gets the LDC and call just after
					 // it, so every path that reaches that label, from the switch or elsewhere, is
					 // counted as an exit.
					 if (pointsOut.get(ain).ain instanceof LabelNode){
						 mn.maxStack++;
						 mn.instructions.insert(pointsOut.get(ain).ain, min);
						 mn.maxStack++;
						 mn.instructions.insert(pointsOut.get(ain).ain, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
					 }else{
						 System.out.println("error while tableswitch or lookupswitch instrumenting");
					 }
					 
				 }else{
					 if (Configuration.DEBUG_LOOP_AFTER){
						 System.out.println("not jump or switch node points out of loop");
						 System.out.println("Loop " + loop.numbers[0] + "-" +loop.numbers[1] + " instruction " + OpcodeReader.giveName(ain) + " " + 
								 mn.instructions.indexOf(ain) + " points to " + OpcodeReader.giveName(pointsOut.get(ain).ain) + " "+ mn.instructions.indexOf(pointsOut.get(ain).ain));
					 } 
					 // Any other exit instruction is followed directly by LDC and then call,
					 // because the two inserts after ain run in reverse.
					 mn.maxStack++;
					 mn.instructions.insert(ain, min);
					 mn.maxStack++;
					 mn.instructions.insert(ain, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
				 }
			 }
		}
	}
	//this method inserts calls to profilers at the start of the loop and in every header predecessor
	public void instrumentLoop(){
		for (Loop loop : iterations){
			AbstractInsnNode header = loop.header;	//single <entry> of the loop - <header>
			List<AbstractInsnNode> inTails = loop.inTails;	//<tails> which point back to <header> of the loop and are counted as increase of the loop
			List<AbstractInsnNode> outTails = loop.outTails;	//<tails> which point back to <header> of the loop and are counted as increase of the loop
			List<AbstractInsnNode> headerPredecessors = loop.instructionsPointingToHeader ; //instructions which point to <header> of the loop 
			Map<AbstractInsnNode,InstructionPointer> pointsOut = loop.instructionsPointingOutOfTheLoop;	// instruction <instr> which points out of the loop and to which instruction <instr> it points
			int[] numbers = loop.numbers; 
			
			// Exit edges are handled first. The pairs recorded here in multipleInsertionStorage
			// are read by instrumentLoopIncrease and by the predecessor retargeting below.
			instrumentAfterLoop(loop);	//inserting finally code for all the edges out from a loop
			
			LdcInsnNode preHeader = new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]);
			mn.maxStack++;
			mn.instructions.insertBefore(header, preHeader); //inserting ldc of the header node
			mn.maxStack++;
			// The LDC and call now sit just before header, so anything that reaches the header
			// through them counts an entry. Back edges avoid them by jumping to a header label
			// that comes after them.
			mn.instructions.insertBefore(header, new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP_Before", "(Ljava/lang/Object;)V"));
			
			// Called after the entry call is in place, so the header labels its GOTOs target lie
			// past countIF_LOOP_Before.
			instrumentLoopIncrease(header, numbers, inTails, outTails);

			// label in front of the loop entry code, so predecessors of the header pass through countIF_LOOP_Before
			LabelNode preHeaderLabel = new LabelNode();
			mn.maxStack++;
			mn.instructions.insertBefore(preHeader, preHeaderLabel);

			// Each predecessor of the header is sent to preHeaderLabel. A direct jump is
			// retargeted. A jump whose edge was rerouted earlier has its block's GOTO retargeted.
			// Switch entries naming the header are replaced. Any other instruction gets a GOTO
			// after it.
			for (AbstractInsnNode node: headerPredecessors){
				if (node instanceof JumpInsnNode){
					int i = 0;
					if (((JumpInsnNode)node).label.equals((LabelNode)header)){	//just correct goto if original instruction pointing to header 
						((JumpInsnNode)node).label = preHeaderLabel;
					}else{
						// The jump now leads to a block inserted for this pair. The scan walks
						// forward from the jump's label to the first GOTO in that block, and that
						// GOTO is pointed at preHeaderLabel whatever label it held.
						if (multipleInsertionStorage.containsKey(new InstructionPair(node, header))){
							while(mn.instructions.get(mn.instructions.indexOf(((JumpInsnNode)node).label) + i).getOpcode() != GOTO){
								i++;
							}
							if (((JumpInsnNode)mn.instructions.get(mn.instructions.indexOf(((JumpInsnNode)node).label) + i)).label.equals(header)){
								((JumpInsnNode)mn.instructions.get(mn.instructions.indexOf(((JumpInsnNode)node).label) + i)).label = preHeaderLabel;
							}else{
								((JumpInsnNode)mn.instructions.get(mn.instructions.indexOf(((JumpInsnNode)node).label) + i)).label = preHeaderLabel;
							}
						}
					}
				}else if ((node instanceof TableSwitchInsnNode) || (node instanceof LookupSwitchInsnNode)){
					if (node instanceof TableSwitchInsnNode){
						if (((TableSwitchInsnNode)node).dflt.equals(header)){
							((TableSwitchInsnNode)node).dflt = preHeaderLabel;
						}
						// Each case label equal to the header is swapped by a remove and then an
						// add at the same index, so case order and list size stay the same.
						for (int i = 0; i < ((TableSwitchInsnNode)node).labels.size(); i++){
							if (((TableSwitchInsnNode)node).labels.get(i).equals(header)){
								((TableSwitchInsnNode)node).labels.remove(i);
								((TableSwitchInsnNode)node).labels.add(i, preHeaderLabel);
							}
						}						
					}else{
						if (((LookupSwitchInsnNode)node).dflt.equals(header)){
							((LookupSwitchInsnNode)node).dflt = preHeaderLabel;
						}
						for (int i = 0; i < ((LookupSwitchInsnNode)node).labels.size(); i++){
							if (((LookupSwitchInsnNode)node).labels.get(i).equals(header)){
								((LookupSwitchInsnNode)node).labels.remove(i);
								((LookupSwitchInsnNode)node).labels.add(i, preHeaderLabel);
							}
						}
					}
				}else{
					// A non-branching predecessor gets an explicit GOTO to preHeaderLabel right
					// after it, so it reaches the header through the entry call.
					mn.instructions.insert(node, new JumpInsnNode(GOTO, preHeaderLabel));
				}
			}
		}
	}
	
	//add calls to countIF_LOOP after loops conditions and instruction inside the loop so we count increase of the loops
	private void instrumentLoopIncrease(AbstractInsnNode header, int[] numbers, List<AbstractInsnNode> inTails, List<AbstractInsnNode> outTails){
		// Runs the same handling twice, first over inTails and then over outTails, which are
		// swapped in at the end of the first pass. Each tail's back edge gets an LDC and
		// countIF_LOOP that run before control reaches the header label, and that label lies after
		// the countIF_LOOP_Before call.
		List<AbstractInsnNode> tails = inTails;
		for (int i = 0; i < 2; i++){
			for (AbstractInsnNode tail: tails){
				LabelNode mutatedHeader = null;
				InstructionPair ip = new InstructionPair(tail, header); 
				// The edge already has an inserted block, from the exit pass, an earlier loop or
				// an earlier tail, so the count goes right after its stored label with the LDC
				// first. A null entry is skipped.
				if (multipleInsertionStorage.containsKey(ip)){
					if (multipleInsertionStorage.get(ip) == null) continue;
					mutatedHeader = (LabelNode)multipleInsertionStorage.get(ip); 
					mn.maxStack++;
					mn.instructions.insert(mutatedHeader, new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP", "(Ljava/lang/Object;)V"));
					mn.maxStack++;
					mn.instructions.insert(mutatedHeader, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
				}else{
					if (!(tail instanceof JumpInsnNode)){	//in this case last instruction of our tail would be iteration itself which is not good
						LabelNode header1;
						// A label inserted before header lies after the entry LDC and call, so the
						// new GOTO reaches the header without counting another entry.
						if (!(header instanceof LabelNode)){
							header1 = new LabelNode();
							mn.maxStack++;
							mn.instructions.insertBefore(header, header1);
						}else{
							header1 = (LabelNode)header;
						}
						JumpInsnNode jump = new JumpInsnNode(GOTO, header1);
						mn.maxStack++;
						// Inserts after tail run in reverse, giving tail, LDC, call, GOTO header.
						mn.instructions.insert(tail, jump);
						mn.maxStack++;
						mn.instructions.insert(tail, new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP", "(Ljava/lang/Object;)V"));
						mn.maxStack++;
						mn.instructions.insert(tail, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
					}else{	
						// A jump tail whose header is not a label gets no count.
						if (header instanceof LabelNode){
							if (((JumpInsnNode)tail).label.equals(header) ){	//if tail points to header
								// For a GOTO to header the result is tail (GOTO ln2), ln2, LDC,
								// call, GOTO header. ln only anchors the insertBefore and is then
								// removed, and ln2 is stored for the pair.
								if (tail.getOpcode() == GOTO){
									LabelNode ln = new LabelNode();
									mn.instructions.insert(tail, ln);
									LabelNode ln2 = new LabelNode();
									mn.instructions.insert(tail, ln2);
									((JumpInsnNode)tail).label = ln2;
									mn.maxStack++;
									mn.instructions.insert(ln2, new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP", "(Ljava/lang/Object;)V"));
									mn.maxStack++;
									mn.instructions.insert(ln2, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
									JumpInsnNode jump2 = new JumpInsnNode(GOTO, (LabelNode)header);
									mn.maxStack++;
									mn.instructions.insertBefore(ln, jump2);
									mn.instructions.remove(ln);
									multipleInsertionStorage.put(ip, ln2);
								}else{
									// For a conditional jump to header the result is tail (jump to
									// ln2), GOTO ln, ln2, LDC, call, GOTO header, ln. The taken
									// branch counts and loops back, while the not-taken branch
									// skips the block through ln.
									LabelNode ln = new LabelNode();
									mn.instructions.insert(tail, ln);
									LabelNode ln2 = new LabelNode();
									mn.instructions.insert(tail, ln2);
									((JumpInsnNode)tail).label = ln2;
									mn.maxStack++;
									mn.instructions.insert(ln2, new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP", "(Ljava/lang/Object;)V"));
									mn.maxStack++;
									mn.instructions.insert(ln2, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
									JumpInsnNode jump2 = new JumpInsnNode(GOTO, (LabelNode)header);
									mn.maxStack++;
									mn.instructions.insertBefore(ln, jump2);
									JumpInsnNode jump = new JumpInsnNode(GOTO, ln);
									mn.instructions.insert(tail, jump);
									multipleInsertionStorage.put(ip, ln2);
								}
							}else{	//just add countIF_LOOP to the tail and that's it; not a loop continue, not a loop exit
								// The tail's fall-through is the back edge here, so the LDC, call
								// and GOTO header go right after it.
								JumpInsnNode jump = new JumpInsnNode(GOTO, (LabelNode)header);
								mn.maxStack++;
								mn.instructions.insert(tail, jump);
								mn.maxStack++;
								mn.instructions.insert(tail, new MethodInsnNode(INVOKESTATIC, "usi/instrumentation/LoopProfiler","countIF_LOOP", "(Ljava/lang/Object;)V"));
								mn.maxStack++;
								mn.instructions.insert(tail, new LdcInsnNode(cn.name + "/" + mn.name + "/" + numbers[0] + "-" + numbers[1]));
							}
						}
					}
				}
			}
			tails = outTails; 
		}
	}
}
