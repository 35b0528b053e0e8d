/*
 * Walks two repository trees side by side from rootPath and turns their differences into calls on
 * subclass hooks. walk starts visit at the root with an empty relative path, depth 0 and the last
 * segment of rootPath as the name. visit compares the node kinds both trees report for one tree
 * path, fires a removal hook and then an addition or change hook, and recurses into the union of
 * both child lists. Children whose ids match in both trees are pruned before recursion, and one
 * ChangeEntry per node is shared by every hook called for it.
 */
package norterex;

import java.util.SortedSet;
import java.util.TreeSet;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;

/**
 * Compares two trees below rootPath, depth first in path order, and calls a hook for each
 * changed, added or removed node (the root always, as changed or added), then the leave hook of a
 * node after its children. Unchanged nodes are not visited; removed nodes get no children and no
 * leave hook; a node that is neither file nor directory gets only leaveOther. Hook paths are
 * relative to rootPath; ChangeEntry.getPath() is the tree path.
 */
public abstract class TreeDiffVisitor {

    /**
     * Absolute tree path of the compared root; each relative hook path is appended to it to read
     * node state.
     */
    private final String rootPath;

    protected TreeDiffVisitor(String rootPath) {
        this.rootPath = rootPath;
    }

    public void walk(RepositoryTree base, RepositoryTree current) throws UnexpectedStateException, SVNException {
        // The name is the text after the last slash, so "trunk/src" gives "src"; with no slash
        // lastIndexOf returns -1 and the whole path becomes the name.
        visit(base, current, "", rootPath.substring(rootPath.lastIndexOf('/') + 1), 0);
    }

    private void visit(RepositoryTree base, RepositoryTree current, String path, String name, int depth) throws UnexpectedStateException, SVNException {
        String treePath = SvnPaths.append(rootPath, path);
        NodeState baseState = base.getState(treePath);
        NodeState currentState = current.getState(treePath);
        SVNNodeKind baseKind = baseState.getKind();
        SVNNodeKind currentKind = currentState.getKind();
        ChangeEntry entry = new ChangeEntry(treePath, depth, base, current);
        // A kind change reports the base node as removed first, so a directory replaced by a file
        // yields dirRemoved and then fileAdded for the same path; any base kind other than DIR and
        // NONE is reported through fileRemoved.
        if (baseKind != currentKind && baseKind == SVNNodeKind.DIR) {
            dirRemoved(path, name, entry, baseState, currentState);
        } else if (baseKind != currentKind && baseKind != SVNNodeKind.NONE) {
            fileRemoved(path, name, entry, baseState, currentState);
        }
        if (currentKind == SVNNodeKind.DIR) {
            if (baseKind == SVNNodeKind.DIR) {
                dirChanged(path, name, entry, baseState, currentState);
            } else {
                dirAdded(path, name, entry, baseState, currentState);
            }
            // The TreeSet merges both child lists, sorted and without duplicates, so children
            // present only in base are visited too and get their removal hook.
            SortedSet<String> children = new TreeSet<>(current.getChildren(treePath));
            children.addAll(base.getChildren(treePath));
            for (String child : children) {
                String childTreePath = SvnPaths.append(treePath, child);
                // A child with equal ids in both trees is skipped together with its whole subtree.
                if (!ObjectUtil.equal(base.getState(childTreePath).getId(), current.getState(childTreePath).getId())) {
                    visit(base, current, SvnPaths.append(path, child), child, depth + 1);
                }
            }
            leaveDir(name, entry, baseState, currentState);
        } else if (currentKind == SVNNodeKind.FILE) {
            if (baseKind == SVNNodeKind.FILE) {
                fileChanged(path, name, entry, baseState, currentState);
            } else {
                fileAdded(path, name, entry, baseState, currentState);
            }
            leaveFile(name, entry, baseState, currentState);
        } else if (currentKind != SVNNodeKind.NONE) {
            leaveOther(name, entry, baseState, currentState);
        }
    }

    protected abstract void dirChanged(String path, String name, ChangeEntry entry, NodeState base, NodeState current);

    protected abstract void fileChanged(String path, String name, ChangeEntry entry, NodeState base, NodeState current) throws EditException, SVNException;

    protected abstract void dirAdded(String path, String name, ChangeEntry entry, NodeState base, NodeState current) throws UnexpectedStateException, SVNException;

    protected abstract void fileAdded(String path, String name, ChangeEntry entry, NodeState base, NodeState current) throws UnexpectedStateException, SVNException;

    protected abstract void dirRemoved(String path, String name, ChangeEntry entry, NodeState base, NodeState current);

    protected abstract void fileRemoved(String path, String name, ChangeEntry entry, NodeState base, NodeState current);

    protected abstract void leaveDir(String name, ChangeEntry entry, NodeState base, NodeState current) throws EditException;

    protected abstract void leaveFile(String name, ChangeEntry entry, NodeState base, NodeState current);

    protected abstract void leaveOther(String name, ChangeEntry entry, NodeState base, NodeState current);
}
