package norterex;

import com.syntevo.common.gui.StateListener;

/**
 * An action on the selected repository. Its enablement is decided again whenever the selection
 * tells of a change.
 */
public abstract class RepositoryAction implements UiAction, StateListener {

    private final SelectionProvider selection;
    protected final AppContext context;
    private boolean enabled;

    protected RepositoryAction(SelectionProvider selection, AppContext context) {
        this.selection = selection;
        this.context = context;
    }

    protected abstract boolean isEnabled(ActionContext selection);

    protected abstract void perform(Object selection);

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void run() {
        perform(selection);
    }

    @Override
    public void stateChanged(Object source) {
        enabled = isEnabled(selection);
    }
}
