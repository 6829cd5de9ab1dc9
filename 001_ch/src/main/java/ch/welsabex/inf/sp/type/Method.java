/*
 * A top-level Subroutine, its parent null, carrying a public loop count.
 */
package ch.welsabex.inf.sp.type;

public final class Method extends Subroutine {
    public int numberOfLoops;

    public Method(String className, String name, String desc, int access) {
        super(className, name, desc, access, null);
    }
}
