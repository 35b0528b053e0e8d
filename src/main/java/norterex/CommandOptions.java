package norterex;

public class CommandOptions {

    /**
     * Git-Flow's configuration is kept in the repository's own git config.
     */
    public ConfigLevel getConfigLevel() {
        return ConfigLevel.REPOSITORY;
    }
}
