package norterex;

import java.util.LinkedHashMap;

/**
 * Check states to apply to a RefCheckModel, by RefItem.
 */
public final class CheckStateChange extends LinkedHashMap {
}
