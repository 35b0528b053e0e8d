package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The entries of a Git tree by path, read from `git ls-tree -r -t -z`; "" is the tree itself.
 */
public class TreeIndex {

    private final Map<String, Entry> entries = new HashMap<>();
    private final Map<String, List<String>> children = new HashMap<>();

    public TreeIndex(String lsTreeOutput) {
        entries.put("", new Entry("040000", "tree", null));
        for (String line : lsTreeOutput.split("\0")) {
            int tab = line.indexOf('\t');
            if (tab < 0) {
                continue;
            }
            String[] fields = line.substring(0, tab).split(" ");
            String path = line.substring(tab + 1);
            entries.put(path, new Entry(fields[0], fields[1], fields[2]));
            int slash = path.lastIndexOf('/');
            children.computeIfAbsent(slash < 0 ? "" : path.substring(0, slash), key -> new ArrayList<>()).add(path.substring(slash + 1));
        }
    }

    /**
     * Hands every entry with its path to the visitor.
     */
    public void accept(BiConsumer<String, Entry> visitor) {
        entries.forEach(visitor);
    }

    public Entry get(String path) {
        return entries.get(path);
    }

    public List<String> getChildren(String path) {
        return children.getOrDefault(path, List.of());
    }

    /**
     * type is blob, tree or commit (a submodule).
     */
    public record Entry(String mode, String type, String objectId) {
    }
}
