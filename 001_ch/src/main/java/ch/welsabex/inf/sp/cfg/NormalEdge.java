/*
 * Renders this edge as one DOT edge line from func plus name to "b" plus t plus name, labelled
 * with v.
 */
package ch.welsabex.inf.sp.cfg;

public class NormalEdge extends Edge {

	public NormalEdge(final int index, final String name) {
		super(index, name);
	}

	@Override
	public String draw(String func, String name) {
		return func + name + "->" + "b" + t + name +  "[ label = " + "\"" + v + "\"]\n";
	}

}
