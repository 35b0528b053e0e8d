package norterex;

/**
 * The user cancelled an operation before it changed anything.
 */
public class CancelledException extends Exception {
}
