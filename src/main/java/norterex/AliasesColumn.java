/*
 * Table column that shows a review user's aliases as one string, in list order, separated by ', '.
 */
package norterex;

import java.util.Iterator;

final class AliasesColumn extends TextColumn {

    /**
     * ', ' is appended only between items, so [bob, al] becomes 'bob, al' and an empty list
     * becomes ''.
     */
    public static String joinAliases(ReviewUser user) {
        StringBuilder buf = new StringBuilder();
        Iterator iterator = user.getAliases().iterator();
        while (iterator.hasNext()) {
            String alias = (String)iterator.next();
            buf.append(alias);
            if (!iterator.hasNext()) continue;
            buf.append(", ");
        }
        return buf.toString();
    }

    public AliasesColumn() {
        super("Aliases");
    }

    public String formatAliases(ReviewUser user) {
        if (user == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return AliasesColumn.joinAliases(user);
    }

    @Override
    public String getText(Object item) {
        return formatAliases((ReviewUser)item);
    }
}
