/*
 * Immutable cell holding a String and the next node, where a null rest marks the end of the list.
 * Its recursive methods walk the chain from this node onward, so they always include at least this
 * node. For that reason LinkedList checks for an empty list itself before calling them.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.basic;

public class Node {

    private final String value;
    private final Node rest;

    public Node(final String value, final Node rest) {
        this.value = value;
        this.rest = rest;
    }

    public String getValue() { return this.value; }

    public Node getRest() { return this.rest; }

    /**
     * Never returns 0: a single node gives 1, and three linked nodes give 3.
     */
    public int recursiveLength() {
        if (this.rest == null) {
            return 1; // recursion stop condition
        } else {
            return (1 + this.rest.recursiveLength());
        }
    }

    public void recursivePrint() {
        if (this.rest == null) {
            // The last node ends the output line, so the caller prints no newline of its own.
            System.out.println(this.value + " ");
        } else {
            System.out.print(this.value + " ");
            this.rest.recursivePrint();
        }
    }

    /**
     * Indices are offset by currInd, so starting at 0 gives positions from this node. target must
     * not be null, because equals is called on it.
     */
    public int recursiveIndexOf(final String target, final int currInd) {
        if (target.equals(this.value)) {
            return currInd;
        } else if (this.rest == null) {
            return -1;
        } else {
            return (this.rest.recursiveIndexOf(target, (currInd + 1)));
        }
    }
}
