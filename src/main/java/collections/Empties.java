/*
 * Holds one shared immutable empty list from Collections.emptyList.
 */
package collections;

import java.util.Collections;
import java.util.List;

public final class Empties {
    public static final List list = Collections.emptyList();

}
