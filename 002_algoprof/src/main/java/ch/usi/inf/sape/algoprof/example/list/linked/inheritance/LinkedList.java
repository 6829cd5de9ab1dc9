/*
 * Singly linked list of strings, built by prepending PingNode or PongNode heads, with iterative,
 * recursive and node-delegating versions of length, index lookup and printing. Each version bumps
 * or sets one shared counter, which callers clear with emptyCounter before a run. getData then
 * reports size and counter to a visitor that is handed this list through accept.
 */
package ch.usi.inf.sape.algoprof.example.list.linked.inheritance;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class LinkedList implements Algorithm {

    /**
     * Null head means the list is empty.
     */
    private Node head = null;
    /**
     * Work count of the last measured operation. The operations never reset it themselves, so
     * callers must clear it first.
     */
    private int counter = 0;

    public void increaseCounter() {
        counter++;
    }

    public void emptyCounter() {
        counter = 0;
    }

    /**
     * Counts prepends only, and no method removes nodes, so it equals the node count.
     */
    private int size = 0;

    public void prependPing(String val) {
        // The new node becomes the head, the old head is its rest.
        head = new PingNode(val, head);
        size++;
    }

    public void prependPong(String val) {
        head = new PongNode(val, head);
        size++;
    }

    public int iterativeLength() {
        Node cur = head;
        int count = 0;
        // ALGOPROF ITERATING HEAD::NEXT | increase
        while (cur != null) {
            // One step per node, so a 3-node list ends with counter 3.
            this.counter++;
            cur = cur.getRest();
            count++;
        }
        return count;
    }

    public int nodeRecursiveLength() {
        if (head == null) {
            return 0;
        } else {
            // The counter is set to the list length in one go rather than counted step by step;
            // the second call computes the returned value.
            counter = head.recursiveLength();
            return head.recursiveLength();
        }
    }

    public int recursiveLength() {
        return recursiveLengthFrom(head);
    }

    private int recursiveLengthFrom(Node curHead) {
        // Counts every call, including the final one on null, so a 3-node list gives counter 4 and
        // result 3.
        this.counter++;
        if (curHead == null) {
            return 0;
        } else {
            return 1 + recursiveLengthFrom(curHead.getRest());
        }
    }

    public int iterativeIndexOf(String value) {
        Node cur = head;
        int count = 0;
        // ALGOPROF ITERATING HEAD::NEXT | increase
        while (cur != null && !cur.getValue().equals(value)) {
            // Counts the nodes passed before the match: a match at index 2 leaves counter 2, and a
            // miss leaves it at the list length.
            this.counter++;
            cur = cur.getRest();
            count++;
        }
        // Cur is null only when the loop ran off the end without a match.
        if (cur == null) {
            return -1;
        }
        return count;
    }

    public int nodeRecursiveIndexOf(String value) {
        if (head == null) {
            return -1;
        } else {
            int index = head.recursiveIndexOf(value, 0);
            // A match at index 2 gives counter 3, while a miss in a 5-node list gives counter 5.
            counter = index == -1 ? size : index + 1;
            return head.recursiveIndexOf(value, 0);
        }
    }

    public int recursiveIndexOf(String value) {
        return recursiveIndexOfFrom(head, value, 0);
    }

    private int recursiveIndexOfFrom(Node curHead, String value, int curIndex) {
        // Counts each call, including the one that matches or reaches null, so a match at index 2
        // takes 3 calls.
        this.counter++;
        if (curHead == null) {
            return -1;
        } else if (curHead.getValue().equals(value)) {
            return curIndex;
        } else {
            return recursiveIndexOfFrom(curHead.getRest(), value, curIndex + 1);
        }
    }

    public void iterativePrint() {
        Node cur = head;
        int count = 0;
        // ALGOPROF ITERATING HEAD::NEXT | increase
        while (cur != null) {
            // ALGOPROF REPETITION! | increment
            this.counter++;
            System.out.print(cur.getValue() + " ");
            cur = cur.getRest();
            count++;
        }
        System.out.println();
    }

    public void nodeRecursivePrint() {
        if (head == null) {
            System.out.println();
        } else {
            // The last node prints with println and ends the line itself, so only the empty branch
            // needs its own newline.
            counter = head.recursiveLength();
            head.recursivePrint();
        }
    }

    public void recursivePrint() {
        recursivePrintFrom(head);
        // recursivePrintFrom only uses print, so the line is ended here.
        System.out.println();
    }

    private void recursivePrintFrom(Node curHead) {
        // Counts one visit per call, including the final call on null
        this.counter++;
        if (curHead == null) {
            return;
        }
        System.out.print(curHead.getValue() + " ");
        recursivePrintFrom(curHead.getRest());
    }

    /**
     * Methods to enable AlgoProf
     */

    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

    public String getData() {
        // Tab-separated size and counter; size 4 with counter 5 gives "4\t5\n".
        return size + "\t" + counter + "\n";
    }
}
