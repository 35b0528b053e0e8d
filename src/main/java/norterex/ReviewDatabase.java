package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The review database of a repository, kept in the repository itself: the ref refs/review/db
 * points at a commit whose tree holds the blob "entries" in java.util.Properties format. Every
 * change is a new commit on that ref. Review remotes are the git remotes named by the multi-valued
 * git config key review.remote.
 */
public class ReviewDatabase {

    static final String REF = "refs/review/db";
    private static final String BLOB = "entries";
    private static final String REMOTE_KEY = "review.remote\n";

    private final RepositoryContext repository;

    public ReviewDatabase(RepositoryContext repository) {
        this.repository = repository;
    }

    /**
     * Null when the repository has neither a review database nor a review remote.
     */
    public DatabaseConfiguration getConfiguration() {
        GitSession git = session(repository);
        Set remotes = new LinkedHashSet();
        for (String entry : git.run("config", "--list", "-z").split("\0")) {
            if (entry.startsWith(REMOTE_KEY)) {
                remotes.add(new ReviewRemote(entry.substring(REMOTE_KEY.length())));
            }
        }
        return remotes.isEmpty() && resolve(git, REF) == null ? null : new DatabaseConfiguration(remotes);
    }

    /**
     * Fetches the remote's database, if it has one, into the remote's tracking ref.
     */
    public static void prepareRemote(ReviewRemote remote, RepositoryContext repository) throws OperationException {
        try {
            GitSession git = session(repository);
            if (!git.run("ls-remote", remote.name(), REF).isEmpty()) {
                git.run("fetch", remote.name(), "+" + REF + ":" + remote.getTrackingRef());
            }
        } catch (GitException e) {
            throw failed(e);
        }
    }

    /**
     * Merges what prepareRemote fetched into the local database: per id the entry of the higher
     * revision wins. A database that holds the other's commit is left as it is, one whose commit the
     * other holds moves to it; otherwise the merge is a commit with both as parents, so that the
     * merged database can be pushed back. Returns whether the local entries changed.
     */
    public boolean fetch(ReviewRemote remote) throws OperationException {
        try {
            GitSession git = session(repository);
            String theirs = resolve(git, remote.getTrackingRef());
            String ours = resolve(git, REF);
            if (theirs == null || holds(git, ours, theirs)) {
                return false;
            }
            if (ours == null || holds(git, theirs, ours)) {
                git.run("update-ref", REF, theirs);
                return true;
            }
            Map entries = read(git, ours);
            boolean changed = false;
            for (ReviewEntry entry : (Collection<ReviewEntry>) read(git, theirs).values()) {
                ReviewEntry local = (ReviewEntry) entries.get(entry.getId());
                if (local == null || entry.revision > local.revision) {
                    entries.put(entry.getId(), entry);
                    changed = true;
                }
            }
            commit(git, entries, "Merge review database of " + remote, ours, theirs);
            return changed;
        } catch (GitException e) {
            throw failed(e);
        }
    }

    /**
     * The entries that are not deleted and match each set; an empty set matches any value.
     */
    public Collection query(Set ids, Set paths, Set scopes, Set categories, Predicate filter) {
        GitSession git = session(repository);
        List result = new ArrayList();
        for (ReviewEntry entry : (Collection<ReviewEntry>) read(git, resolve(git, REF)).values()) {
            if (!entry.deleted && matches(ids, entry.getId()) && matches(paths, entry.getPath()) && matches(scopes, entry.getScope().getRef()) && matches(categories, entry.category) && (filter == null || filter.test(entry))) {
                result.add(entry);
            }
        }
        return result;
    }

    public ReviewEntry create(Category category, EntryPath path, String text, Map properties) throws OperationException {
        ReviewEntry entry = new ReviewEntry(new EntryId(UUID.randomUUID().toString()), category.name(), path, text, properties, false);
        write(List.of(entry), "Create " + path);
        return entry;
    }

    /**
     * A null category keeps the entry's own.
     */
    public void update(ReviewEntry entry, Category category, EntryPath path, String text, Map properties) throws OperationException {
        write(List.of(new ReviewEntry(entry.getId(), category == null ? entry.category : category.name(), path, text, properties, false)), "Update " + path);
    }

    public void delete(Set entries, String message) throws OperationException {
        List deleted = new ArrayList();
        for (ReviewEntry entry : (Set<ReviewEntry>) entries) {
            deleted.add(new ReviewEntry(entry.getId(), entry.category, entry.getPath(), entry.text, entry.getProperties().values(), true));
        }
        write(deleted, message);
    }

    /**
     * Stores the changed entries, each one revision above the stored entry of its id, as one commit.
     */
    private void write(List changed, String message) throws OperationException {
        if (changed.isEmpty()) {
            return;
        }
        try {
            GitSession git = session(repository);
            String head = resolve(git, REF);
            Map entries = read(git, head);
            for (ReviewEntry entry : (List<ReviewEntry>) changed) {
                ReviewEntry stored = (ReviewEntry) entries.get(entry.getId());
                entry.revision = stored == null ? 1 : stored.revision + 1;
                entries.put(entry.getId(), entry);
            }
            commit(git, entries, message, head);
        } catch (GitException e) {
            throw failed(e);
        }
    }

    private static Map read(GitSession git, String commit) {
        Map entries = new LinkedHashMap();
        if (commit == null) {
            return entries;
        }
        Properties stored = new Properties();
        try {
            stored.load(new ByteArrayInputStream(git.runBinary(null, "cat-file", "blob", commit + ":" + BLOB)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map fieldsById = new HashMap();
        for (String key : stored.stringPropertyNames()) {
            int dot = key.indexOf('.');
            ((Map) fieldsById.computeIfAbsent(key.substring(0, dot), id -> new HashMap())).put(key.substring(dot + 1), stored.getProperty(key));
        }
        for (Map.Entry fields : (Set<Map.Entry>) fieldsById.entrySet()) {
            ReviewEntry entry = ReviewEntry.load((String) fields.getKey(), (Map) fields.getValue());
            entries.put(entry.getId(), entry);
        }
        return entries;
    }

    private static void commit(GitSession git, Map entries, String message, String... parents) {
        Properties stored = new Properties();
        for (ReviewEntry entry : (Collection<ReviewEntry>) entries.values()) {
            entry.store(stored);
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            stored.store(content, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String blob = new String(git.runBinary(content.toByteArray(), "hash-object", "-w", "--stdin"), StandardCharsets.UTF_8).trim();
        String tree = new String(git.runBinary(("100644 blob " + blob + "\t" + BLOB + "\n").getBytes(StandardCharsets.UTF_8), "mktree"), StandardCharsets.UTF_8).trim();
        List args = new ArrayList(List.of("commit-tree", tree, "-m", message));
        for (String parent : parents) {
            if (parent != null) {
                args.add("-p");
                args.add(parent);
            }
        }
        git.run("update-ref", REF, git.run((String[]) args.toArray(new String[0])).trim());
    }

    private static boolean matches(Set wanted, Object value) {
        return wanted.isEmpty() || wanted.contains(value);
    }

    /**
     * Whether commit is other or has it among its ancestors.
     */
    private static boolean holds(GitSession git, String commit, String other) {
        return commit != null && git.run("rev-list", "-n", "1", other, "^" + commit).isEmpty();
    }

    /**
     * The commit the ref points at, or null when there is no such ref.
     */
    static String resolve(GitSession git, String ref) {
        String commit = git.run("for-each-ref", "--format=%(objectname)", ref).trim();
        return commit.isEmpty() ? null : commit;
    }

    static GitSession session(RepositoryContext repository) {
        return new GitSession(repository.getDirectory());
    }

    static OperationException failed(GitException e) {
        return new OperationException("Git failed on the review database.", e.getMessage());
    }
}
