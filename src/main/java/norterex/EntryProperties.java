package norterex;

import java.util.Map;

/**
 * The named string values of a review entry.
 */
public record EntryProperties(Map values) {

    public String get(String name) {
        return (String) values.get(name);
    }
}
