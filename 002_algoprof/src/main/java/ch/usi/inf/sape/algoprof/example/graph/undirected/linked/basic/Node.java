/*
 * An undirected-graph vertex with an integer id, a resettable boolean mark and an ordered neighbor
 * list. addNeighbor links one way only, so the other endpoint lists this node only after its own
 * call.
 */
package ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic;

import java.util.ArrayList;

public class Node {

    private int id;
    private boolean marked = false;
    private final ArrayList<Node> neighbors = new ArrayList<Node>();

    public boolean isMarked() {
        return marked;
    }

    public void mark() {
        marked = true;
    }

    public void clear() {
        marked = false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Each undirected edge is kept once, at the node added later. */
    public void addNeighbor(Node node) {
        neighbors.add(node);
    }

    public int getDegree() {
        return neighbors.size();
    }

    /**
     * Valid indices run from 0 to getDegree() - 1.
     */
    public Node getNeighbor(int i) {
        return neighbors.get(i);
    }
}
