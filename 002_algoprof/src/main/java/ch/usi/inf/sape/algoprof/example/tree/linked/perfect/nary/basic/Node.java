package ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic;

import java.util.ArrayList;

/**
 * A node of a pointer-based n-ary tree.
 */
public class Node {

  private final String value;

  private final ArrayList<Node> children = new ArrayList<Node>();

  public Node(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public void addChild(Node child) {
    children.add(child);
  }

  public int getNumberOfChildren() {
    return children.size();
  }

  public Node getChild(int i) {
    return children.get(i);
  }

  // Recursively prints this subtree, counting one step per node; returns the steps counted after it.
  public int print(int counter) {
    counter++;
    System.out.print(this.value);
    System.out.print("(");
    for(int i = 0;i < children.size();i++) {
      counter = children.get(i).print(counter);
      if(i < children.size()-1) {
        System.out.print(",");
      }
    }
    System.out.print(")");
    return counter;
  }
}
