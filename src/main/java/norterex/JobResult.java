package norterex;

/**
 * What a job returns; nothing calls it.
 */
public interface JobResult {
}
