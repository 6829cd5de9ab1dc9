package ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2;

/**
 * An int value that equals only another PongValue with the same int and prints with an "o" prefix,
 * so o3 is not equal to i3.
 */
public class PongValue implements Value {
    private final int i;

    public PongValue(final int i) {
        this.i = i;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof PongValue) {
            return (this.i == ((PongValue) o).i);
        }
        return false;
    }

    @Override
    public String toString() {
        return "o" + this.i;
    }
}
