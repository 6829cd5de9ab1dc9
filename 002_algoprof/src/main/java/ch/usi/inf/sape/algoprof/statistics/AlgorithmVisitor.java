/*
 * Declares one visit overload per example class, so an implementer receives each example object
 * with its exact static type and must handle every listed class. Overloads are picked at compile
 * time from the argument's declared type, and fully qualified names keep same-named classes from
 * different packages apart. No method returns a value, so any result has to be kept in the
 * implementer's own state.
 */
package ch.usi.inf.sape.algoprof.statistics;

/**
 * Visits the example programs and their data structures.
 */
public interface AlgorithmVisitor {

	/**
	 * Adding an example class means adding an overload here and implementing it in every
	 * non-abstract implementer, or those implementers stop compiling.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.array.multidimensional.IntegerArray visited);

	public void visit(ch.usi.inf.sape.algoprof.example.array.multidimensional.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.array.multidimensional.local.IntegerArray visited);

	public void visit(ch.usi.inf.sape.algoprof.example.array.multidimensional.local.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Graph visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Main visited);

	/**
	 * Passing a bare null does not compile, since null fits all of these overloads equally and
	 * none is more specific.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Graph visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Graph visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Graph visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Node visited);

	/**
	 * This ArrayList is the example's own class, not java.util.ArrayList; the package prefix
	 * decides which overload applies.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.ArrayList visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.basic.ArrayList visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.basic.Main visited);

	/**
	 * The wildcard lets a list of any element type reach this single overload; the element type is
	 * not known inside it.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.generic.ArrayList<?> visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.generic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.ArrayList visited);

	/**
	 * PingValue and PongValue get separate overloads, so a visitor can tell them apart without
	 * instanceof when the static types are known.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.PingValue visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.PongValue visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.basic.LinkedList visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.basic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.basic.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.generic.LinkedList visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.generic.Main visited);

	/**
	 * Any Node type argument is accepted here, because after erasure two overloads could not
	 * differ by type argument alone.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.generic.Node<?> visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.LinkedList visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.Main visited);

	/**
	 * For example, an object held in a variable declared as this Node type goes to this overload
	 * even if it is a PingNode at run time, provided that assignment compiles.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.PingNode visited);

	public void visit(ch.usi.inf.sape.algoprof.example.list.linked.inheritance.PongNode visited);

	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion.List visited);

	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary.BinaryTree visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.BinaryTree visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.BinaryTree visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.NaryTree visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.Main visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.NaryTree visited);

	public void visit(ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.Node visited);

	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion2.InsertionSortAlgorithm visited);

	/**
	 * A class missing from this list cannot be passed to visit at all; the call fails to compile
	 * instead of falling back, as no overload takes Object.
	 */
	public void visit(ch.usi.inf.sape.algoprof.example.sort.insertion3.Main visited);
}
