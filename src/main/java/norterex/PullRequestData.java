package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The pull request a review entry describes, read from the entry's properties: "ref", "head",
 * "base", "heads" and "labels" (comma-separated), "authorEmail" and "authorTime".
 */
public final class PullRequestData {

    private final EntryProperties properties;

    private PullRequestData(EntryProperties properties) {
        this.properties = properties;
    }

    /**
     * Null when the entry has no "ref" property, that is, is no pull request.
     */
    public static PullRequestData from(ReviewEntry entry) {
        return entry.getProperties().get("ref") == null ? null : new PullRequestData(entry.getProperties());
    }

    public static PullRequestData require(ReviewEntry entry) {
        return (PullRequestData) Assert.notNull(from(entry));
    }

    public Signature getAuthor() {
        String time = properties.get("authorTime");
        return new Signature(properties.get("authorEmail"), time == null ? null : Long.valueOf(time));
    }

    public RefName getRef() {
        return new RefName(properties.get("ref"));
    }

    public CommitId getHeadCommit() {
        return commit("head");
    }

    public CommitId getBaseCommit() {
        return commit("base");
    }

    public List getHeadCommits() {
        List commits = new ArrayList();
        for (String hash : (List<String>) getList("heads")) {
            commits.add(new CommitId(hash));
        }
        return commits;
    }

    public List getLabels() {
        return getList("labels");
    }

    private CommitId commit(String name) {
        String hash = properties.get(name);
        return hash == null ? null : new CommitId(hash);
    }

    private List getList(String name) {
        return StringUtil.split(StringUtil.nullToEmpty(properties.get(name)), ",", false);
    }
}
