/*
 * Table column titled 'Email' whose cell text is the user's email; ReviewUser.getEmail throws if
 * the email was never set.
 */
package norterex;

final class EmailColumn extends TextColumn {

    public EmailColumn() {
        super("Email");
    }

    public String getEmail(ReviewUser user) {
        if (user == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return user.getEmail();
    }

    @Override
    public String getText(Object item) {
        return getEmail((ReviewUser)item);
    }
}
