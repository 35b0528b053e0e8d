package norterex;

import java.util.Map;

/**
 * The bridge's settings: the Git repository's configuration (GitSession.readConfig).
 */
public class SvnConfig {

    private final Map gitConfig;

    public SvnConfig(Map gitConfig) {
        this.gitConfig = gitConfig;
    }

    public String getValue(String key) {
        return (String) gitConfig.get(key);
    }
}
