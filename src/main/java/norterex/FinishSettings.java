package norterex;

/**
 * The finish dialog's last choices. One object serves every repository, so it is its own provider.
 */
public class FinishSettings {

    boolean rebase;
    boolean keepBranch;

    public FinishSettings getSettings(Repository repository, DialogOwner owner) {
        return this;
    }
}
