/*
 * Builds a perfect n-ary tree of Node objects numbered in preorder, also linking each child to its
 * parent, and prints it recursively in two ways. The field counter stores the call count of the
 * most recent operation. The constructor stores the expected size and grows the tree depth-first.
 * recursivePrintFrom counts its own calls, and nodeRecursivePrint resets counter and then takes
 * the int returned by root.print. getData returns size and counter separated by a tab.
 */
package ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;

public class NaryTree implements Algorithm {

  private Node root;

  /**
   * After construction it equals one for the root plus one per added node, because each
   * addDescendants call increments it.
   */
  private int counter;

  private int size;

  public NaryTree(int height, int branchingFactor) {
    this.root = new Node("1");
    this.counter = 0;
    this.size = (int)(Math.pow(branchingFactor, height+1) - 1)/(branchingFactor - 1);
    
    addDescendants(root,height,branchingFactor,2);
  }

  int max = 5;

  // Builds the subtree below node depth-first, numbering new nodes from nextId; returns the next unused id.
  private int addDescendants(Node node, int height, int branchingFactor, int nextId) {
    counter++;
    if (height > 0) {
      // Preorder ids: with height 2 and factor 2 the root 1 has children 2 and 5, 2 has 3 and 4, 5
      // has 6 and 7, and the top call returns 8.
      int id = nextId;
      if(node.getNumberOfChildren() < max) {
        for(int c = 0;c < branchingFactor;c++) {
          Node child = new Node(""+(id++));
          node.addChild(child);
          // Setting the parent here means every node except the root records the node it was added
          // under.
          child.setParent(node);
          id = addDescendants(child, height-1, branchingFactor,id);
        }
      }
      return id;
    } else {
      return nextId;
    }
  }

  public Node getRoot() {
    return this.root;
  }

  public void nodeRecursivePrint() {
    // Resetting first means a null root leaves counter at 0 instead of the construction count.
    this.counter = 0;
    if (root != null) {
      this.counter = this.root.print(0);
    }

    System.out.println();
  }

  public void recursivePrint() {
    this.counter = 0;
    recursivePrintFrom(this.root);

    System.out.println();
  }

  public void recursivePrintFrom(Node node) {
    // The increment precedes the null check, so a call with a null node is counted too.
    counter++;
    if (node != null) {
      System.out.print(node.getValue());
      System.out.print("(");
      int numberOfChildren = node.getNumberOfChildren();
      for(int i = 0;i < numberOfChildren;i++) {
        recursivePrintFrom(node.getChild(i));
        // A comma follows every child except the last, giving 1(2(),3()) for height 1 and factor
        // 2.
        if(i < node.getNumberOfChildren()-1) {
          System.out.print(",");
        }
      }
      System.out.print(")");
    }
  }

  @Override
  public void accept(AlgorithmVisitor visitor) {
    visitor.visit(this);
  }
  
  public String getData() {
    return this.size + "\t" + this.counter + "\n";
  }
}
