package norterex;

import org.tmatesoft.svn.core.SVNException;

/**
 * An SVN edit or repository call failed.
 */
public class EditException extends RuntimeException {

    public EditException(SVNException cause) {
        super(cause.getMessage(), cause);
    }
}
