package norterex;

/**
 * How many levels of left-out nodes the walk is inside.
 */
public class SkipState {

    private int depth;

    public boolean isSkipping() {
        return depth > 0;
    }

    /**
     * Whether the filter leaves the path out; without a filter the answer is skipWithoutFilter.
     */
    public boolean shouldSkip(PathFilter filter, String path, boolean skipWithoutFilter) {
        return filter == null ? skipWithoutFilter : filter.excludes(path);
    }

    public void enterSkipped() {
        depth++;
    }

    public void leaveSkipped() {
        depth--;
    }
}
