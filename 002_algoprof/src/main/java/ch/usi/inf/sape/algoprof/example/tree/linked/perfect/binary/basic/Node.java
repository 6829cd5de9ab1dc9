package ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic;

/**
 * A node of a pointer-based binary tree.
 */
public class Node {

    private final String value;
    private Node left;
    private Node right;

    public Node(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public Node getLeft() {
        return this.left;
    }

    public void setLeft(Node left) {
        this.left = left;
    }

    public Node getRight() {
        return this.right;
    }

    public void setRight(Node right) {
        this.right = right;
    }

    /**
     * Recursively prints this subtree, counting one step per node.
     *
     * @param counter The steps counted so far.
     * @return The steps counted after this subtree.
     */
    public int print(int counter) {
        counter += 1;
        System.out.print(this.value);
        System.out.print("(");
        if (this.left != null) {
            counter = this.left.print(counter);
        }
        System.out.print(",");
        if (this.right != null) {
            counter = this.right.print(counter);
        }
        System.out.print(")");
        return counter;
    }
}
