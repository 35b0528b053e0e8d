/*
 * Shows refs and ref groups in a tree whose content is rebuilt from the current settings through
 * nodeSource on setSettings, on refresh and when listeners call rebuildTree. createControl builds
 * the view, the model and the progress overlay, and must run before any other method that uses
 * them. rebuildTree works in order: it records the old nodes and the selected ref keys, replaces
 * the root's children with ungrouped refs and sorted groups, fills in group and ref children, and
 * then restores selection. It also picks a default selection, applies the one-time initial
 * expansion, auto-checks a single new ref and expands the groups of the refs it shows.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.ActionAdapter;
import com.syntevo.common.gui.ActionPlacement;
import com.syntevo.common.gui.ActionSpec;
import com.syntevo.common.gui.ChangeListeners;
import com.syntevo.common.gui.ChangeObserver;
import com.syntevo.common.gui.HintPopup;
import com.syntevo.common.gui.ProgressOverlay;
import com.syntevo.common.gui.ProgressOverlayBuilder;
import com.syntevo.common.gui.UiThread;

/**
 * Tree of ref groups and refs, rebuilt from the current settings through nodeSource. When
 * checkModel is null, the panel selects the current ref by default instead of auto-checking new
 * refs.
 */
final class BranchManagerPanel {
   private static final DebugLog log = DebugLogs.getLog("norterex.branchmanager");
   /**
    * Fired by setSettings with this panel as the source, after the rebuild. addChangeListener adds
    * observers here.
    */
   final ChangeListeners listeners = new ChangeListeners();
   /**
    * A single popup, reused by every selectBranchAndRun call.
    */
   private final HintPopup hintPopup;
   private final BranchNodeSource nodeSource;
   private final RefCheckModel checkModel;
   private final Comparator nodeComparator;
   private final NodeFilter nodeFilter;
   /**
    * Created once and kept. rebuildTree replaces only its children, so the view keeps the same
    * root object.
    */
   private final BranchTreeNode rootNode;
   private ProgressOverlay progressOverlay;
   BranchTreeView treeView;
   private boolean busy;
   /**
    * Starts true. It allows the current ref to become the default selection and triggers the
    * one-time initial expansion. The first rebuild with non-null settings clears it, and a rebuild
    * with null settings sets it again.
    */
   private boolean autoSelect;
   /**
    * Passed to nodeSource.loadContent. Null means empty content, which clears the tree.
    */
   private Object settings;
   /**
    * Passed to every content.getRefs call in rebuildTree. bindPreferences sets it from the
    * preferences.
    */
   boolean refSorting;
   BranchTreeModel treeModel;

   public BranchManagerPanel(@NotNull final BranchNodeSource nodeSource, final RefCheckModel checkModel, @NotNull final Comparator nodeComparator, @NotNull final NodeFilter nodeFilter) {
      this.hintPopup = new HintPopup();
      this.autoSelect = true;
      this.nodeSource = nodeSource;
      this.checkModel = checkModel;
      this.nodeComparator = nodeComparator;
      this.nodeFilter = nodeFilter;
      // checkModel may be null. In that case no listener is registered, and rebuildTree skips
      // all check-state handling.
      if(checkModel != null) {
         checkModel.addListener(new BranchManagerChangeListener(this));
      }

      // The root exists before createControl so that the view can be given this same node there.
      this.rootNode = new BranchTreeNode(new RootNodeValue(null));
   }

   /**
    * Keeps only nodes whose value is a RefItem, in selection order, and skips group nodes and
    * others.
    */
   public List getSelectedItems() {
      ArrayList items = new ArrayList();
      Iterator nodes = this.treeView.getSelection().iterator();

      while(nodes.hasNext()) {
         BranchTreeNode node = (BranchTreeNode)nodes.next();
         BranchNodeValue value = node.getValue();
         if(value instanceof RefItem) {
            items.add(value);
         }
      }

      return items;
   }

   /**
    * collectGroups keeps only RefGroup values, so this returns the selected groups.
    */
   public Set getSelectedRefs() {
      return this.collectGroups(this.treeView.getSelection());
   }

   /**
    * Looks only at the direct children of the view's root and ignores the selection, so it returns
    * the top-level groups.
    */
   public Set getSelectedSubtreeRefs() {
      return this.collectGroups(((BranchTreeNode)Checks.notNull(this.treeView.getRoot())).getChildren());
   }

   /**
    * Must run before any method that uses treeView, treeModel or progressOverlay, because those
    * fields stay null until here.
    */
   public Control createControl(@NotNull final Composite parent) {
      this.treeModel = new BranchTreeModel(this.checkModel, this.nodeFilter);
      this.treeView = TreeViews.create(parent, false, new Point(100, 100), this.treeModel);
      this.treeView.enableMultiSelection();
      this.treeView.initLayout();
      this.treeView.setLinesVisible(false);
      TreeMenus.install(this.treeView, new BranchManagerMenuHandler(this));
      // The root is attached after the menu is installed. The overlay wraps the tree control so
      // that setBusy can cover it.
      this.treeView.setRoot(this.rootNode);
      ProgressOverlayBuilder overlayBuilder = new ProgressOverlayBuilder();
      overlayBuilder.setControl(this.treeView.getTreeControl());
      this.progressOverlay = overlayBuilder.build();
      return this.treeView.getControl();
   }

   /**
    * Adds zero or one root actions, depending on whether the model has a root action spec. The
    * same list goes to BranchManagerConfirmRunner, which becomes the default action.
    */
   public void confirmAndRun(final ManagerAction action, @NotNull final ActionHandler handler) {
      List rootActions = this.getRootActions(this.treeModel.getRootAction());
      Iterator actions = rootActions.iterator();

      while(actions.hasNext()) {
         UiAction rootAction = (UiAction)actions.next();
         this.treeView.addAction(rootAction);
      }

      this.treeView.setDefaultAction((new ActionAdapter(this.treeView.getControl().getShell(), new BranchManagerConfirmRunner(this, action, handler, rootActions))).create());
   }

   public void addAction(@NotNull final TreeAction action) {
      this.treeView.addTreeAction(action);
   }

   public void addNode(@NotNull final UiAction action, @NotNull final ActionPlacement placement) {
      this.treeView.addPlacedAction(action, placement);
   }

   public void addItem(@NotNull final TreeEntry entry) {
      this.treeView.addEntry(entry);
   }

   public boolean isExpandable() {
      return this.treeView.isExpandable();
   }

   /**
    * UI thread only, and only after createControl because progressOverlay is used. Repeating the current
    * value does nothing.
    */
   public void setBusy(final boolean busy) {
      UiThread.checkAccess();
      // The comparison makes sure the overlay is never shown twice or hidden twice in a row.
      if(this.busy != busy) {
         this.busy = busy;
         if(busy) {
            this.progressOverlay.show(SWT.CURSOR_APPSTARTING);
         } else {
            this.progressOverlay.hide();
         }
      }

   }

   public void setSettings(final Object settings) {
      if(log.isDebugEnabled()) {
         log.debug("Settings content: " + settings);
      }

      // Stores the settings before rebuilding, and notifies listeners only after the rebuild, so
      // observers see the new tree.
      this.settings = settings;
      this.rebuildTree();
      this.listeners.fireChanged(this);
   }

   public void refresh() {
      this.rebuildTree();
   }

   public void addChangeListener(final ChangeObserver listener) {
      this.listeners.add(listener);
   }

   public Control getControl() {
      return this.treeView.getTreeControl();
   }

   public void setTreeEnabled(final boolean enabled) {
      this.treeView.setEnabled(enabled);
   }

   public Object getSettings() {
      return this.settings;
   }

   /**
    * Uses treeView, so it must run after createControl. The sorting flag is read once here, and
    * RefSortingListener handles later changes.
    */
   public void bindPreferences(@NotNull final PreferenceSource preferences, @NotNull final PreferenceNotifier notifier) {
      this.refSorting = preferences.isRefSorting();
      final RefSortingListener sortingListener = new RefSortingListener(this, preferences);
      notifier.addListener(ReviewSettings.REF_SORTING, sortingListener);
      // The preference listener is unregistered when the tree control goes away.
      this.treeView.getControl().addListener(SWT.Dispose, new PreferenceDisposeListener(this, notifier, sortingListener));
   }

   /**
    * Uses the first group named groupName in breadth-first order. Returns false without showing
    * anything when no group matches.
    */
   public boolean selectBranchAndRun(@NotNull final String groupName, @NotNull final String hint, @NotNull final Runnable onClose) {
      // The selection is read once, before the search, and is used for the child check.
      List selection = this.treeView.getSelection();
      // collectAllNodes returns nodes breadth-first, so a matching group nearer the root wins over
      // a deeper one with the same name.
      Iterator nodes = this.collectAllNodes().iterator();

      while(nodes.hasNext()) {
         BranchTreeNode group = (BranchTreeNode)nodes.next();
         BranchNodeValue value = group.getValue();
         if(!(value instanceof RefGroup) || !((RefGroup)value).getName().equals(groupName)) {
            continue;
         }

         boolean childSelected = false;
         Iterator selected = selection.iterator();

         while(selected.hasNext()) {
            BranchTreeNode node = (BranchTreeNode)selected.next();
            // Only direct children count. A selected grandchild does not stop the group from being
            // revealed.
            if(node.getParent() == group) {
               childSelected = true;
               break;
            }
         }

         // only reveal the group if none of its children is selected already
         if(!childSelected) {
            this.treeView.reveal(group);
            this.treeView.setExpanded(group, true);
         }

         // The hint is shown even when a child is already selected, anchored to the tree control,
         // and onClose is passed to the popup.
         this.hintPopup.show(hint, SWT.NONE, true, this.treeView.getControl(), onClose);
         return true;
      }

      return false;
   }

   /**
    * Breadth-first walk from the view's root, including the root itself. For example, a root with
    * groups A and B, where A holds ref r, gives [root, A, B, r]. It needs the root that
    * createControl sets.
    */
   final List collectAllNodes() {
      LinkedList queue = new LinkedList();
      queue.add(this.treeView.getRoot());
      ArrayList nodes = new ArrayList();

      while(queue.size() > 0) {
         BranchTreeNode node = (BranchTreeNode)queue.remove(0);
         queue.addAll(node.getChildren());
         nodes.add(node);
      }

      return nodes;
   }

   private List getRootActions(final ActionSpec spec) {
      // A null spec gives no root action. Otherwise it gives a single action built by
      // RootRefAction.
      return spec == null?Collections.emptyList():Collections.singletonList((new RootRefAction(this, spec)).create());
   }

   /**
    * Returns a HashSet, so duplicate groups collapse and the order of nodes is not kept.
    */
   private Set collectGroups(final List nodes) {
      HashSet groups = new HashSet();
      Iterator iterator = nodes.iterator();

      while(iterator.hasNext()) {
         BranchTreeNode node = (BranchTreeNode)iterator.next();
         BranchNodeValue value = node.getValue();
         if(value instanceof RefGroup) {
            groups.add(value);
         }
      }

      return groups;
   }

   /**
    * Throws ConsistencyException when the view selects a node that is no longer in the tree.
    */
   private void verifySelection() {
      this.verifyNodesContained(this.collectAllNodes(), this.treeView.getSelection());
   }

   /**
    * The message lists every selected key and every node key, not just the missing ones.
    */
   private void verifyNodesContained(Collection nodes, final Collection selection) {
      if(!nodes.containsAll(selection)) {
         StringBuilder message = new StringBuilder();
         message.append("Selected nodes:");
         Iterator selected = selection.iterator();

         BranchTreeNode node;
         while(selected.hasNext()) {
            node = (BranchTreeNode)selected.next();
            message.append("\n  ").append(node.getKey().toString());
         }

         message.append("\nnot contained in nodes:");
         Iterator all = nodes.iterator();

         while(all.hasNext()) {
            node = (BranchTreeNode)all.next();
            message.append("\n  ").append(node.getKey().toString());
         }

         throw new ConsistencyException(message.toString());
      }
   }

   final void rebuildTree() {
      // Kept for the added and removed diff after the rebuild.
      List oldNodes = this.collectAllNodes();
      HashSet selectedKeys = new HashSet();
      List oldSelection = this.treeView.getSelection();
      // Fails before any change when the selection is already inconsistent.
      this.verifyNodesContained(oldNodes, oldSelection);

      Iterator selected = oldSelection.iterator();

      while(selected.hasNext()) {
         BranchTreeNode node = (BranchTreeNode)selected.next();
         BranchNodeValue value = node.getValue();
         // The selection is remembered by ref key, so it can be matched against the rebuilt ref
         // nodes later. Selected groups are not remembered.
         if(value instanceof RefItem) {
            selectedKeys.add(((RefItem)value).getRefKey());
         }
      }

      this.treeView.refresh(true);
      HashSet groupNodes = new HashSet();
      HashSet refNodes = new HashSet();
      // endUpdate sits in finally, so the view leaves update mode even if loadContent or
      // nodeSource throws.
      this.treeView.beginUpdate();

      try {
         BranchContent content = this.settings != null ? this.nodeSource.loadContent(this.settings) : new BranchContent();
         ArrayList groups = new ArrayList();
         ArrayList ungroupedRefs = new ArrayList();
         Iterator groupIterator = content.getGroups().iterator();

         while(groupIterator.hasNext()) {
            RefGroup group = (RefGroup)groupIterator.next();
            // refs without a group are shown directly below the root
            if(group == null) {
               // Called with a null group to get the refs that belong to no group.
               Iterator refIterator = content.getRefs(group, this.refSorting).iterator();

               while(refIterator.hasNext()) {
                  RefItem ref = (RefItem)refIterator.next();
                  ungroupedRefs.add(ref);
               }

               continue;
            }

            groups.add(group);
         }

         // Ungrouped refs come first, in content order, and groups follow in nodeComparator order.
         // For example, ungrouped [r1] and groups [B, A] with an alphabetical comparator give [r1,
         // A, B].
         List rootChildren = ListUtil.concat(new List[]{ungroupedRefs, ListUtil.sorted(groups, this.nodeComparator)});
         this.rootNode.setChildren(rootChildren);
         this.treeView.refresh(true);
         // At this point refNodes holds only the top-level refs. The loop below adds the refs
         // inside groups.
         refNodes.addAll(BranchTreeNode.collectByType(this.rootNode, RefItem.class));
         groupNodes.addAll(BranchTreeNode.collectByType(this.rootNode, RefGroup.class));
         Iterator groupNodeIterator = BranchTreeNode.collectByType(this.rootNode, RefGroup.class).iterator();

         while(groupNodeIterator.hasNext()) {
            BranchTreeNode groupNode = (BranchTreeNode)groupNodeIterator.next();
            RefGroup group = (RefGroup)groupNode.getValue();
            List refs = content.getRefs(group, this.refSorting);
            List extraChildren = this.nodeSource.getGroupChildren(group);
            // A group's refs come before the extra children supplied by nodeSource.
            groupNode.setChildren(ListUtil.concat(new List[]{refs, extraChildren}));
            // Includes any RefItem nodes among the extra children supplied by nodeSource.
            refNodes.addAll(BranchTreeNode.collectByType(groupNode, RefItem.class));
         }

         // refNodes holds every ref node, both top level and inside groups; each gets its own
         // children.
         Iterator refNodeIterator = refNodes.iterator();

         while(refNodeIterator.hasNext()) {
            BranchTreeNode refNode = (BranchTreeNode)refNodeIterator.next();
            RefItem ref = (RefItem)refNode.getValue();
            List refChildren = this.nodeSource.getRefChildren(ref);
            refNode.setChildren(refChildren);
         }
      } finally {
         this.treeView.endUpdate();
      }

      this.treeView.refresh(true);
      this.verifySelection();
      // The view's selection after the rebuild is the base that the restored refs are added to.
      List selection = this.treeView.getSelection();
      Iterator selectedIterator = selection.iterator();

      while(selectedIterator.hasNext()) {
         BranchTreeNode node = (BranchTreeNode)selectedIterator.next();
         BranchNodeValue value = node.getValue();
         if(value instanceof RefItem) {
            selectedKeys.add(value);
         }
      }

      // restore the selection of refs that were selected before the rebuild
      HashSet newSelection = new HashSet(selection);
      Iterator refNodeIterator = refNodes.iterator();

      while(refNodeIterator.hasNext()) {
         BranchTreeNode refNode = (BranchTreeNode)refNodeIterator.next();
         // Every ref node whose key was selected before is added. A key that now appears in
         // several places selects all of them.
         if(selectedKeys.contains(((RefItem)refNode.getValue()).getRefKey())) {
            newSelection.add(refNode);
         }
      }

      // addedNodes holds nodes that appeared in the rebuild, and removedNodes holds nodes that
      // disappeared.
      List newNodes = this.collectAllNodes();
      // Both differences compare the node collections from before and after the rebuild.
      HashSet addedNodes = new HashSet(newNodes);
      addedNodes.removeAll(oldNodes);
      HashSet removedNodes = new HashSet(oldNodes);
      removedNodes.removeAll(newNodes);
      // Applies only when nothing else is selected and exactly one node replaced exactly one
      // other. The new node is then selected if the replaced node was selected (a renamed ref).
      if(newSelection.isEmpty() && addedNodes.size() == 1 && removedNodes.size() == 1 && CollectionUtil.overlaps(removedNodes, oldSelection)) {
         newSelection.addAll(addedNodes);
      }

      // The current ref is the default selection. It is used only without checkModel, with
      // autoSelect set, and when nothing else is selected.
      BranchTreeNode defaultNode = this.findDefaultNode(refNodes);
      // Only applies when findDefaultNode found a current ref.
      if(newSelection.isEmpty() && this.checkModel == null && this.autoSelect && defaultNode != null) {
         newSelection.add(defaultNode);
      }

      HashSet expandedNodes = new HashSet();
      // Initial expansion from nodeSource happens once per non-null settings. autoSelect is
      // cleared here and re-armed only when settings become null.
      if(this.settings != null && this.autoSelect) {
         this.autoSelect = false;
         Iterator groupNodeIterator = groupNodes.iterator();

         while(groupNodeIterator.hasNext()) {
            BranchTreeNode groupNode = (BranchTreeNode)groupNodeIterator.next();
            if(this.nodeSource.isInitiallyExpanded((RefGroup)groupNode.getValue())) {
               expandedNodes.add(groupNode);
            }
         }
      }

      // Holds the nodes whose parent group should be expanded: the new selection, plus the current
      // ref even when it is not selected.
      HashSet shownNodes = new HashSet(newSelection);
      if(defaultNode != null) {
         shownNodes.add(defaultNode);
      }

      // a single newly added ref gets checked automatically
      if(this.checkModel != null && addedNodes.size() == 1 && removedNodes.isEmpty()) {
         BranchTreeNode addedNode = (BranchTreeNode)addedNodes.iterator().next();
         BranchTreeNode parent = addedNode.getParent();
         // The new node must be a ref whose parent is a group. It is checked only if not already
         // checked and nodeSource marks the group for auto-check.
         if(addedNode.getValue() instanceof RefItem && parent != null && parent.getValue() instanceof RefGroup) {
            RefItem ref = (RefItem)addedNode.getValue();
            RefGroup group = (RefGroup)parent.getValue();
            // Checked refs are left alone, so no change is applied for them.
            boolean checked = this.checkModel.isChecked(ref);
            if(!checked && this.nodeSource.isAutoCheckGroup(group)) {
               CheckStateChange change = new CheckStateChange();
               change.put(ref, true);
               this.checkModel.applyChange(change);
               // Added so that the group of the auto-checked ref gets expanded.
               shownNodes.add(addedNode);
            }
         }
      }

      Iterator nodes = shownNodes.iterator();

      while(nodes.hasNext()) {
         BranchTreeNode node = (BranchTreeNode)nodes.next();
         BranchNodeValue value = node.getValue();
         if(value instanceof RefItem) {
            // Only a ref directly under a group expands that group. Ancestors above the group are
            // not expanded.
            BranchTreeNode parent = node.getParent();
            if(parent != null) {
               value = parent.getValue();
               if(value instanceof RefGroup) {
                  expandedNodes.add(parent);
               }
            }
         }
      }

      // With null settings nothing is expanded or selected. An empty newSelection leaves the
      // view's selection as it is.
      if(this.settings != null) {
         nodes = expandedNodes.iterator();

         while(nodes.hasNext()) {
            BranchTreeNode group = (BranchTreeNode)nodes.next();
            this.treeView.setExpanded(group, true);
         }

         if(newSelection.size() > 0) {
            // Replaces the view's selection with newSelection, which already contains the
            // selection from after the rebuild.
            this.treeView.setSelection(newSelection);
         }
      } else {
         this.autoSelect = true;
      }

      // Final check that the selection set above is contained in the rebuilt tree.
      this.verifySelection();
   }

   /**
    * Returns the first ref node whose isCurrent is true, in HashSet iteration order, so with
    * several current refs the choice is not ordered. Returns null when none is current.
    */
   private BranchTreeNode findDefaultNode(final Set refNodes) {
      Iterator iterator = refNodes.iterator();

      while(iterator.hasNext()) {
         BranchTreeNode node = (BranchTreeNode)iterator.next();
         if(((RefItem)node.getValue()).isCurrent()) {
            return node;
         }
      }

      return null;
   }
}
