/*
 * Holds the list of review users plus a case-insensitive lookup from each user's email, name and
 * aliases to that user. fromServer reads all 'users' entries, groups them by path name and turns
 * each group into a ReviewUser. deleteObsolete saves every local user, then deletes the remote
 * user entries that none of those saves returned. findMentionedUsers scans text for '@' mentions
 * and resolves them through the same lookup.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReviewUserList {

    private static final AppLogger LOG = AppLoggers.getLogger("norterex.core.review");
    private final List users;
    /**
     * Keys are lowercased; when two users share a key, the one later in the list wins because
     * later puts overwrite earlier ones.
     */
    private final Map usersByName;

    public static ReviewUserList empty() {
        return new ReviewUserList(new ArrayList());
    }

    /**
     * Keeps the given list as it is; the lookup is built once in the constructor, so later changes
     * to that list do not reach it.
     */
    public static ReviewUserList of(List users) {
        if (users == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return new ReviewUserList(users);
    }

    public static ReviewUserList fromServer(ReviewDatabase remote) {
        if (remote == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        MultiMap usersByPath = MultiMap.create();
        Collection remoteUsers = remote.query(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.singleton("users"), null);
        for (ReviewEntry remoteUser : (Collection<ReviewEntry>) remoteUsers) {
            EntryPath path = remoteUser.getPath();
            boolean invalid = path == null || path.isRoot();
            if (invalid) {
                LOG.debug("Invalid user path '" + path + "'.");
                continue;
            }
            usersByPath.put(path.getName(), remoteUser);
        }
        ArrayList users = new ArrayList();
        // Groups are handled in sorted key order, so the resulting list is ordered by path name.
        List keys = CollectionUtil.toSortedList(usersByPath.keySet());
        for (String key : (List<String>) keys) {
            users.add(ReviewUser.fromRemoteUsers(usersByPath.get(key)));
        }
        return new ReviewUserList(users);
    }

    /**
     * Every local user is saved first, which may create or update entries. Any remote user entry
     * not returned by a save is then deleted in a single call, so an empty local list deletes
     * every remote user.
     */
    public static void deleteObsolete(ReviewUserList local, ReviewDatabase remote) throws OperationException {
        if (local == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (remote == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        Set users = new HashSet(remote.query(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.singleton("users"), null));
        for (ReviewUser user : (List<ReviewUser>) local.users) {
            ReviewEntry remoteUser = ReviewUser.save(user, remote);
            users.remove(remoteUser);
        }
        remote.delete(users, "Delete obsolete users.");
    }

    /**
     * Letters or digits as Character.isLetterOrDigit defines them, or an underscore.
     */
    public static boolean isAliasChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * An empty alias counts as valid, since the loop has nothing to reject.
     */
    public static boolean isValidAlias(String alias) {
        if (alias == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        for (int i = 0; i < alias.length(); ++i) {
            char c = alias.charAt(i);
            if (ReviewUserList.isAliasChar(c)) continue;
            return false;
        }
        return true;
    }

    private ReviewUserList(List users) {
        this.users = users;
        this.usersByName = new HashMap();
        for (ReviewUser user : (List<ReviewUser>) users) {
            this.usersByName.put(user.getEmail().toLowerCase(), user);
            String name = user.getName();
            if (name != null) {
                this.usersByName.put(name.toLowerCase(), user);
            }
            List aliases = user.getAliases();
            for (String alias : (List<String>) aliases) {
                this.usersByName.put(alias.toLowerCase(), user);
            }
        }
    }

    public List getUsers() {
        return Collections.unmodifiableList(this.users);
    }

    public ReviewUser findUser(String name) {
        if (name == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return (ReviewUser)this.usersByName.get(name.toLowerCase());
    }

    public List findMentionedUsers(String text) {
        if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        ArrayList result = new ArrayList();
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) != '@') continue;
            for (int k = ++i; k <= text.length(); ++k) {
                if (k < text.length() && ReviewUserList.isAliasChar(text.charAt(k))) continue;
                String name = text.substring(i, k).toLowerCase();
                ReviewUser user = (ReviewUser)this.usersByName.get(name);
                if (user != null && !result.contains(user)) {
                    result.add(user);
                }
                i = k - 1;
                break;
            }
        }
        return result;
    }
}
