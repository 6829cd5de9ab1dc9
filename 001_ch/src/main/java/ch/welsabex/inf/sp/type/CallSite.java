/*
 * Records one invoke instruction's opcode, declared owner class, method name and descriptor, and
 * gathers the classes whose implementation that call may reach.
 */
package ch.welsabex.inf.sp.type;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * An invoke instruction (or a loop entry) and the classes whose method it may reach.
 */
public final class CallSite {
    private final int opcode;
    private final String declaredTargetClassName;
    private final String targetMethodName;
    private final String targetMethodDescriptor;
    /**
     * A LinkedHashSet, so adding a class twice keeps one entry, and iteration follows the order in
     * which the classes were first added.
     */
    private final Collection<ClassType> possibleTargetClasses = new LinkedHashSet<ClassType>();

    /**
     * The owner is stored as given, as the declared target class name; nothing here checks it
     * against a hierarchy.
     */
    public CallSite(int opcode, String owner, String name, String desc) {
        this.opcode = opcode;
        this.declaredTargetClassName = owner;
        this.targetMethodName = name;
        this.targetMethodDescriptor = desc;
    }

    public int getOpcode() {
        return opcode;
    }

    public String getDeclaredTargetClassName() {
        return declaredTargetClassName;
    }

    public String getTargetMethodName() {
        return targetMethodName;
    }

    public String getTargetMethodDescriptor() {
        return targetMethodDescriptor;
    }

    public void addPossibleTargetClass(ClassType type) {
        possibleTargetClasses.add(type);
    }

    public Collection<ClassType> getPossibleTargetClasses() {
        return possibleTargetClasses;
    }
}
