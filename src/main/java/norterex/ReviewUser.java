/*
 * Holds one review user's email, name, contact and aliases, and converts between this form and
 * review database entries in the 'users' category. fromRemoteUsers builds a user from one or more
 * entries that share a path whose name is the email. save writes a user back, creating an entry
 * when the user has none and otherwise updating it only when some value differs. A user keeps the
 * entry it was read from, and save uses that entry to choose between creating and updating.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReviewUser {

    public static ReviewUser empty() {
        return new ReviewUser(null);
    }

    /**
     * Builds a user with no backing entry, so save will create a new entry for it; aliases are
     * added in the given order.
     */
    public static ReviewUser of(String email, String name, String contact, List aliases) {
        if (email == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (aliases == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        ReviewUser result = new ReviewUser(null);
        result.setName(name);
        result.setEmail(email);
        result.setContact(contact);
        result.aliases.addAll(aliases);
        return result;
    }

    /**
     * Needs a non-empty collection (an empty one fails at get(0)), and every entry must have the
     * same path directly under the root. Name, contact and the backing entry come from the entry
     * that sorts first by ReviewEntryComparator. Aliases are the union of every entry's
     * comma-separated 'aliases' property, deduplicated and sorted, e.g. 'al,bob' and 'bob,cy' give
     * [al, bob, cy].
     */
    public static ReviewUser fromRemoteUsers(Collection remoteUsers) {
        if (remoteUsers == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        List remoteUsersSorted = CollectionUtil.sort(remoteUsers, ReviewEntryComparator.INSTANCE);
        ReviewEntry remoteUser = (ReviewEntry)remoteUsersSorted.get(0);
        EntryPath remoteUserPath = (EntryPath)Assert.notNull(remoteUser.getPath());
        Assert.check(remoteUserPath.getParent().isRoot());
        EntryProperties remoteUserParams = remoteUser.getProperties();
        ReviewUser result = new ReviewUser(remoteUser);
        result.setEmail(remoteUserPath.getName());
        result.setName(remoteUserParams.get("name"));
        result.setContact(remoteUserParams.get("contact"));
        Set aliases = new HashSet();
        for (ReviewEntry currentRemoteUser : (Collection<ReviewEntry>) remoteUsers) {
            Assert.check(ObjectUtil.equal(currentRemoteUser.getPath(), remoteUserPath));
            aliases.addAll(StringUtil.split(StringUtil.nullToEmpty(currentRemoteUser.getProperties().get("aliases")), ",", false));
        }
        result.aliases.addAll(CollectionUtil.toSortedList(aliases));
        return result;
    }

    /**
     * Returns the entry that now holds the user. If the backing entry still reads back to equal
     * email, name, contact and aliases, nothing is written. Alias lists are compared as lists, so
     * a different order counts as a change. Otherwise the properties are rebuilt: name and contact
     * only when non-null, aliases joined with ',' only when the list is non-empty. The entry path
     * is the lowercased email.
     */
    public static ReviewEntry save(ReviewUser user, ReviewDatabase database) throws OperationException {
        if (user == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (database == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        ReviewEntry oldRemoteUser = user.remoteUser;
        if (oldRemoteUser != null) {
            ReviewUser storedUser = fromRemoteUsers(Collections.singletonList(oldRemoteUser));
            if (ObjectUtil.equal(user.email, storedUser.email) && ObjectUtil.equal(user.name, storedUser.name) && ObjectUtil.equal(user.contact, storedUser.contact) && ObjectUtil.equal(user.aliases, storedUser.aliases)) {
                return oldRemoteUser;
            }
        }
        Map newParams = new HashMap();
        if (user.name != null) {
            newParams.put("name", user.name);
        }
        if (user.contact != null) {
            newParams.put("contact", user.contact);
        }
        if (user.aliases.size() > 0) {
            StringBuilder joined = new StringBuilder();
            Iterator iterator = user.aliases.iterator();
            while (iterator.hasNext()) {
                String alias = (String)iterator.next();
                joined.append(alias);
                if (!iterator.hasNext()) continue;
                joined.append(",");
            }
            newParams.put("aliases", joined.toString());
        }
        if (oldRemoteUser == null) {
            // New users are created in the 'users' category, the same category ReviewUserList
            // queries.
            return database.create(Category.of("users"), EntryPath.of(user.email.toLowerCase()), "", newParams);
        }
        database.update(oldRemoteUser, null, EntryPath.of(user.email.toLowerCase()), "", newParams);
        return oldRemoteUser;
    }

    /**
     * Mutable list handed out by getAliases; callers such as AliasEditPage change it directly.
     */
    private final List aliases = new ArrayList();
    private String email;
    private String name;
    private String contact;
    /**
     * Entry this user was read from, or null for a user built by empty() or of().
     */
    private final ReviewEntry remoteUser;

    private ReviewUser(ReviewEntry remoteUser) {
        this.remoteUser = remoteUser;
    }

    /**
     * Throws IllegalStateException while no email has been set, as on a fresh empty() user.
     */
    public String getEmail() {
        if (this.email == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return this.email;
    }

    public void setEmail(String email) {
        if (email == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.email = email;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getAliases() {
        return this.aliases;
    }

    public String getContact() {
        return this.contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
