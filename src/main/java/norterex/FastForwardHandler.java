package norterex;

public interface FastForwardHandler {

    /**
     * Asked before the branch that is behind is fast-forwarded to its target; may cancel the operation.
     */
    boolean confirmFastForward(BranchRef branch, BranchRef target) throws CancelledException;
}
