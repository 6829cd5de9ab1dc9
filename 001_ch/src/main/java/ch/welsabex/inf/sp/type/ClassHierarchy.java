package ch.welsabex.inf.sp.type;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The classes and interfaces seen so far, by internal name.
 */
public final class ClassHierarchy {
    private final Map<String, ClassType> types = new LinkedHashMap<String, ClassType>();

    /**
     * Returns the class of that name, made on first use; null for null
     * (the super class of java/lang/Object).
     *
     * @throws TypeInconsistencyException if the name is an array type
     */
    public ClassType getOrCreateClass(String internalName) throws TypeInconsistencyException {
        if (internalName == null) {
            return null;
        }
        if (internalName.startsWith("[")) {
            throw new TypeInconsistencyException(internalName + " is not a class or interface");
        }
        ClassType type = types.get(internalName);
        if (type == null) {
            type = new ClassType(internalName);
            types.put(internalName, type);
        }
        return type;
    }

    public Collection<ClassType> getTypes() {
        return types.values();
    }
}
