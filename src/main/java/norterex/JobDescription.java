package norterex;

/**
 * Names a scheduled job.
 */
public record JobDescription(String name) {
}
