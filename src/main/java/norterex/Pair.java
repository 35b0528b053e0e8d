/*
 * A pair of two values compared by value: equals and hashCode use both members, so pairs work as
 * map keys or set elements; only the first has a getter.
 */
package norterex;

import java.util.Objects;

public final class Pair {

    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Pair && Objects.equals(first, ((Pair) obj).first) && Objects.equals(second, ((Pair) obj).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
