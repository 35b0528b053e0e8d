package norterex;

/**
 * The MD5 of a file's content in lowercase hex.
 */
public record ContentChecksum(String md5) {
}
