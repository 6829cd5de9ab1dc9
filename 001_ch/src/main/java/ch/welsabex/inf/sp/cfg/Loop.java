package ch.welsabex.inf.sp.cfg;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.objectweb.asm.tree.AbstractInsnNode;

import usi.instrumentation.OpcodeReader;

/**
 * A loop given by its header node and tail nodes; the lists and map are kept as passed to the
 * constructor, not copied.
 */
public class Loop{
	public AbstractInsnNode header;
	public List<AbstractInsnNode> outTails;
	public List<AbstractInsnNode> inTails;
	
	/** say a loop's header is H, and some instruction C is pointing to some part of the loop, 
	 *  i.e. there are always 3 instructions N, S, C.
	 *  such that some code is: N: ...  S:... H... C: if(SOME_CONDITION) goto H
	 *  (order in code in ascending only, i.e. no matter how much instructions between N and S or S and C
	 *  	they will not clash with a new header in between - THIS should never happen.)
	 *  then, each such C is in the list below*/
	public List<AbstractInsnNode> instructionsPointingToHeader;
	/** same 'N,S,C' as described above, but such that C is forwards jumping to an instruction that is UNDER the header,
	 * i.e. if header is H and N:...    S: ...     C: goto F     ...      H:...     F:...
	 * then such 'C' belongs to this list*/
	public ConcurrentMap<AbstractInsnNode, InstructionPointer> instructionsPointingOutOfTheLoop;
	/**
	 * Printed by toString as "Loop" plus both values joined by a dash: {3, 7} gives "Loop3-7".
	 * Both start at 0.
	 */
	public int[] numbers = new int[2];
	
	public Loop (AbstractInsnNode header , List<AbstractInsnNode> outTails , List<AbstractInsnNode> inTails , 
			List<AbstractInsnNode> instructionsPointingToHeader, ConcurrentMap<AbstractInsnNode, InstructionPointer> instructionsPointingOutOfTheLoop){
		this.header = header;
		this.outTails = outTails;
		this.inTails = inTails;
		this.instructionsPointingToHeader = instructionsPointingToHeader;
		this.instructionsPointingOutOfTheLoop = instructionsPointingOutOfTheLoop;
	}
	
	@Override
	public String toString(){
		// Throws NullPointerException if inTails or outTails is null. Lists in-tails first, then
		// out-tails, each name after a tab.
		String str = "";
		str = new StringBuilder("Loop").append(numbers[0]).append("-").append(numbers[1]).toString();
		str += "\n";
		str += "with intails ";
		for(AbstractInsnNode node : inTails){
			str += "\t" + OpcodeReader.giveName(node);
		}
		str += "\n";
		str += "with outtails ";
		for(AbstractInsnNode node : outTails){
			str += "\t" + OpcodeReader.giveName(node);
		}
		return str;
	}
	
}
