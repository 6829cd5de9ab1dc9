package ch.welsabex.inf.sp.type;

/**
 * A type, by its internal name (e.g. java/lang/Object).
 */
public abstract class Type {
    private final String internalName;

    protected Type(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }

    @Override
    public String toString() {
        return internalName;
    }
}
