/*
 * How much a refresh covers; ALL is the only scope.
 */
package norterex;

public enum RefreshScope {
    ALL
}
