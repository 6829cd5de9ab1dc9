/*
 * Singly linked list of Strings that grows only by prepend at the head, with three versions each
 * of length, indexOf and print. The first walks iteratively, the second uses a private recursive
 * helper that counts each call, and the third delegates to recursion inside Node and then sets
 * counter from a computed value. None of these methods resets counter, so the caller must call
 * emptyCounter before each measurement. size counts prepends, and getData reports it together with
 * counter.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.basic;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class LinkedList implements Algorithm {

    private Node head = null;

    // --- Instrumentation ---
    private int counter;
    private int size = 0;

    public void increaseCounter() {
        this.counter++;
    }

    public void emptyCounter() {
        this.counter = 0;
    }
    // --- End of Instrumentation ---

    public void prepend(final String e) {
        // The new node points at the old head, so prepending n0, n1, n2 gives n2 n1 n0, and with n
        // elements "nk" sits at index n-1-k.
        this.head = new Node(e, this.head);
        this.size++;
    }

    // --- Length ---
    public int iterativeLength() {
        int index = 0;
        Node node = this.head;
        // Counts one per node, so n for n elements and 0 for an empty list.
        while (node != null) {
            this.counter++;
            index++;
            node = node.getRest();
        }
        return index;
    }

    public int nodeRecursiveLength() {
        if (this.head == null) {
            return 0;
        }

        // Sets counter to the length rather than adding to it, then walks the nodes a second time
        // to get the return value.
        this.counter = this.head.recursiveLength();
        return this.head.recursiveLength();
    }

    public int recursiveLength() {
        return recursiveLengthFrom(this.head);
    }

    /**
     * Also counts the call on null that ends the recursion, so n elements give n+1.
     */
    private int recursiveLengthFrom(final Node node) {
        this.counter++;
        if (node == null) {
            return 0;
        } else {
            return 1 + recursiveLengthFrom(node.getRest());
        }
    }
    // --- End Of Length ---

    // --- IndexOf ---
    public int iterativeIndexOf(final String e) {
        int index = 0;
        Node node = this.head;
        // Counts only the nodes passed before a match, so a hit at index k gives k and a miss
        // gives n.
        while (node != null && !node.getValue().equals(e)) {
            this.counter++;
            index++;
            node = node.getRest();
        }
        if (node == null) {
            return -1;
        }
        return index;
    }

    public int nodeRecursiveIndexOf(final String target) {
        if (this.head == null) {
            return -1;
        }

        int index = this.head.recursiveIndexOf(target, 0);
        // Computes the counter instead of counting: index+1 on a hit, size on a miss; the empty
        // list returns above and leaves counter alone.
        this.counter = index == -1 ? this.size : index + 1;
        return this.head.recursiveIndexOf(target, 0);
    }

    public int recursiveIndexOf(final String target) {
        return recursiveIndexOfFrom(this.head, target, 0);
    }

    /**
     * A hit at index k counts k+1 calls, and a miss counts n+1.
     */
    private int recursiveIndexOfFrom(final Node node, final String target, final int currIndex) {
        this.counter++;

        if (node == null) {
            return -1;
        } else if (node.getValue().equals(target)) {
            return currIndex;
        } else {
            return recursiveIndexOfFrom(node.getRest(), target, currIndex + 1);
        }
    }
    // --- End of IndexOf ---

    // --- Print ---
    public void iterativePrint() {

        int index = 0;
        Node l = this.head;
        while (l != null) {
            this.counter++;
            System.out.print(l.getValue() + " ");
            l = l.getRest();
            index++;
        }
        System.out.println();

    }

    /**
     * A non-empty list gets no extra println here, because the last Node ends the line itself.
     */
    public void nodeRecursivePrint() {
        if (this.head == null) {
            System.out.println();
        } else {
            // Assigns the length, so any earlier counter value is overwritten.
            this.counter = this.head.recursiveLength();
            this.head.recursivePrint();
        }
    }

    public void recursivePrint() {
        recursivePrintFrom(this.head);
        System.out.println();
    }

    /**
     * Counts n+1 calls, the final null one included.
     */
    private void recursivePrintFrom(Node node) {
        this.counter++;
        if (node == null) {
            return;
        } else {
            System.out.print(node.getValue() + " ");
            recursivePrintFrom(node.getRest());
        }
    }
    // --- End of Print ---

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns a String with each line containing the input size and the number
     * of iterations performed
     */
    public String getData() {
        return (size + "\t" + counter + "\n");
    }
}
