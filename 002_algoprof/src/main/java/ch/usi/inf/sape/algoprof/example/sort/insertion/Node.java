/*
 * Node of a doubly linked list: a fixed int value with prev and next links that the list rewrites
 * while sorting.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion;

public class Node {

    public Node prev;
    public Node next;

    public final int value;

    public Node(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }

    public int compareTo(Node other) {
        return value - other.value;
    }

}
