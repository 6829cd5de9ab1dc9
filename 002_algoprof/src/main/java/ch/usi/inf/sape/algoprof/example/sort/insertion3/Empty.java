/*
 * End of list: sorting returns itself, and inserting creates a one-element Cons.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion3;

public class Empty implements List {

    public List sort() {
        return this;
    }

    public List insert(int v) {
        return new Cons(v, this);
    }

    public String toString() {
        return "Empty";
    }
}
