package ch.welsabex.inf.sp.type;

/**
 * Thrown when a name is used as a class or interface but is none.
 */
public final class TypeInconsistencyException extends Exception {

    public TypeInconsistencyException(String message) {
        super(message);
    }
}
