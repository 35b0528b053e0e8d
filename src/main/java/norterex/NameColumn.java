/*
 * Table column titled 'Name' whose cell text is the user's name, which may be null for a user
 * without one.
 */
package norterex;

final class NameColumn extends TextColumn {

    public NameColumn() {
        super("Name");
    }

    public String getName(ReviewUser user) {
        if (user == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return user.getName();
    }

    @Override
    public String getText(Object item) {
        return getName((ReviewUser)item);
    }
}
