/*
 * Holds a loop's header instruction and its instruction list, both fixed at construction, and a
 * link to the enclosing loop that can be set later.
 */
package ch.welsabex.inf.sp.type;

import java.util.List;

import org.objectweb.asm.tree.AbstractInsnNode;

/**
 * The instructions of a loop, its header and the loop it is nested in.
 */
public final class LoopConstruct {
    private final AbstractInsnNode header;
    private final List<AbstractInsnNode> instructions;
    /**
     * Null until setOwner is called, so a null owner also stands for a loop with no enclosing loop
     * recorded.
     */
    private LoopConstruct owner;

    public LoopConstruct(AbstractInsnNode header, List<AbstractInsnNode> instructions) {
        this.header = header;
        this.instructions = instructions;
    }

    public AbstractInsnNode getHeader() {
        return header;
    }

    public List<AbstractInsnNode> getInstructions() {
        return instructions;
    }

    public LoopConstruct getOwner() {
        return owner;
    }

    public void setOwner(LoopConstruct owner) {
        this.owner = owner;
    }
}
