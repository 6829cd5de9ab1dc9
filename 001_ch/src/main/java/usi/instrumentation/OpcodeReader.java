/*
 * Turns an ASM instruction node into its opcode mnemonic plus a space, or into an empty string for
 * pseudo-instructions with opcode -1.
 */
package usi.instrumentation;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.util.AbstractVisitor;

public class OpcodeReader {

	public static String giveName(AbstractInsnNode instruction) {
		String m = (instruction.getOpcode() == -1) ? ""
				: AbstractVisitor.OPCODES[instruction.getOpcode()] + " ";
		return m;
	}

}
