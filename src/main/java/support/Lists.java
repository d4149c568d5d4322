/*
 * List helpers; listOf wraps one element in an immutable single-element list.
 */
package support;

import java.util.Collections;
import java.util.List;

/** List helpers. */
public final class Lists {
    private Lists() {
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
