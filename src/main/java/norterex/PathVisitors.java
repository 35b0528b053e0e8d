package norterex;

import java.util.function.BiConsumer;

public final class PathVisitors {

    private PathVisitors() {
    }

    /**
     * The TreeIndex visitor that hands the entry at the path to the collector.
     */
    public static BiConsumer<String, TreeIndex.Entry> forPath(String path, EntryCollector collector) {
        return (entryPath, entry) -> {
            if (entryPath.equals(path)) {
                collector.collect(entry);
            }
        };
    }
}
