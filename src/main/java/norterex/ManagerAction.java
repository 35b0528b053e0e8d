/*
 * An empty interface that types can implement as a marker.
 */
package norterex;

public interface ManagerAction {
}
