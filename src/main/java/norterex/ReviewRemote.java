package norterex;

/**
 * A git remote that carries the review database; its database is fetched into a ref of its own.
 */
public record ReviewRemote(String name) {

    String getTrackingRef() {
        return "refs/review/remotes/" + name;
    }

    @Override
    public String toString() {
        return name;
    }
}
