/*
 * Read access to the ref sorting preference.
 */
package norterex;

public interface PreferenceSource {

    boolean isRefSorting();
}
