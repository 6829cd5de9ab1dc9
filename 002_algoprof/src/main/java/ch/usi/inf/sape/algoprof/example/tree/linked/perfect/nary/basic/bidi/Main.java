/*
 * Runs a sweep over perfect n-ary trees with parent links, one tree per height from 0 to the first
 * argument and per branching factor from 2 to the second. Every tree is printed through
 * recursivePrint and then nodeRecursivePrint. With Configuration.ENABLE_MANUAL_INSTRUMENTATION
 * set, harness creates a counter visitor for each of make, recursivePrint and nodeRecursivePrint,
 * and hands each tree to the matching one right after that step. A repetition-tree visitor is
 * shown this object and only the first tree. Finally this object is passed to every counter
 * visitor in turn.
 */
package ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi;

import ch.usi.inf.sape.algoprof.statistics.Algorithm;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmCounterVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmRepetitionTreeVisitor;
import ch.usi.inf.sape.algoprof.statistics.AlgorithmVisitor;
import ch.usi.inf.sape.algoprof.statistics.Configuration;

import java.util.Random;

public class Main implements Algorithm {

  private static final Random RANDOM = new Random(0);

  
  /**
   * Null until harness creates them with instrumentation enabled, so getVisitor yields null for
   * every name until then.
   */
  private AlgorithmCounterVisitor makeVisitor = null;
  private AlgorithmCounterVisitor recursivePrintVisitor = null;
  private AlgorithmCounterVisitor nodeRecursivePrintVisitor = null;

  
  /**
   * Looks up a counter visitor by operation name; an unknown name returns null, and a null name
   * throws NullPointerException.
   */
  public AlgorithmVisitor getVisitor(String name) {
    if(name.equals("make")) {
      return makeVisitor;
    }
    if(name.equals("recursivePrint")) {
      return recursivePrintVisitor;
    }
    if(name.equals("nodeRecursivePrint")) {
      return nodeRecursivePrintVisitor;
    }
    return null;
  }
  
  
  public static void main(String[] args) {
    // The program needs two integer arguments. A missing one throws
    // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
    int maxHeight = Integer.parseInt(args[0]);
    int maxBranchingFactor = Integer.parseInt(args[1]);
    System.out.println("Perfect n-ary trees with height in [0," + maxHeight + "] and branching factor in [2," + maxBranchingFactor + "]");
    System.out.println("=> nodes in [1," + computeNodeCount(maxHeight, maxBranchingFactor) + "]");
    new Main().harness(maxHeight, maxBranchingFactor);
  }

  public void harness(int maxHeight, int maxBranchingFactor) {
    boolean firstRun = true;
    AlgorithmRepetitionTreeVisitor visitor = null;
    
    if(Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
      recursivePrintVisitor = new AlgorithmCounterVisitor("recursivePrint","/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/nary/basic/bidi/","NaryTree Node traversal");
      nodeRecursivePrintVisitor = new AlgorithmCounterVisitor("nodeRecursivePrint","/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/nary/basic/bidi/","NaryTree Node traversal");
      makeVisitor = new AlgorithmCounterVisitor("make","/src/ch/usi/inf/sape/algoprof/example/tree/linked/perfect/nary/basic/bidi/","NaryTree int[] Node modification");
      visitor = new AlgorithmRepetitionTreeVisitor();

      // The repetition-tree visitor is shown this object before the loop builds any tree.
      this.accept(visitor);
    }

    for (int height = 0; height <= maxHeight; height++) {
      for(int branchingFactor = 2; branchingFactor <= maxBranchingFactor; branchingFactor++) {
        NaryTree tree = testForSize(height, branchingFactor);
        
        // Only the first tree, height 0 with branching factor 2, reaches the repetition-tree
        // visitor, because firstRun is cleared right away.
        if (firstRun && Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
          firstRun = false;
          tree.accept(visitor);

        }
      }
    }

    if(Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
      // The counter visitors receive this object once, after all sizes have been run.
      this.accept(makeVisitor);
      this.accept(recursivePrintVisitor);
      this.accept(nodeRecursivePrintVisitor);
    }
  }
  
  /**
   * Size of a perfect tree as (b^(h+1) - 1) / (b - 1); height 1 and factor 4 give (16 - 1) / 3 =
   * 5. The cast covers only the numerator before integer division, and a factor of 1 would divide
   * by zero.
   */
  private static int computeNodeCount(int height, int branchingFactor) {
    return (int)(Math.pow(branchingFactor, height+1) - 1)/(branchingFactor - 1);
  }


  private NaryTree testForSize(int height, int branchingFactor) {
    System.out.println("--- height=" + height + ", branchingFactor=" + branchingFactor + " ---");
    System.out.println("--> nodes=" + computeNodeCount(height, branchingFactor));
    NaryTree tree = new NaryTree(height,branchingFactor);
    if(Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
      // Each counter visitor receives the tree right after its own operation, before the next step
      // overwrites the tree's counter.
      tree.accept(makeVisitor);
    }

    System.out.println("recursivePrint");
    tree.recursivePrint();
    if(Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
      tree.accept(recursivePrintVisitor);
    }

    System.out.println("nodeRecursivePrint");
    tree.nodeRecursivePrint();
    if(Configuration.ENABLE_MANUAL_INSTRUMENTATION) {
      tree.accept(nodeRecursivePrintVisitor);
    }
    return tree;
  }

  @Override
  public void accept(AlgorithmVisitor visitor) {
    visitor.visit(this);
  }
}
