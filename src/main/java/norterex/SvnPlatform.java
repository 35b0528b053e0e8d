package norterex;

public final class SvnPlatform {

    private SvnPlatform() {
    }

    /**
     * The executable bit is kept unless Git's core.filemode is false (file systems without it).
     */
    public static boolean supportsExecutable(SvnConfig config) {
        return !"false".equalsIgnoreCase(config.getValue("core.filemode"));
    }
}
