/*
 * JUnit 3 tests that build small FlowGraph instances from ExampleNode nodes, or take prebuilt
 * graphs from ExampleGraphBuilder, and assert the boolean that
 * HechtUllmanReducibilityTest.isReducible returns for each, with a fresh ExampleFactory on every
 * call. The hand-built graphs follow the order FlowGraph enforces: nodes are added first, edges
 * only once both endpoints are in the graph, and makeEntry only after its node has been added,
 * since addEdge and makeEntry throw otherwise.
 */
package ch.usi.inf.sape.graph;

import ch.usi.inf.sape.graph.algorithms.HechtUllmanReducibilityTest;
import ch.usi.inf.sape.graph.example.ExampleFactory;
import ch.usi.inf.sape.graph.example.ExampleGraphBuilder;
import ch.usi.inf.sape.graph.example.ExampleNode;

import junit.framework.TestCase;

public class HechtUllmanReducibilityTestTest extends TestCase {

  /**
   * A lone entry node with no edges is expected to be reducible.
   */
  public void testOneNodeNoEdges() throws CloneNotSupportedException {
    FlowGraph g = new FlowGraph();
    Node n = new ExampleNode("1");
    g.addNode(n);
    g.makeEntry(n);
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(g, new ExampleFactory()));
  }

  /**
   * Only n is the entry and no edge leaves it, so u1, u2 and their edge u1->u2 cannot be reached
   * from the entry; the graph is still expected to count as reducible.
   */
  public void testOneNodeNoEdgesWithTwoUnreachableNodes() throws CloneNotSupportedException {
    FlowGraph g = new FlowGraph();
    Node n = new ExampleNode("1");
    Node u1 = new ExampleNode("u1");
    Node u2 = new ExampleNode("u2");
    g.addNode(n);
    g.addNode(u1);
    g.addNode(u2);
    g.addEdge(new Edge(u1, u2));
    g.makeEntry(n);
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(g, new ExampleFactory()));
  }

  /**
   * addEdge accepts n->n because source and target are the same node already in the graph; this
   * self-loop alone is expected not to make the graph irreducible.
   */
  public void testOneNodeWithSelfLoop() throws CloneNotSupportedException {
    FlowGraph g = new FlowGraph();
    Node n = new ExampleNode("1");
    g.addNode(n);
    Edge e = new Edge(n, n);
    g.addEdge(e);
    g.makeEntry(n);
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(g, new ExampleFactory()));
  }

  public void testTwoNodesWithEdge() throws CloneNotSupportedException {
    FlowGraph g = new FlowGraph();
    Node n1 = new ExampleNode("1");
    Node n2 = new ExampleNode("2");
    g.addNode(n1);
    g.addNode(n2);
    Edge e = new Edge(n1, n2);
    g.addEdge(e);
    g.makeEntry(n1);
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(g, new ExampleFactory()));
  }

  /**
   * e1 and e2 are separate Edge objects with the same source and target, so the graph holds
   * parallel edges; the expected result is still reducible.
   */
  public void testTwoNodesWithParallelEdges() throws CloneNotSupportedException {
	    FlowGraph g = new FlowGraph();
	    Node n1 = new ExampleNode("1");
	    Node n2 = new ExampleNode("2");
	    g.addNode(n1);
	    g.addNode(n2);
	    Edge e1 = new Edge(n1, n2);
	    Edge e2 = new Edge(n1, n2);
	    g.addEdge(e1);
	    g.addEdge(e2);
	    g.makeEntry(n1);
	    assertEquals(true, HechtUllmanReducibilityTest.isReducible(g, new ExampleFactory()));
  }

  /**
   * The graph from makeTest is expected to be reducible, while the one from makeExample below is
   * expected not to be.
   */
  public void testTest() throws CloneNotSupportedException {
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeTest(), new ExampleFactory()));
  }

  public void testExample() throws CloneNotSupportedException {
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeExample(), new ExampleFactory()));
  }
  /**
   * Each makeHechtUllman_* graph is checked against a fixed expected result: 4_1, 4_2 and 6_5 are
   * expected to be reducible and every other one irreducible.
   */
  public void testHechtUllmanFigures() throws CloneNotSupportedException {
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_2_1_a(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_2_3_a(), new ExampleFactory()));

    assertEquals(true, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_4_1(), new ExampleFactory()));
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_4_2(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_4_3(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_6_1_a(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_6_2(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_6_3_b(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_6_3_c(), new ExampleFactory()));
    assertEquals(false, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_6_4(), new ExampleFactory()));
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeHechtUllman_6_5(), new ExampleFactory()));

  }
  
  /**
   * The graph from makeTarjan_1 is expected to be reducible.
   */
  public void testHechtTarjanFigure() throws CloneNotSupportedException {
    assertEquals(true, HechtUllmanReducibilityTest.isReducible(ExampleGraphBuilder.makeTarjan_1(), new ExampleFactory()));
  }
  
}
