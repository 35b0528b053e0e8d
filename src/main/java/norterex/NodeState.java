package norterex;

import java.util.Map;

import org.tmatesoft.svn.core.SVNNodeKind;

/**
 * One side's node at a path: its kind (NONE when missing, UNKNOWN for neither file nor
 * directory), an id that changes with its content, and its SVN properties.
 */
public class NodeState {

    private final SVNNodeKind kind;
    private final String id;
    private final Map properties;
    private final RepositoryTree tree;
    private final String path;

    public NodeState(SVNNodeKind kind, String id, Map properties, RepositoryTree tree, String path) {
        this.kind = kind;
        this.id = id;
        this.properties = properties;
        this.tree = tree;
        this.path = path;
    }

    public boolean exists() {
        return kind != SVNNodeKind.NONE;
    }

    public SVNNodeKind getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public Map getProperties() {
        return properties;
    }

    /**
     * Reads the file's content.
     */
    public ContentChecksum getChecksum() {
        return new ContentChecksum(ChecksumUtil.compute(tree.openContent(path), true));
    }
}
