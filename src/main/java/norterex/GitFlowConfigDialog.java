/*
 * Shows one row per Git-Flow key, a label and a field, filled from the seed, and on OK builds a
 * new GitFlowConfig from all fields. Row i edits GitFlowConfig.KEYS[i]. getConfig stays null until
 * OK was pressed.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.syntevo.common.gui.GuiContext;

/**
 * Edits the Git-Flow configuration: the two branches, chosen among the local branches or typed, and the prefixes.
 */
public class GitFlowConfigDialog extends Dialog {

    /**
     * Same order and length as GitFlowConfig.KEYS; the first two are branches and get combo boxes.
     */
    private static final String[] LABELS = {"Production branch:", "Development branch:", "Feature prefix:",
            "Release prefix:", "Hotfix prefix:", "Support prefix:", "Version tag prefix:"};

    private final GitFlowConfig seed;
    private final List branchNames;
    private final Control[] fields = new Control[LABELS.length];
    private GitFlowConfig config;

    /**
     * Without a seed the fields show git-flow's defaults.
     */
    public GitFlowConfigDialog(GitFlowConfig seed, List branchNames, GuiContext gui, DialogOwner owner) {
        super(owner.getShell());
        // A config built from an empty map holds every key at its default, so each field below
        // gets a value.
        this.seed = seed != null ? seed : new GitFlowConfig(Collections.emptyMap());
        this.branchNames = branchNames;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Configure Git-Flow");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;
        for (int i = 0; i < LABELS.length; i++) {
            new Label(area, SWT.NONE).setText(LABELS[i]);
            String value = (String) seed.getValues().get(GitFlowConfig.KEYS[i]);
            // Indexes 0 and 1 are the production and development branches: the combo lists local
            // branch names but accepts any typed text.
            if (i < 2) {
                Combo combo = new Combo(area, SWT.DROP_DOWN);
                for (Object name : branchNames) {
                    combo.add(((RefName) name).getShortName());
                }
                combo.setText(value);
                fields[i] = combo;
            } else {
                fields[i] = new Text(area, SWT.BORDER);
                ((Text) fields[i]).setText(value);
            }
            fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        return area;
    }

    @Override
    protected void okPressed() {
        Map values = new HashMap();
        for (int i = 0; i < fields.length; i++) {
            // Every key is put, so the new config takes no defaults: an emptied field stays empty.
            values.put(GitFlowConfig.KEYS[i], fields[i] instanceof Combo combo ? combo.getText() : ((Text) fields[i]).getText());
        }
        config = new GitFlowConfig(values);
        super.okPressed();
    }

    /**
     * The callback runs only when the dialog closed with OK, after config was set.
     */
    public void open(DialogCallback callback) {
        if (open() == OK) {
            callback.onOk();
        }
    }

    public GitFlowConfig getConfig() {
        return config;
    }
}
