/*
 * An int value that equals only another PingValue with the same int and prints with an "i" prefix,
 * so i2 is not equal to o2.
 */
package ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2;

public class PingValue implements Value {
    private final int i;

    public PingValue(final int i) {
        this.i = i;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof PingValue) {
            return (this.i == ((PingValue) o).i);
        }
        return false;
    }

    @Override
    public String toString() {
        return "i" + this.i;
    }
}
