/*
 * Mutable record of loop properties; its fields start polymorphic, not constructive, at class
 * boundary and unmarked, with no type.
 */
package ch.usi.inf.sape.graph.example;

public class LoopKind2 {

	public enum Type {
		HEADERONLY, HEADER, MANYHEADERS, MANYHEADERSONLY
	};
	

	public boolean isPolymorphic=true;
	
	public boolean isConstractive=false;
	
	public FullEdge.Boundary boundary = FullEdge.Boundary.CLASSBOUNDARY;
	
	public Type type;

	public boolean marked = false;

}
