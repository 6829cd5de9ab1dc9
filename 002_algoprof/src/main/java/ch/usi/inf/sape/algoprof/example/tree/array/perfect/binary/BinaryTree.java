package ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

/**
 * Perfect binary tree stored in an array.
 */
public class BinaryTree implements Algorithm{

    private int[] values;
    private int counter;
    private int size;

    /**
     * Creates a perfect binary a tree of the given height. The nodes do not
     * contain meaningful values.
     * 
     * @param height The height of the tree.
     */
    public BinaryTree(int height) {
        // The array holds exactly 2^(height+1)-1 slots; height 2 gives 7.
        this.values = new int[heightToNodeCount(height)];
        this.counter = 0;
        this.size = heightToNodeCount(height);
        // Values are assigned in preorder starting at 1, and counter ends as the number of
        // parent-to-child steps taken.
        number(getRootId(), 1);
    }

    /**
     * Numbers the subtree at nodeId in preorder and returns the first unused number. For height 1
     * the root gets 1, the left child 2 and the right child 3, and 4 is returned.
     */
    private int number(int nodeId, int nextNumber) {
        this.values[nodeId] = nextNumber++;
        int leftChildId = getLeftChildId(nodeId);
        // A child index past the end of the array means nodeId is a leaf.
        if (leftChildId < this.values.length) {
            counter += 1;
            nextNumber = number(leftChildId, nextNumber);
        }
        int rightChildId = getRightChildId(nodeId);
        if (rightChildId < this.values.length) {
            counter += 1;
            nextNumber = number(rightChildId, nextNumber);
        }
        return nextNumber;
    }

    private int heightToNodeCount(int height) {
        // Math.pow works in doubles, so the result is cast back to int. Height 3 gives 15.
        return (int)(Math.pow(2, height + 1) - 1);
    }

    /**
     * Returns the value of the node at the given index.
     * 
     * @param nodeId The index of the node from the array.
     * @return The value of the node at the given index.
     */
    public int getValue(int nodeId) {
        return this.values[nodeId];
    }

    /**
     * Returns the index of the root of the tree in the array.
     * @return The index of the root of the tree in the array.
     */
    public int getRootId() {
        return 0;
    }

    /**
     * Returns the index of the left child of the node at the given index in the
     * array.
     * 
     * @param nodeId The index of the node.
     * @return The index of the left child of the node.
     */
    public int getLeftChildId(int nodeId) {
        return 2 * nodeId + 1;
    }

    /**
     * Returns the index of the right child of the node at the given index in
     * the array.
     * 
     * @param nodeId The index of the node.
     * @return The index of the right child of the node.
     */
    public int getRightChildId(int nodeId) {
        return 2 * nodeId + 2;
    }

    /**
     * Returns the index of the parent of the node at the given index.
     * 
     * @param nodeId The index of the node.
     * @return The index of the parent of the node.
     */
    public int getParentId(int nodeId) {
        // For the root, (0 - 1) / 2 truncates toward zero to 0, so the root is reported as its own
        // parent.
        return (nodeId - 1) / 2;
    }

    /**
     * Recursively prints the tree starting from the root.
     */
    public void recursivePrint() {
        // Reset so that getData reports only the steps of this traversal, not those of
        // construction.
        this.counter = 0;
        recursivePrintFrom(getRootId());
        System.out.println();
    }

    private void recursivePrintFrom(int nodeId) {
        System.out.print(this.values[nodeId]);
        System.out.print("(");
        int leftChildId = getLeftChildId(nodeId);
        if (leftChildId < this.values.length) {
            counter += 1;
            recursivePrintFrom(leftChildId);
        }
        System.out.print(",");
        int rightChildId = getRightChildId(nodeId);
        if (rightChildId < this.values.length) {
            counter += 1;
            recursivePrintFrom(rightChildId);
        }
        System.out.print(")");
    }

    /** {@inheritDoc} */
    @Override
    public void accept(AlgorithmVisitor visitor) {
        visitor.visit(this);
    }

    /** Returns the tree size and the operation counter as a tab-separated line. */
    public String getData() {
        return size + "\t" + counter + "\n";
    }
}
