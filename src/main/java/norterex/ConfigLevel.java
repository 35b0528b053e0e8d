package norterex;

public enum ConfigLevel {
    REPOSITORY("--local");

    /**
     * The option of git config that picks this level.
     */
    final String option;

    ConfigLevel(String option) {
        this.option = option;
    }
}
