package norterex;

import java.util.Collections;
import java.util.Set;

import com.syntevo.common.gui.ListenerList;
import com.syntevo.common.gui.StateListener;

/**
 * The selected repository. Whoever changes or reloads it calls fireChanged, so that the actions
 * decide their enablement again.
 */
public class SelectionProvider extends ListenerList implements ActionContext {

    private final Repository repository;

    public SelectionProvider(Repository repository) {
        this.repository = repository;
    }

    public RepositoryInfo getRepositoryInfo() {
        return repository;
    }

    public Set getSelectedRepositories() {
        return Collections.singleton(repository);
    }

    /**
     * Also tells the listener at once, so that an action's enablement is known from the start.
     */
    public void addListener(StateListener listener) {
        add(listener);
        listener.stateChanged(this);
    }
}
