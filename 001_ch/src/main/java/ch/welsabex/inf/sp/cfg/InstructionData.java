package ch.welsabex.inf.sp.cfg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Instruction data.
 */
public class InstructionData {

	// opcodes that return from the method
	public static final HashSet<Integer> RETURN_OPCODES = new HashSet<Integer>(Arrays.asList(
			Opcodes.RETURN, Opcodes.IRETURN, Opcodes.ARETURN, Opcodes.LRETURN, Opcodes.DRETURN, Opcodes.FRETURN
			));
	// potentially exception-throwing instructions
	public static final HashSet<Integer> PEI_OPCODES = new HashSet<Integer>(Arrays.asList(
			Opcodes.AALOAD, Opcodes.AASTORE, Opcodes.ANEWARRAY, Opcodes.ARETURN, Opcodes.ARRAYLENGTH, Opcodes.ATHROW,
			Opcodes.BALOAD, Opcodes.BASTORE, Opcodes.CALOAD, Opcodes.CASTORE, Opcodes.CHECKCAST,
			Opcodes.DALOAD, Opcodes.DASTORE, Opcodes.DRETURN, 
			Opcodes.FALOAD, Opcodes.FASTORE, Opcodes.FRETURN, 
			Opcodes.GETFIELD, Opcodes.GETSTATIC, Opcodes.IALOAD, Opcodes.IASTORE, 
			Opcodes.IDIV, Opcodes.INSTANCEOF, Opcodes.INVOKEINTERFACE, Opcodes.INVOKESPECIAL, Opcodes.INVOKESTATIC, Opcodes.INVOKEVIRTUAL,
			Opcodes.IREM, Opcodes.IRETURN, Opcodes.LALOAD, Opcodes.LASTORE, 
			Opcodes.LDIV, Opcodes.LREM, Opcodes.LRETURN, Opcodes.MONITORENTER, Opcodes.MONITOREXIT, 
			Opcodes.MULTIANEWARRAY, Opcodes.NEW, Opcodes.NEWARRAY,  Opcodes.PUTFIELD, Opcodes.PUTSTATIC,
			Opcodes.RETURN, Opcodes.SALOAD, Opcodes.SASTORE 
			));;
	public static final HashSet<Integer> JMP_OPCODES = new HashSet<Integer>();
	
	private final String name;
	/**
	 * Mutable and shared: makeJumps appends to it and makeBlocks hands the same list to a Block.
	 */
	public final List<Edge> edges; // the outgoing edges
	/**
	 * The extractor passes the list position for both i and instructionNumber.
	 */
	public final int i;	// instruction number
	public final int opcode;	// opcode number
	public final int instructionNumber;
	
	/**
	 * Constructor. 
	 * @param edges branch destinations if such exist
	 * @param name this instruction's name
	 * @param i instruction number
	 */
	public InstructionData(List<Edge> edges, String name, int i, int opcodes, int instructionNumber){
		// The edge list is kept as given, not copied.
		this.edges = edges;
		this.name = name;
		this.i = i;
		this.opcode = opcodes;
		this.instructionNumber = instructionNumber;
	}


	/**
	 * Constructor for the special case when no edges and name is null.
	 * @param i instruction number
	 */
	public InstructionData(int i, int opcode, int instructionNumber) {
		// A null name marks a label, frame or line number node: never drawn, and it does not make
		// a block non-empty.
		this(new ArrayList<Edge>(), null, i, opcode, instructionNumber);
	}

	/**
	 * Constructor for the special case when no edges.
	 * @param name this instruction's name
	 * @param i instruction number
	 */
	public InstructionData(String name, int i, int opcode, int instructionNumber) {
		this(new ArrayList<Edge>(), name, i, opcode, instructionNumber);
	}

	/**
	 * @return this instruction's name, with special characters replaced.
	 */
	public String getName() {
		// Backslashes, quotes, |, braces and angle brackets are special in dot record labels, so
		// each gets a backslash: "<init>" becomes "\<init\>".
		return name == null ? null :  name.replaceAll("([\\\\\"|{}<>])", "\\\\$1");
	}
	
	public boolean isReturn() {
		// Only the six typed return opcodes.
		return RETURN_OPCODES.contains(opcode);
	}
	
	/**
	 * Every return opcode is in this set as well, so a return counts as a PEI too.
	 */
	public boolean isPEI() {
		return PEI_OPCODES.contains(opcode);
	}
}
