package ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

/**
 * A linked binary tree where the nodes have a parent link.
 */
public class BinaryTree implements Algorithm{

    private Node root;
    private int counter;
    private int size;
    
    /**
     * Creates a perfect binary tree of the given height. The node values to not
     * contain meaningful values.
     * 
     * @param height The height of the tree.
     */
    public BinaryTree(int height) {
        // The root takes value "1" and has no parent link set. Its descendants are numbered from 2
        // in preorder.
        this.root = new Node("1");
        this.counter = 0;
        this.size = (int)(Math.pow(2, height + 1) - 1);
        addDescendants(this.root, height, 2);
    }

    /**
     * Returns the first value not yet used in this subtree. counter rises once per node, leaves
     * included. For height 1 the children get "2" and "3", 4 is returned, and counter ends at 3.
     */
    private int addDescendants(Node node, int heightLeft, int nextValue) {
        this.counter += 1;
        if (heightLeft > 0) {
            Node leftChild = new Node("" + nextValue);
            node.setLeft(leftChild);
            // The parent link is set before recursing, so each node is fully linked before its
            // subtree is built.
            leftChild.setParent(node);
            int endValueLeft = addDescendants(leftChild, heightLeft - 1, nextValue + 1);

            Node rightChild = new Node("" + endValueLeft);
            node.setRight(rightChild);
            rightChild.setParent(node);
            int endValueRight = addDescendants(rightChild, heightLeft - 1, endValueLeft + 1);

            return endValueRight;
        } else {
            // A leaf uses up no value, so nextValue is passed straight back.
            return nextValue;
        }
    }

    /**
     * Returns the root of the tree.
     * 
     * @return The root of the tree.
     */
    public Node getRoot() {
        return this.root;
    }
    
    /**
     * Recursively prints the tree node by node.
     */
    public void nodeRecursivePrint() {
        this.counter = 0;
        if (this.root != null) {
            // counter takes whatever Node.print returns rather than being counted here.
            this.counter = this.root.print(0);
        }
        System.out.println();
    }

    /**
     * Recursively prints the tree by touching one node every two steps.
     */
    public void recursivePrint() {
        this.counter = 0;
        recursivePrintFrom(this.root);
        System.out.println();
    }

    /**
     * Recursively prints one value and children of the given subtree.
     * 
     * @param node The root of the subtree to print.
     */
    public void recursivePrintFrom(Node node) {
        // Counted before the null check, so null children count too. A tree of n nodes yields
        // 2n+1.
        this.counter += 1;
        if (node != null) {
            System.out.print(node.getValue());
            System.out.print("(");
            recursivePrintFrom(node.getLeft());
            System.out.print(",");
            recursivePrintFrom(node.getRight());
            System.out.print(")");
        }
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
