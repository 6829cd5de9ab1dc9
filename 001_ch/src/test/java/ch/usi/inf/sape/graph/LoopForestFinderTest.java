/*
 * JUnit 3 tests that run LoopForestFinder.find on small hand-built FlowGraphs and inspect the
 * returned LoopForest through its tree roots, casting a root to Loop where its header and body
 * lists are read. The graphs range from empty to nested cycles, and the expected root counts
 * encode the rules checked: an acyclic graph gives no roots, cycles sharing a node give one root,
 * cycles sharing no node give one root each, and a cycle nested inside another gives a single
 * root.
 */
package ch.usi.inf.sape.graph;

import ch.usi.inf.sape.graph.algorithms.LoopForestFinder;
import ch.usi.inf.sape.graph.example.ExampleNode;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import junit.framework.TestCase;

public class LoopForestFinderTest extends TestCase {

  /**
   * A graph with no nodes and no entry node is expected to produce an empty forest rather than an
   * error.
   */
  public void testEmpty() {
    FlowGraph g = new FlowGraph();
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(0, f.getTreeRoots().size());
  }

  /**
   * A single entry node without edges contains no cycle, so no loop root is expected.
   */
  public void testSingleton() {
    FlowGraph g = new FlowGraph();
    Node n = new ExampleNode("1");
    g.addNode(n);
    g.makeEntry(n);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(0, f.getTreeRoots().size());
  }

  /**
   * The self-loop n->n alone forms a loop: one root whose header list and body list each hold
   * exactly one element, and that element is n in both.
   */
  public void testSingletonWithLoop() {
    FlowGraph g = new FlowGraph();
    Node n = new ExampleNode("1");
    g.addNode(n);
    g.addEdge(new Edge(n, n));
    g.makeEntry(n);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(1, f.getTreeRoots().size());

    assertEquals(1, ((Loop)f.getTreeRoots().get(0)).getHeaders().size());
    assertEquals(1, ((Loop)f.getTreeRoots().get(0)).getBody().size());
    assertEquals(n, ((Loop)f.getTreeRoots().get(0)).getHeaders().get(0));
    assertEquals(n, ((Loop)f.getTreeRoots().get(0)).getBody().get(0));
  }
  
  /**
   * The path 1->2->3 never returns to an earlier node, so no loop is expected.
   */
  public void testChain() {
    FlowGraph g = new FlowGraph();
    Node n1 = new ExampleNode("1");
    Node n2 = new ExampleNode("2");
    Node n3 = new ExampleNode("3");
    g.addNode(n1);
    g.addNode(n2);
    g.addNode(n3);
    g.addEdge(new Edge(n1, n2));
    g.addEdge(new Edge(n2, n3));
    g.makeEntry(n1);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(0, f.getTreeRoots().size());
  }
  
  /**
   * The cycle 1->2->3->1 entered at n1 yields one loop whose only header is the entry n1 and whose
   * body holds all three nodes.
   */
  public void testCycle() {
    FlowGraph g = new FlowGraph();
    Node n1 = new ExampleNode("1");
    Node n2 = new ExampleNode("2");
    Node n3 = new ExampleNode("3");
    g.addNode(n1);
    g.addNode(n2);
    g.addNode(n3);
    g.addEdge(new Edge(n1, n2));
    g.addEdge(new Edge(n2, n3));
    g.addEdge(new Edge(n3, n1));
    g.makeEntry(n1);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(1, f.getTreeRoots().size());
    assertEquals(1, ((Loop)f.getTreeRoots().get(0)).getHeaders().size());
    assertEquals(3, ((Loop)f.getTreeRoots().get(0)).getBody().size());
    assertEquals(n1, ((Loop)f.getTreeRoots().get(0)).getHeaders().get(0));
  }
  
  /**
   * Cycles 1<->2 and 2<->3 share n2, so they are expected to appear under a single root rather
   * than as two.
   */
  public void testCycleCycle() {
    FlowGraph g = new FlowGraph();
    Node n1 = new ExampleNode("1");
    Node n2 = new ExampleNode("2");
    Node n3 = new ExampleNode("3");
    g.addNode(n1);
    g.addNode(n2);
    g.addNode(n3);
    g.addEdge(new Edge(n1, n2));
    g.addEdge(new Edge(n2, n1));
    g.addEdge(new Edge(n2, n3));
    g.addEdge(new Edge(n3, n2));
    g.makeEntry(n1);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(1, f.getTreeRoots().size());
  }
  
  /**
   * Cycles 1<->2 and 3<->4 share no node and are joined only by the one-way edge 2->3, so each is
   * expected to form its own root, giving two.
   */
  public void testCycleEdgeCycle() {
    FlowGraph g = new FlowGraph();
    Node n1 = new ExampleNode("1");
    Node n2 = new ExampleNode("2");
    Node n3 = new ExampleNode("3");
    Node n4 = new ExampleNode("4");
    g.addNode(n1);
    g.addNode(n2);
    g.addNode(n3);
    g.addNode(n4);
    g.addEdge(new Edge(n1, n2));
    g.addEdge(new Edge(n2, n1));
    g.addEdge(new Edge(n2, n3));
    g.addEdge(new Edge(n3, n4));
    g.addEdge(new Edge(n4, n3));
    g.makeEntry(n1);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(2, f.getTreeRoots().size());
  }
  
  /**
   * The inner cycle 2<->3 lies inside the outer cycle 1->2->3->4->1, so a single root is expected
   * and the inner loop does not count as a root of its own.
   */
  public void testNestedCycles() {
    FlowGraph g = new FlowGraph();
    Node n1 = new ExampleNode("1");
    Node n2 = new ExampleNode("2");
    Node n3 = new ExampleNode("3");
    Node n4 = new ExampleNode("4");
    g.addNode(n1);
    g.addNode(n2);
    g.addNode(n3);
    g.addNode(n4);
    g.addEdge(new Edge(n1, n2));
    g.addEdge(new Edge(n2, n3));
    g.addEdge(new Edge(n3, n2));
    g.addEdge(new Edge(n3, n4));
    g.addEdge(new Edge(n4, n1));
    g.makeEntry(n1);
    LoopForestFinder finder = new LoopForestFinder();
    LoopForest f = finder.find(g);
    assertEquals(1, f.getTreeRoots().size());
  }
  
}
