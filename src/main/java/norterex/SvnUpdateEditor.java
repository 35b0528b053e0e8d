/*
 * Turns a tree diff walk into calls on an SvnEditor. Each file or directory that the
 * TreeDiffVisitor base reports as added, changed or removed becomes add, open, property,
 * text-delta or delete calls, with a progress report before each action. A path matched by the
 * filter enters the shared SkipState; every later add or change callback before its matching leave
 * enters it again, and leaveDir and leaveFile unwind it. Revisions come from getRevision, so the
 * same code serves edits rooted at rootPath or at targetName. A repository session is opened only
 * when dirAdded must check a path, and disconnect releases it.
 */
package norterex;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

public class SvnUpdateEditor extends TreeDiffVisitor {

    private final SvnEditor editor;
    private final String targetName;
    /**
     * The revision used for edits when targetName is null; targetRevision is used otherwise. It is
     * also the revision given to every progress report.
     */
    private final long revision;

    private final String rootPath;
    /**
     * Set by every add and delete and by any property or content change that is sent; opening a
     * node alone leaves it false.
     */
    private boolean modified;
    private final SvnConfig config;
    private final long targetRevision;
    /**
     * Maps a change path to its copy source, which is resolved under targetName or rootPath.
     */
    private final Map copyFromMap;
    private final PathFilter pathFilter;
    private final PropertyDiffer propertyDiffer;
    private final List ignoredPaths;
    private final List excludedPaths;
    private final List changedPaths;
    /**
     * Change paths of directories that dirAdded adds without consulting the repository.
     */
    private final SortedSet knownDirs;
    private final RepositoryTree targetTree;
    private final RepositoryTree sourceTree;
    private final SkipState skipState;
    private final SvnRepositoryAccess repositoryAccess;
    private ProgressReporter reporter;

    /**
     * Opened lazily by getRepository and closed by disconnect.
     */
    private SVNRepository session;

    /**
     * Only stores the collaborators; modified starts false and no repository session exists yet.
     */
    public SvnUpdateEditor(SvnConfig config, SvnRepositoryAccess repositoryAccess, SvnEditor editor, String rootPath, String targetName, long revision, long targetRevision, Map copyFromMap,
            SkipState skipState, PathFilter pathFilter, PropertyDiffer propertyDiffer,
            List ignoredPaths, List excludedPaths, List changedPaths, SortedSet knownDirs,
            RepositoryTree sourceTree, RepositoryTree targetTree, ProgressReporter reporter) {
        super(rootPath);
        this.repositoryAccess = repositoryAccess;
        this.rootPath = rootPath;
        this.editor = editor;
        this.targetName = targetName;
        this.revision = revision;
        this.config = config;
        this.targetRevision = targetRevision;
        this.copyFromMap = copyFromMap;
        this.pathFilter = pathFilter;
        this.propertyDiffer = propertyDiffer;
        this.ignoredPaths = ignoredPaths;
        this.excludedPaths = excludedPaths;
        this.changedPaths = changedPaths;
        this.knownDirs = knownDirs;
        this.sourceTree = sourceTree;
        this.targetTree = targetTree;
        this.reporter = reporter;
        this.skipState = skipState;
        this.modified = false;
    }

    @Override
    protected void dirChanged(String path, String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) {
        // When already skipping, enterSkipped is still called so that the later leaveSkipped in
        // leaveDir stays paired with it.
        if (!skipState.isSkipping()) {
            if (skipState.shouldSkip(pathFilter, change.getPath(), false)) {
                skipState.enterSkipped();
                return;
            }
        } else {
            skipState.enterSkipped();
            return;
        }

        // Depth 0 gets no openDir, and leaveDir applies the same test, so it gets no closeDir
        // either.
        if (change.getDepth() != 0) {
            reporter.report(revision, path, true, EditAction.OPEN_DIR, -1);
            editor.openDir(path, getRevision());
        }

        Map base = baseNode.getProperties();
        Map current = currentNode.getProperties();
        // This loop covers properties present in the base: a changed value is sent, and a removed
        // one is sent as null because current.get finds no entry.
        for (Iterator keys = base.keySet().iterator(); keys.hasNext();) {
            String propertyName = (String) keys.next();
            SVNPropertyValue baseValue = (SVNPropertyValue) base.get(propertyName);
            SVNPropertyValue currentValue = (SVNPropertyValue) current.get(propertyName);
            if (!Objects.equals(baseValue, currentValue)) {
                reporter.report(revision, path, true, EditAction.CHANGE_DIR_PROPERTY, -1);
                editor.changeDirProperty(propertyName, currentValue);
                modified = true;
            }
        }
        // This loop sends only properties that are new in the current node, so no property goes
        // out twice.
        for (Iterator keys = current.keySet().iterator(); keys.hasNext();) {
            String propertyName = (String) keys.next();
            if (!base.containsKey(propertyName)) {
                SVNPropertyValue currentValue = (SVNPropertyValue) current.get(propertyName);
                reporter.report(revision, path, true, EditAction.CHANGE_DIR_PROPERTY, -1);
                editor.changeDirProperty(propertyName, currentValue);
                modified = true;
            }
        }
    }

    @Override
    protected void fileChanged(String path, String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) throws EditException, SVNException {
        if (!skipState.isSkipping()) {
            if (skipState.shouldSkip(pathFilter, change.getPath(), false)) {
                skipState.enterSkipped();
                return;
            }
        } else {
            skipState.enterSkipped();
            return;
        }

        reporter.report(revision, path, true, EditAction.OPEN_FILE, -1);
        // openFile is sent even when nothing turns out to differ; closeFile is then always sent
        // with a checksum.
        editor.openFile(path, getRevision());
        Map base = baseNode.getProperties();
        Map current = currentNode.getProperties();
        for (Iterator keys = base.keySet().iterator(); keys.hasNext();) {
            String propertyName = (String) keys.next();
            // svn:executable is neither compared nor sent when SvnPlatform reports that the
            // configuration lacks executable support; the same rule holds in the loop below and in
            // fileAdded.
            if (propertyName.equals(SVNProperty.EXECUTABLE) && !SvnPlatform.supportsExecutable(config)) {
                continue;
            }
            SVNPropertyValue baseValue = (SVNPropertyValue) base.get(propertyName);
            SVNPropertyValue currentValue = (SVNPropertyValue) current.get(propertyName);
            if (!Objects.equals(baseValue, currentValue)) {
                reporter.report(revision, path, true, EditAction.CHANGE_FILE_PROPERTY, -1);
                editor.changeFileProperty(path, propertyName, currentValue);
                modified = true;
            }
        }
        for (Iterator keys = current.keySet().iterator(); keys.hasNext();) {
            String propertyName = (String) keys.next();
            if ((propertyName.equals(SVNProperty.EXECUTABLE) && !SvnPlatform.supportsExecutable(config)) || base.containsKey(propertyName)) {
                continue;
            }
            reporter.report(revision, path, true, EditAction.CHANGE_FILE_PROPERTY, -1);
            SVNPropertyValue currentValue = (SVNPropertyValue) current.get(propertyName);
            editor.changeFileProperty(path, propertyName, currentValue);
            modified = true;
        }

        ContentChecksum baseChecksum = baseNode.getChecksum();
        ContentChecksum currentChecksum = currentNode.getChecksum();
        String checksum;

        // Changed content sends a delta and uses the checksum the delta returns; unchanged content
        // uses a checksum computed from the base stream.
        if (isContentChanged(change.getPath(), baseChecksum, currentChecksum)) {
            reporter.report(revision, path, true, EditAction.CHANGE_FILE_CONTENT, -1);
            checksum = sendTextDelta(editor, path, change, baseChecksum, currentChecksum);
            modified = true;
        } else {
            checksum = computeBaseChecksum(change);
        }
        editor.closeFile(path, checksum);
    }

    @Override
    protected void dirAdded(String path, String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) throws UnexpectedStateException, SVNException {
        if (!skipState.isSkipping()) {
            if (skipState.shouldSkip(pathFilter, change.getPath(), false)) {
                skipState.enterSkipped();
                return;
            }
        } else {
            skipState.enterSkipped();
            return;
        }

        // Throws UnexpectedStateException when neither the base nor the current node exists.
        checkNodeExists(change.getPath(), copyFromMap, baseNode, currentNode);
        String sourcePath = (String) copyFromMap.get(change.getPath());
        long copyRevision = -1;

        // A copy source is joined under targetName, or rootPath when targetName is null, and
        // copied at the same revision the edit uses. Without a source, null and -1 are passed.
        if (sourcePath != null) {
            sourcePath = SvnPaths.append(targetName == null ? rootPath : targetName, sourcePath);
            copyRevision = getRevision();
        }

        // Depth 0 sends neither addDir nor openDir, yet its properties are still sent and modified
        // is still set.
        if (change.getDepth() > 0) {
            // Directories not known locally are added unless the repository already has a directory there.
            boolean add = knownDirs.contains(change.getPath());
            if (!add) {
                // This is the only call that needs the repository session. Anything other than an
                // existing directory at that path, including no node at all, leads to addDir.
                add = checkPath(path, getRevision()) != SVNNodeKind.DIR;
            }
            if (add) {
                reporter.report(revision, path, true, EditAction.ADD_DIR, -1);
                editor.addDir(path, sourcePath, copyRevision);
            } else {
                reporter.report(revision, path, true, EditAction.OPEN_DIR, -1);
                editor.openDir(path, getRevision());
            }
        }
        // Every property collected for the new node is sent, not just differences from a base, and
        // directories get no executable filter.
        Map changedProps = propertyDiffer.collectProperties(config, change.getPath(), currentNode);
        for (Iterator keys = changedProps.keySet().iterator(); keys.hasNext();) {
            reporter.report(revision, path, true, EditAction.CHANGE_DIR_PROPERTY, -1);
            String propertyName = (String) keys.next();
            SVNPropertyValue propertyValue = (SVNPropertyValue) changedProps.get(propertyName);
            editor.changeDirProperty(propertyName, propertyValue);
        }
        modified = true;
    }

    @Override
    protected void fileAdded(String path, String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) throws UnexpectedStateException, SVNException {
        if (!skipState.isSkipping()) {
            if (skipState.shouldSkip(pathFilter, change.getPath(), false)) {
                skipState.enterSkipped();
                return;
            }
        } else {
            skipState.enterSkipped();
            return;
        }

        checkNodeExists(change.getPath(), copyFromMap, baseNode, currentNode);
        String sourcePath = (String) copyFromMap.get(change.getPath());
        long copyRevision = -1;
        if (sourcePath != null) {
            sourcePath = SvnPaths.append(targetName == null ? rootPath : targetName, sourcePath);
            copyRevision = getRevision();
        }

        reporter.report(revision, path, true, EditAction.ADD_FILE, -1);
        editor.addFile(path, sourcePath, copyRevision);
        // As with directories, the full collected property set is sent, minus svn:executable where
        // the platform lacks support.
        Map changedProps = propertyDiffer.collectProperties(config, change.getPath(), currentNode);
        for (Iterator keys = changedProps.keySet().iterator(); keys.hasNext();) {
            String propertyName = (String) keys.next();
            if (propertyName.equals(SVNProperty.EXECUTABLE) && !SvnPlatform.supportsExecutable(config)) {
                continue;
            }
            reporter.report(revision, path, true, EditAction.CHANGE_FILE_PROPERTY, -1);
            SVNPropertyValue propertyValue = (SVNPropertyValue) changedProps.get(propertyName);
            editor.changeFileProperty(path, propertyName, propertyValue);
        }

        // A null base checksum makes sendTextDelta diff against an empty stream, so the whole
        // content is sent.
        String checksum = sendTextDelta(editor, path, change, null, currentNode.getChecksum());
        editor.closeFile(path, checksum);
        modified = true;
    }

    @Override
    protected void dirRemoved(String path, String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) {
        // Removals return without calling enterSkipped, whether they are filtered out or fall
        // inside a skipped region.
        if (!skipState.isSkipping()) {
            if (skipState.shouldSkip(pathFilter, change.getPath(), false)) {
                return;
            }
        } else {
            return;
        }
        reporter.report(revision, path, true, EditAction.DELETE_DIR, -1);
        // deleteEntry serves both files and directories, using the revision from getRevision.
        editor.deleteEntry(path, getRevision());
        modified = true;
    }

    @Override
    protected void fileRemoved(String path, String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) {
        if (!skipState.isSkipping()) {
            if (skipState.shouldSkip(pathFilter, change.getPath(), false)) {
                return;
            }
        } else {
            return;
        }
        reporter.report(revision, path, true, EditAction.DELETE_FILE, -1);
        editor.deleteEntry(path, getRevision());
        modified = true;
    }

    @Override
    protected void leaveDir(String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) throws EditException {
        // Every enterSkipped made during the walk is undone here or in leaveFile; closeDir follows
        // the same non-zero depth test that dirChanged uses for openDir.
        if (skipState.isSkipping()) {
            skipState.leaveSkipped();
        } else if (change.getDepth() != 0) {
            editor.closeDir();
        }
    }

    @Override
    protected void leaveFile(String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) {
        if (skipState.isSkipping()) {
            skipState.leaveSkipped();
        }
    }

    @Override
    protected void leaveOther(String name, ChangeEntry change, NodeState baseNode, NodeState currentNode) {
        // The edit is aborted on the editor before UnsupportedOperationException is thrown.
        editor.abortEdit();
        throw new UnsupportedOperationException();
    }

    public boolean isModified() {
        return modified;
    }

    private boolean isContentChanged(String file, ContentChecksum baseChecksum, ContentChecksum currentChecksum) {
        // Differing checksums decide the result at once; baseChecksum must be non-null here.
        if (!baseChecksum.equals(currentChecksum)) {
            return true;
        }
        // With equal checksums, the file still counts as changed when both trees are snapshots and
        // the entries at this path differ in mode or object id. Any other pair of trees reports no
        // change.
        if (sourceTree instanceof SnapshotTree && targetTree instanceof SnapshotTree) {
            TreeIndex sourceIndex = ((SnapshotTree) sourceTree).getSnapshot().getIndex();
            TreeIndex targetIndex = ((SnapshotTree) targetTree).getSnapshot().getIndex();
            EntryCollector sourceEntry = new EntryCollector();
            sourceIndex.accept(PathVisitors.forPath(file, sourceEntry));
            EntryCollector targetEntry = new EntryCollector();
            targetIndex.accept(PathVisitors.forPath(file, targetEntry));
            if (!Objects.equals(sourceEntry.getMode(), targetEntry.getMode())) {
                return true;
            }
            if (!Objects.equals(sourceEntry.getObjectId(), targetEntry.getObjectId())) {
                return true;
            }
            return false;
        }
        return false;
    }

    private String sendTextDelta(SvnEditor editor, String file, ChangeEntry change,
            ContentChecksum baseChecksum, ContentChecksum currentChecksum) throws SVNException {
        InputStream source = null;
        InputStream target = null;
        try {
            // Stream 1 is the delta target and stream 0 its source, the same numbering
            // computeBaseChecksum uses for the base.
            target = change.openContent(1);
            SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator();
            if (baseChecksum != null) {
                source = change.openContent(0);
                // The base checksum is recomputed from a second base stream instead of being taken
                // from baseChecksum, and applyTextDelta is sent before any delta data.
                editor.applyTextDelta(file, computeBaseChecksum(change));
                // With checksum computation enabled, sendDelta returns the checksum of the target
                // content, which the callers pass to closeFile.
                return deltaGenerator.sendDelta(file, source, 0, target, new EditorDeltaConsumer(editor), true);
            }
            editor.applyTextDelta(file, null);
            // Without a base, the delta is built against SVNFileUtil.DUMMY_IN, an empty stream, so
            // the whole target goes out as new data.
            return deltaGenerator.sendDelta(file, SVNFileUtil.DUMMY_IN, 0, target, new EditorDeltaConsumer(editor), true);
        } finally {
            // Both streams are closed even when sending fails; source is still null when there was
            // no base.
            IOUtil.closeQuietly(source);
            IOUtil.closeQuietly(target);
        }
    }

    private void checkNodeExists(String path, Map copyFromMap, NodeState baseNode, NodeState currentNode) throws UnexpectedStateException {
        if (!baseNode.exists() && !currentNode.exists()) {
            throw new UnexpectedStateException("Shouldn't be executed, bug");
        }
    }

    /**
     * Example: with targetName "b", revision 5 and targetRevision 7, edits use 7; with a null
     * targetName they use 5.
     */
    private long getRevision() {
        return targetName == null ? revision : targetRevision;
    }

    // Returns the checksum of the base content.
    private String computeBaseChecksum(ChangeEntry change) {
        // Each call opens a fresh base stream and closes it even when computing fails.
        InputStream content = change.openContent(0);
        try {
            return ChecksumUtil.compute(content, false);
        } finally {
            IOUtil.closeQuietly(content);
        }
    }

    public void disconnect() {
        // Does nothing when no session is open; after a close, the next checkPath opens a new
        // session.
        if (session != null) {
            session.closeSession();
            session = null;
        }
    }

    private SVNRepository getRepository() {
        // The session is opened on first use and reused by later calls until disconnect.
        if (session == null) {
            session = repositoryAccess.openRepository();
        }
        return session;
    }

    private SVNNodeKind checkPath(String path, long rev) throws SVNException {
        return getRepository().checkPath(path, rev);
    }
}
