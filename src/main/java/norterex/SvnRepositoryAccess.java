/*
 * Creates an SVNRepository for one fixed URL each time openRepository is called.
 */
package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Opens sessions to the SVN repository at a file:// URL.
 */
public class SvnRepositoryAccess {

    private final SVNURL url;

    public SvnRepositoryAccess(SVNURL url) {
        this.url = url;
    }

    public SVNRepository openRepository() {
        FSRepositoryFactory.setup();
        try {
            return SVNRepositoryFactory.create(url);
        } catch (SVNException e) {
            // A failure to create the repository comes out as the unchecked EditException.
            throw new EditException(e);
        }
    }
}
