/*
 * Immutable int list whose sort and insert return new lists.
 */
package ch.usi.inf.sape.algoprof.example.sort.insertion3;

interface List {

    List sort();
    List insert(int v);
}
