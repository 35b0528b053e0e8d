package norterex;

import java.io.InputStream;
import java.util.List;

/**
 * A tree of directories and files that TreeDiffVisitor compares, addressed by '/'-separated
 * paths ("" is the top).
 */
public interface RepositoryTree {

    /**
     * The state of the node at the path; one that does not exist when the tree has none there.
     */
    NodeState getState(String path);

    /**
     * The names of the directory's children; empty for anything else.
     */
    List<String> getChildren(String path);

    InputStream openContent(String path);
}
