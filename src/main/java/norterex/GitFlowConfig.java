package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Git-Flow's branches and prefixes, as the git config keys gitflow.branch.* and gitflow.prefix.* hold them.
 */
public final class GitFlowConfig {

    static final String[] KEYS = {"gitflow.branch.master", "gitflow.branch.develop", "gitflow.prefix.feature",
            "gitflow.prefix.release", "gitflow.prefix.hotfix", "gitflow.prefix.support", "gitflow.prefix.versiontag"};
    private static final String[] DEFAULTS = {"master", "develop", "feature/", "release/", "hotfix/", "support/", ""};

    private final Map values = new LinkedHashMap();

    /**
     * Keys missing from the config take git-flow's defaults.
     */
    GitFlowConfig(Map config) {
        for (int i = 0; i < KEYS.length; i++) {
            values.put(KEYS[i], config.containsKey(KEYS[i]) ? config.get(KEYS[i]) : DEFAULTS[i]);
        }
    }

    /**
     * Null when the config has no gitflow.* key.
     */
    public static GitFlowConfig load(Map config) {
        for (Object key : config.keySet()) {
            if (((String) key).startsWith("gitflow.")) {
                return new GitFlowConfig(config);
            }
        }
        return null;
    }

    /**
     * Both Git-Flow branches exist among the local branches.
     */
    public static boolean isValidFor(GitFlowConfig config, LoadedRepository refs) {
        boolean master = false;
        boolean develop = false;
        for (Object branch : refs.getLocalBranches()) {
            String name = ((LocalBranch) branch).getName().getShortName();
            master |= name.equals(config.values.get(KEYS[0]));
            develop |= name.equals(config.getDevelop());
        }
        return master && develop;
    }

    /**
     * The git config keys and their values.
     */
    Map getValues() {
        return values;
    }

    public String getDevelop() {
        return (String) values.get(KEYS[1]);
    }

    public String getFeaturePrefix() {
        return (String) values.get(KEYS[2]);
    }
}
