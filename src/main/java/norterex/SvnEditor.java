/*
 * Wraps an ISVNEditor so that each edit step is forwarded to it unchanged and any SVNException
 * comes out as EditException, which the methods here never declare. Calls pass through in the
 * order the caller makes them, and this class checks no order of its own. Every method but
 * textDeltaChunk goes through call with a lambda.
 */
package norterex;

import java.io.OutputStream;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * The edit target: passes each call on to an SVN editor (e.g. a commit editor) and throws its
 * failures as EditException.
 */
public class SvnEditor {

    private final ISVNEditor target;

    public SvnEditor(ISVNEditor target) {
        this.target = target;
    }

    public void openDir(String path, long revision) {
        call(() -> target.openDir(path, revision));
    }

    public void changeDirProperty(String name, SVNPropertyValue value) {
        call(() -> target.changeDirProperty(name, value));
    }

    public void closeDir() {
        call(target::closeDir);
    }

    public void addDir(String path, String copyFromPath, long copyFromRevision) {
        call(() -> target.addDir(path, copyFromPath, copyFromRevision));
    }

    public void openFile(String path, long revision) {
        call(() -> target.openFile(path, revision));
    }

    public void addFile(String path, String copyFromPath, long copyFromRevision) {
        call(() -> target.addFile(path, copyFromPath, copyFromRevision));
    }

    public void changeFileProperty(String path, String name, SVNPropertyValue value) {
        call(() -> target.changeFileProperty(path, name, value));
    }

    public void applyTextDelta(String path, String baseChecksum) {
        call(() -> target.applyTextDelta(path, baseChecksum));
    }

    /**
     * This step needs its own try because it returns the editor's stream, which the void EditCall
     * cannot pass back.
     */
    public OutputStream textDeltaChunk(String path, SVNDiffWindow window) {
        try {
            return target.textDeltaChunk(path, window);
        } catch (SVNException e) {
            throw new EditException(e);
        }
    }

    public void textDeltaEnd(String path) {
        call(() -> target.textDeltaEnd(path));
    }

    public void closeFile(String path, String checksum) {
        call(() -> target.closeFile(path, checksum));
    }

    public void deleteEntry(String path, long revision) {
        call(() -> target.deleteEntry(path, revision));
    }

    public void abortEdit() {
        call(target::abortEdit);
    }

    /**
     * The single place where an SVNException from a void edit step is turned into EditException.
     */
    private static void call(EditCall call) {
        try {
            call.run();
        } catch (SVNException e) {
            throw new EditException(e);
        }
    }

    /**
     * Like Runnable, but allowed to throw SVNException, which the lambdas that call the editor
     * need.
     */
    private interface EditCall {
        void run() throws SVNException;
    }
}
