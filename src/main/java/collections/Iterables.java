package collections;

import java.util.Collection;

public final class Iterables {
    // A collection's size; 10 as a first guess for any other iterable.
    public static int sizeOf(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
