package ch.welsabex.inf.sp.cfg;

import org.objectweb.asm.tree.AbstractInsnNode;

/**
 * A pair of two instructions, equal to another pair of the same two.
 */
public class InstructionPair {

	public final AbstractInsnNode from;
	public final AbstractInsnNode to;

	public InstructionPair(AbstractInsnNode from, AbstractInsnNode to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InstructionPair)) {
			return false;
		}
		InstructionPair other = (InstructionPair) o;
		return from == other.from && to == other.to;
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(from) + System.identityHashCode(to);
	}
}
