/*
 * Holds an ASM instruction node and an edge as public mutable fields.
 */
package ch.welsabex.inf.sp.cfg;

import org.objectweb.asm.tree.AbstractInsnNode;

public class InstructionPointer {
	public AbstractInsnNode ain;
	public Edge edge;
	public InstructionPointer(AbstractInsnNode ain,Edge edge){
		this.ain=ain;
		this.edge=edge;
	}
}
