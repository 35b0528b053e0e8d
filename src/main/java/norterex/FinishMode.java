/*
 * REBASE when the finish settings ask to rebase first, MERGE otherwise.
 */
package norterex;

public enum FinishMode {
    REBASE,
    MERGE
}
