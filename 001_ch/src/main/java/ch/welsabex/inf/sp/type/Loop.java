package ch.welsabex.inf.sp.type;

/**
 * A loop of a method, named after the method and its header's index.
 */
public final class Loop extends Subroutine {
    private final LoopConstruct body;

    public Loop(String className, String name, String desc, int access, Subroutine parent, LoopConstruct body) {
        super(className, name, desc, access, parent);
        this.body = body;
    }

    public LoopConstruct getLoopBody() {
        return body;
    }
}
