/*
 * Reads one commit's tree once, at construction, into a TreeIndex and answers queries for state
 * and children from that index. Content is fetched anew on each call with git cat-file.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * A Git commit's tree, read through git. A file of mode 100755 has svn:executable.
 */
public class SnapshotTree implements RepositoryTree {

    private final GitSession session;
    private final TreeIndex index;

    public SnapshotTree(GitSession session, String commit) {
        this.session = session;
        // The listing is recursive and NUL-separated, and -t keeps the tree entries themselves in
        // it, so directories get entries of their own.
        this.index = new TreeIndex(session.run("ls-tree", "-r", "-t", "-z", commit));
    }

    /**
     * The snapshot is the tree itself.
     */
    public SnapshotTree getSnapshot() {
        return this;
    }

    public TreeIndex getIndex() {
        return index;
    }

    @Override
    public NodeState getState(String path) {
        TreeIndex.Entry entry = index.get(path);
        if (entry == null) {
            // A path that is not in the index is reported as kind NONE with no properties, not as
            // null.
            return new NodeState(SVNNodeKind.NONE, null, Map.of(), this, path);
        }
        SVNNodeKind kind = switch (entry.type()) {
            case "tree" -> SVNNodeKind.DIR;
            case "blob" -> SVNNodeKind.FILE;
            default -> SVNNodeKind.UNKNOWN;
        };
        Map properties = entry.mode().equals("100755") ? Map.of(SVNProperty.EXECUTABLE, SVNPropertyValue.create("*")) : Map.of();
        // The second argument joins mode and object id, for example a blob of mode 100644 gives
        // "100644 " followed by its id, so a change of mode alone also changes it.
        return new NodeState(kind, entry.mode() + " " + entry.objectId(), properties, this, path);
    }

    @Override
    public List<String> getChildren(String path) {
        return index.getChildren(path);
    }

    @Override
    public InputStream openContent(String path) {
        // The path must be in the index; the bytes are read fully into memory before the stream is
        // returned.
        return new ByteArrayInputStream(session.runBinary(null, "cat-file", "blob", index.get(path).objectId()));
    }
}
