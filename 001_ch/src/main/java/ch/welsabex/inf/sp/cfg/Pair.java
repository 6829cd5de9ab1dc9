package ch.welsabex.inf.sp.cfg;

/**
 * A pair of two values.
 */
public class Pair<T, V> {

	public T t;
	public V v;

	public Pair(T t, V v) {
		this.t = t;
		this.v = v;
	}
}
