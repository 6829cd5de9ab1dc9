/*
 * Marks a type that hands itself to an AlgorithmVisitor through accept.
 */
package ch.usi.inf.sape.algoprof.statistics;

public interface Algorithm {
	public void accept(AlgorithmVisitor visitor);
}
