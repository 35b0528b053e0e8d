package norterex;

/**
 * Pushes the local review database to review remotes.
 */
public class ReviewPusher {

    private final RepositoryContext repository;

    public ReviewPusher(RepositoryContext repository) {
        this.repository = repository;
    }

    /**
     * Pushes when the local database differs from what was last fetched from the remote; returns
     * whether it pushed.
     */
    public boolean push(ReviewRemote remote) throws OperationException {
        try {
            GitSession git = ReviewDatabase.session(repository);
            String local = ReviewDatabase.resolve(git, ReviewDatabase.REF);
            if (local == null || local.equals(ReviewDatabase.resolve(git, remote.getTrackingRef()))) {
                return false;
            }
            git.run("push", remote.name(), ReviewDatabase.REF + ":" + ReviewDatabase.REF);
            git.run("update-ref", remote.getTrackingRef(), local);
            return true;
        } catch (GitException e) {
            throw ReviewDatabase.failed(e);
        }
    }
}
