package norterex;

import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;

import com.syntevo.common.gui.ActionSpec;

/**
 * Content and labels of the branch tree: the nodes that the filter lets through, the current ref
 * in bold, and with a check model each ref's check state before its name.
 */
final class BranchTreeModel extends LabelProvider implements ITreeContentProvider, IFontProvider {

    private final RefCheckModel checkModel;
    private final NodeFilter filter;

    BranchTreeModel(RefCheckModel checkModel, NodeFilter filter) {
        this.checkModel = checkModel;
        this.filter = filter;
    }

    @Override
    public Object[] getElements(Object input) {
        return getChildren(input);
    }

    @Override
    public Object[] getChildren(Object node) {
        return ((BranchTreeNode) node).getChildren().stream()
                .filter(child -> filter.isVisible(((BranchTreeNode) child).getValue())).toArray();
    }

    @Override
    public Object getParent(Object node) {
        return ((BranchTreeNode) node).getParent();
    }

    @Override
    public boolean hasChildren(Object node) {
        return getChildren(node).length > 0;
    }

    @Override
    public String getText(Object node) {
        BranchNodeValue value = ((BranchTreeNode) node).getValue();
        if (checkModel != null && value instanceof RefItem ref) {
            return (checkModel.isChecked(ref) ? "[x] " : "[ ] ") + value;
        }
        return String.valueOf(value);
    }

    @Override
    public Font getFont(Object node) {
        boolean current = ((BranchTreeNode) node).getValue() instanceof RefItem ref && ref.isCurrent();
        return current ? JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT) : null;
    }

    /**
     * With a check model: toggling the check state of the selected refs; else null.
     */
    ActionSpec getRootAction() {
        if (checkModel == null) {
            return null;
        }
        return new ActionSpec("Toggle Check", refs -> {
            CheckStateChange change = new CheckStateChange();
            for (Object ref : (List) refs) {
                change.put(ref, !checkModel.isChecked((RefItem) ref));
            }
            checkModel.applyChange(change);
        });
    }
}
