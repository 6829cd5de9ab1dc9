/*
 * Base of methods and loops. It keeps the declaring class name, name, descriptor and access flags,
 * an optional parent, and the call sites found in the code, in the order they were added. The
 * access flags are tested bit by bit against the ASM Opcodes constants.
 */
package ch.welsabex.inf.sp.type;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * A method or a loop of a class, with the call sites in it.
 */
public abstract class Subroutine {
    private final String declaringClassName;
    private final String name;
    private final String descriptor;
    private final int access;
    private final Subroutine parent;
    private final List<CallSite> callSites = new ArrayList<CallSite>();

    protected Subroutine(String declaringClassName, String name, String descriptor, int access, Subroutine parent) {
        this.declaringClassName = declaringClassName;
        this.name = name;
        this.descriptor = descriptor;
        this.access = access;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getDeclaringClassName() {
        return declaringClassName;
    }

    /** Returns the method or loop a loop is in, null for a method. */
    public Subroutine getParent() {
        return parent;
    }

    /**
     * Decided by the runtime class, so any other subclass, such as Loop, reports false.
     */
    public boolean isMethod() {
        return this instanceof Method;
    }

    public void addCallSite(CallSite site) {
        callSites.add(site);
    }

    public List<CallSite> getCallSites() {
        return callSites;
    }

    /**
     * Each flag test masks one bit of access; e.g. access 0x0009 (public and static) makes
     * isPublic and isStatic true and the other tests false.
     */
    public boolean isAbstract() {
        return (access & Opcodes.ACC_ABSTRACT) != 0;
    }

    public boolean isFinal() {
        return (access & Opcodes.ACC_FINAL) != 0;
    }

    public boolean isPublic() {
        return (access & Opcodes.ACC_PUBLIC) != 0;
    }

    public boolean isProtected() {
        return (access & Opcodes.ACC_PROTECTED) != 0;
    }

    public boolean isPrivate() {
        return (access & Opcodes.ACC_PRIVATE) != 0;
    }

    public boolean isStatic() {
        return (access & Opcodes.ACC_STATIC) != 0;
    }
}
