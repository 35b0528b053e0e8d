// Stand-in for JGit's org.eclipse.jgit.util.CompareUtils: only what SvnUpdateEditor calls.
package org.eclipse.jgit.util;

import java.util.Objects;

public final class CompareUtils {

    private CompareUtils() {
    }

    /**
     * Whether both are null or equal.
     */
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
