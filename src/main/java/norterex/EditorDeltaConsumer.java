/*
 * Adapts an SvnEditor to the delta consumer interface, so a delta generator can stream a file's
 * text delta straight into the editor: each of the three calls passes its arguments on unchanged
 * and returns what the editor returns.
 */
package norterex;

import java.io.OutputStream;

import org.tmatesoft.svn.core.io.ISVNDeltaConsumer;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Hands a delta generator's windows on to an SvnEditor.
 */
public class EditorDeltaConsumer implements ISVNDeltaConsumer {

    private final SvnEditor editor;

    public EditorDeltaConsumer(SvnEditor editor) {
        this.editor = editor;
    }

    @Override
    public void applyTextDelta(String path, String baseChecksum) {
        editor.applyTextDelta(path, baseChecksum);
    }

    @Override
    public OutputStream textDeltaChunk(String path, SVNDiffWindow window) {
        return editor.textDeltaChunk(path, window);
    }

    @Override
    public void textDeltaEnd(String path) {
        editor.textDeltaEnd(path);
    }
}
