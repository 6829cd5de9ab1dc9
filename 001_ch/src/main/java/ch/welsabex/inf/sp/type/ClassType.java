/*
 * Models a class or interface by internal name, filled in as its class file is analyzed:
 * modifiers, super class, interfaces, and its methods and loops keyed by name plus descriptor.
 * Linking a super class or an interface also records this type among that type's subtypes, so the
 * hierarchy can be walked both up and down. Until setResolved is called, the type is known only by
 * its name.
 */
package ch.welsabex.inf.sp.type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Opcodes;

/**
 * A class or interface. It is resolved once its class file was analyzed;
 * until then it is only known by name.
 */
public final class ClassType extends Type {
    private boolean resolved;
    private String location;
    private int modifiers;
    private ClassType superClass;
    private final List<ClassType> interfaces = new ArrayList<ClassType>();
    /**
     * Filled only when other types call setSuperClass or addInterface with this type as the
     * argument.
     */
    private final List<ClassType> subTypes = new ArrayList<ClassType>();
    private final Map<String, Subroutine> subroutines = new LinkedHashMap<String, Subroutine>();

    public ClassType(String internalName) {
        super(internalName);
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved() {
        resolved = true;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModifiers(int access) {
        this.modifiers = access;
    }

    /**
     * A null super class, as for java/lang/Object, records no subtype link.
     */
    public void setSuperClass(ClassType superClass) {
        this.superClass = superClass;
        if (superClass != null) {
            superClass.subTypes.add(this);
        }
    }

    public ClassType getSuperClass() {
        return superClass;
    }

    public void addInterface(ClassType interfaceType) {
        interfaces.add(interfaceType);
        interfaceType.subTypes.add(this);
    }

    public List<ClassType> getInterfaces() {
        return interfaces;
    }

    public List<ClassType> getSubTypes() {
        return subTypes;
    }

    public void addSubroutine(Subroutine subroutine) {
        // The key is the name followed by the descriptor, e.g. "get" + "()I" gives "get()I"; a
        // later subroutine with the same key replaces the earlier one.
        subroutines.put(subroutine.getName() + subroutine.getDescriptor(), subroutine);
    }

    /** Returns the method or loop of that name and descriptor, null if none. */
    public Subroutine getSubroutine(String name, String desc) {
        return subroutines.get(name + desc);
    }

    public Collection<Subroutine> getSubroutines() {
        return subroutines.values();
    }

    /**
     * The flags are those passed to setModifiers; until then modifiers is 0, so all three tests
     * return false.
     */
    public boolean isInterface() {
        return (modifiers & Opcodes.ACC_INTERFACE) != 0;
    }

    public boolean isAbstract() {
        return (modifiers & Opcodes.ACC_ABSTRACT) != 0;
    }

    public boolean isFinal() {
        return (modifiers & Opcodes.ACC_FINAL) != 0;
    }

    @Override
    public String toString() {
        // Example: class a/B with super class java/lang/Object and interfaces a/I and a/J prints
        // "class a/B extends java/lang/Object implements a/I, a/J".
        StringBuilder sb = new StringBuilder(isInterface() ? "interface " : "class ").append(getInternalName());
        if (superClass != null) {
            sb.append(" extends ").append(superClass.getInternalName());
        }
        for (int i = 0; i < interfaces.size(); i++) {
            sb.append(i == 0 ? " implements " : ", ").append(interfaces.get(i).getInternalName());
        }
        return sb.toString();
    }
}
