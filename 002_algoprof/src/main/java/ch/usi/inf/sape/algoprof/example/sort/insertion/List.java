/*
 * Doubly linked list of ints, sorted in place by insertion sort that relinks nodes rather than
 * moving values. It reports its size and a step count to the profiler's visitors. append grows the
 * list and size. sort and print reset counter and then count their own steps. setData lets a
 * caller overwrite counter before the visitor reads it through getData.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class List implements Algorithm {

    private Node head = null;
    private Node tail = null;
    /**
     * counter holds the step count of the last sort, print or setData call, while size only grows,
     * by one per append.
     */
    private int counter = 0;
    private int size = 0;

    public void append(int elem) {
        size++;
        Node node = new Node(elem);
        // An empty list has no tail, so the first node becomes both head and tail.
        if (tail == null) {
            tail = node;
            head = tail;
        } else {
            tail.next = node;
            node.prev = tail;
            tail = tail.next;
        }
    }

    public void print() {
        Node h = head;
        counter = 0;
        while (h != null) {
            counter++;
            System.out.print(h.getValue() + ", ");
            h = h.next;
        }
        System.out.println();
    }

    public void sort() {
        counter = 0;
        // Lists of zero or one node are already sorted and leave counter at 0.
        if (head == null || head.next == null) {
            return;
        }

        int ctrIterations = 0;
        int ctrData = 1;

        Node cNode = new Node(3);
        Node nextNode;
        boolean first = true;

        while (cNode != null) {

            // The first pass starts at the second node, since a single leading node is already
            // sorted.
            if (first) {
                first = false;
                cNode = head.next;
            }

            // One count per outer pass plus one per swap; e.g. sorting 2,1 gives one pass and one
            // swap, so counter ends at 2.
            counter++;
            // Saved before any swap, because swapping rewrites cNode.next.
            nextNode = cNode.next;

            while(cNode.prev != null) {
                ctrIterations++;
                // Strict greater-than stops at an equal predecessor, so equal values keep their
                // order.
                if (cNode.prev.value > cNode.value) {
                    Node x = cNode.prev;
                    Node px = x.prev;
                    Node cn = cNode.next;


                    // Swaps cNode with its predecessor x by relinking their outer neighbours and
                    // each other; when x was the head or cNode the tail, head or tail moves
                    // instead.
                    if (px != null) {
                        px.next = cNode;
                    } else {
                        head = cNode;
                    }
                    cNode.prev = px;

                    if (cn != null) {
                        cn.prev = x;
                    } else {
                        tail = x;
                    }
                    x.next = cn;


                    cNode.next = x;
                    x.prev = cNode;


                    counter++;
                } else {
                    break;
                }
            }


            cNode = nextNode;
            ctrData++;
        }
    }


    public void setData(AlgorithmVisitor v, int counter) {
        this.counter = counter;
        this.accept(v);
    }

    public String getData() {
        StringBuilder builder = new StringBuilder();
        builder.append(size);
        builder.append("\t");
        builder.append(counter);
        builder.append("\n");
        return builder.toString();
    }

    public void accept(AlgorithmVisitor v) {
        v.visit(this);
    }

}
