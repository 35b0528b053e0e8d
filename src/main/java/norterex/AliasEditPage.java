/*
 * Provides the dialog page for creating or editing one review user: name, email, aliases and
 * contact URI. createControl builds the four text fields, registers this page as their validator
 * and lays them out in a grid with two hint labels. loadItem fills the fields from an existing
 * user, validateItem rejects a user whose email and name match the entered ones, and applyItem
 * writes the field values into a user and hands it to a consumer. The fields exist only after
 * createControl has run, so the other methods depend on that call order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.syntevo.common.gui.Colors;
import com.syntevo.common.gui.Panels;
import com.syntevo.common.gui.WrappingLabel;

/**
 * Implements FieldValidator so that this one instance validates every field it registers in
 * createControl.
 */
final class AliasEditPage extends EditDialogPage implements FieldValidator {

    /**
     * All four fields are created in createControl and stay null until then.
     */
    private TextField nameField;
    private TextField emailField;
    private TextField aliasesField;
    private TextField contactField;

    /**
     * The super constructor receives the title first and the name third, with the fixed
     * instruction text as the page description.
     */
    public AliasEditPage(String name, String title, DialogListener listener) {
        if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        super(title, "Enter the user's name and email address (as used for Git), one or more space- or comma-separated aliases and optional contact details.", name, listener);
    }

    @Override
    public void validateField(InputField field) throws ValidationException {
        if (field == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (field == this.nameField || field == this.emailField) {
            Object value = ((OptionalTextField)this.emailField).getValue();
            if (value == null) {
                // Thrown without a message when the email field yields no value.
                throw new ValidationException();
            }
            this.updateState();
        } else if (field == this.aliasesField) {
            Object value = ((OptionalTextField)this.aliasesField).getValue();
            if (value == null) {
                throw new ValidationException("Enter at least one alias.");
            }
            // Each split alias must hold only letters, digits or underscores as
            // ReviewUserList.isValidAlias decides; the first offending alias is named, e.g. 'bo-b'
            // fails on the '-'.
            List aliases = AliasEditPage.splitAliases(this.aliasesField.getText());
            for (String currentAlias : (List<String>) aliases) {
                if (ReviewUserList.isValidAlias(currentAlias)) continue;
                throw new ValidationException("Alias '" + currentAlias + "' contains invalid characters.");
            }
        }
    }

    /**
     * Rejects when current has exactly the entered email (case-sensitive String.equals) and the
     * names are compatible, where a null name on either side counts as a match. E.g. a stored
     * 'bob@x' with no name against entered 'bob@x' named 'Bob' is a duplicate; an entered 'Bob@x'
     * is not.
     */
    protected void checkDuplicate(ReviewUser current) throws ValidationException {
        if (current == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        Object name = ((OptionalTextField)this.nameField).getValue();
        String email = this.emailField.getText();
        if (current.getEmail().equals(email) && (name == null || current.getName() == null || current.getName().equals(name))) {
            throw new ValidationException("There already exists another alias with the same name/email.");
        }
    }

    @Override
    protected void setInitialFocus() {
        this.nameField.setFocus();
    }

    /**
     * Aliases are shown joined with ', ' by AliasesColumn.joinAliases, so a user with [bob, al]
     * shows 'bob, al'.
     */
    protected void loadFields(ReviewUser current) {
        if (current == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.nameField.setText(current.getName());
        this.emailField.setText(current.getEmail());
        this.aliasesField.setText(AliasesColumn.joinAliases(current));
        this.contactField.setText(current.getContact());
    }

    /**
     * A null current means a new user, and ReviewUser.empty() is filled instead. consumer receives
     * the same instance that was filled.
     */
    protected void applyTo(ReviewUser current, ItemConsumer consumer) {
        if (current == null) {
            current = ReviewUser.empty();
        }
        current.setName(((OptionalTextField)this.nameField).getValue());
        current.setEmail(this.emailField.getText());
        // ReviewUser has no alias setter, so the list returned by getAliases is passed to
        // CollectionUtil.setAll together with the split field text.
        CollectionUtil.setAll(current.getAliases(), AliasEditPage.splitAliases(this.aliasesField.getText()));
        current.setContact(((OptionalTextField)this.contactField).getValue());
        consumer.accept(current);
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        Composite panel = Panels.createComposite(parent);
        this.nameField = TextField.create("Name", panel);
        this.emailField = TextField.create("Email", panel);
        this.aliasesField = TextField.create("Aliases", panel);
        this.contactField = TextField.create("Contact URI", panel);
        ValidationSupport validation = this.getValidation();
        validation.register(this.nameField, this);
        validation.register(this.emailField, this);
        validation.register(this.aliasesField, this);
        validation.register(this.contactField, this);
        LabelAligner aligner = LabelAligner.create();
        this.nameField.alignWith(aligner);
        this.emailField.alignWith(aligner);
        this.aliasesField.alignWith(aligner);
        this.contactField.alignWith(aligner);
        aligner.apply();
        // Five grid columns: fixed, gap, fill, gap, fixed. Rows run name, email, aliases, alias
        // hint, a row gap, contact, contact hint.
        GridBuilder grid = GridBuilder.create(panel);
        grid.addFixedColumn();
        grid.addGap();
        grid.addFillColumn();
        grid.addGap();
        grid.addFixedColumn();
        grid.add(this.nameField, grid.getColumn(), 0);
        grid.nextRow();
        grid.add(this.emailField, grid.getColumn(), 0);
        grid.nextRow();
        grid.add(this.aliasesField, grid.getColumn(), 0);
        grid.nextRow();
        grid.add(WrappingLabel.create("Aliases have to be alphanumeric and can be used in comments, like '@bob please check'.", Colors.getInstance().getHintColor(), 400, panel), grid.getColumn(), 2);
        grid.addRowGap();
        grid.add(this.contactField, grid.getColumn(), 0);
        grid.nextRow();
        grid.add(WrappingLabel.create("Contact URIs are the primary way to contact users through " + ProductInfo.getName() + ", e.g. 'mailto:bob@company.example' or 'skype:bob?chat'.", Colors.getInstance().getHintColor(), 400, panel), grid.getColumn(), 2);
        return panel;
    }

    /**
     * Splits with StringUtil.split on ", " and drops every element that StringUtil.trimToNull
     * turns into null. The result keeps input order, and no deduplication is done here.
     */
    private static List splitAliases(String aliases) {
        if (aliases == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        List result = new ArrayList();
        List aliasElements = StringUtil.split(aliases, ", ", false);
        for (String currentElement : (List<String>) aliasElements) {
            String currentAlias = StringUtil.trimToNull(currentElement);
            if (currentAlias == null) continue;
            result.add(currentAlias);
        }
        return result;
    }

    @Override
    protected void validateItem(Object item) throws ValidationException {
        checkDuplicate((ReviewUser)item);
    }

    @Override
    protected void applyItem(Object item, ItemConsumer consumer) {
        applyTo((ReviewUser)item, consumer);
    }

    @Override
    protected void loadItem(Object item) {
        loadFields((ReviewUser)item);
    }
}
