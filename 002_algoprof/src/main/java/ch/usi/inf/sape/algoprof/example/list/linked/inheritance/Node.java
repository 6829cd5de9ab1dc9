package ch.usi.inf.sape.algoprof.example.list.linked.inheritance;

/**
 * A node of a singly linked list of strings.
 *
 */
public interface  Node {

    String getValue();
    Node getRest();

    /**
     * Recursive methods start at an existing node, so callers must handle the empty list.
     */
    int recursiveLength();

    void recursivePrint();

    int recursiveIndexOf(String value, int curIndex);

}
