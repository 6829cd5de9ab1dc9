/*
 * Immutable list node holding a string and the rest of the chain. Its recursive methods walk the
 * chain through rest and stop at the node whose rest is null.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.inheritance;

/**
 * Ping variant of a list node
 *
 */
public class PingNode implements Node {
    private final String value;
    private final Node rest;

    public PingNode(String value, Node rest) {
        this.value = value;
        this.rest = rest;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Node getRest() {
        return rest;
    }

    @Override
    public int recursiveLength() {
        // The node itself always counts, so the count starts at 1; three nodes give 1+1+1 = 3.
        if (rest == null) {
            return 1;
        } else {
            return 1 + rest.recursiveLength();
        }
    }

    @Override
    public void recursivePrint() {
        if (rest == null) {
            // The last node ends the line with println, so callers add no newline.
            System.out.println(value + " ");
        } else {
            System.out.print(value + " ");
            rest.recursivePrint();
        }
    }

    @Override
    public int recursiveIndexOf(String value, int curIndex) {
        // This node is checked before rest, so the first occurrence wins. A match at the third
        // node returns 2 when the walk starts at 0.
        if (value.equals(this.value)) {
            return curIndex;
        } else if (rest == null) {
            return -1;
        } else {
            return rest.recursiveIndexOf(value, curIndex + 1);
        }
    }
}
