package collections;

public final class Maps {
    // The hash-map capacity that holds n entries without a resize at the default load factor.
    public static int mapCapacity(int n) {
        return n < 3 ? n + 1 : (int) (n / 0.75f + 1.0f);
    }
}
