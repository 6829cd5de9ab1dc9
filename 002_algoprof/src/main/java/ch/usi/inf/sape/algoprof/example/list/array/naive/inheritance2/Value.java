package ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2;

/**
 * Member-free type that lets the list hold PingValue and PongValue elements.
 */
public interface Value {
}
