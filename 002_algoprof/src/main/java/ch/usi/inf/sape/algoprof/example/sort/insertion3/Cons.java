/*
 * Non-empty cell of an immutable list. sort recursively sorts the tail, then inserts the head.
 * insert builds new cells rather than changing old ones. Each call to either adds one to the
 * shared static counter.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion3;

public class Cons implements List {

    int hd;
    List tl;
    public static int counter = 0;

    Cons(int hd, List tl) {
        this.hd = hd;
        this.tl = tl;
    }

    public List sort() {
        counter++;
        return tl.sort().insert(hd);
    }

    public List insert(int v) {
        counter++;
        // Ties go in front of hd, so inserting a value equal to hd stops here.
        if (v <= hd) {
            return new Cons(v, this);
        } else {
            return new Cons(hd, tl.insert(v));
        }
    }

    public String toString() {
        return "Cons(" + hd + "," + tl.toString() + ")";
    }
}
