/*
 * Copies any Iterable into a new ArrayList or a LinkedHashSet that keeps insertion order, or joins
 * its items as text.
 */
package collections;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

public final class Seqs {
    public static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    public static <T> Set<T> toSet(Iterable<T> items) {
        // Duplicates are dropped but first-seen order is kept: [b, a, b] gives [b, a].
        Set<T> set = new LinkedHashSet<>();
        items.forEach(set::add);
        return set;
    }

    // defaults is the mask of the arguments left at their defaults; a null separator is ", ".
    public static String joinToString(Iterable<?> items, CharSequence separator, int defaults) {
        StringJoiner joiner = new StringJoiner(separator != null ? separator : ", ");
        // String.valueOf turns a null item into "null", so [1, null] joins to "1, null".
        items.forEach(item -> joiner.add(String.valueOf(item)));
        return joiner.toString();
    }
}
