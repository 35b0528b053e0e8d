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

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Tree of ref groups and refs, rebuilt from the current settings through nodeLoader. When
 * changeHandler is null, the panel selects the current ref by default instead of auto-checking new
 * refs.
 */
final class BranchManagerPanel {
   private static final DebugLog log = DebugLogs.getLog("norterex.branchmanager");
   final com.syntevo.common.gui.ChangeListeners listeners = new com.syntevo.common.gui.ChangeListeners();
   private final com.syntevo.common.gui.HintPopup selectionRunner;
   private final BranchNodeSource nodeLoader;
   private final RefCheckModel changeHandler;
   private final Comparator nodeComparator;
   private final NodeFilter nodeFilter;
   private final BranchTreeNode rootNode;
   private com.syntevo.common.gui.ProgressOverlay toolbar;
   BranchTreeView treeView;
   private boolean busy;
   private boolean autoSelect;
   private Object settings;
   boolean refSorting;
   BranchTreeModel treeModel;

   public BranchManagerPanel(@NotNull final BranchNodeSource var1, final RefCheckModel var2, @NotNull final Comparator var3, @NotNull final NodeFilter var4) {
      super();
      this.selectionRunner = new com.syntevo.common.gui.HintPopup();
      this.autoSelect = true;
      this.nodeLoader = var1;
      this.changeHandler = var2;
      this.nodeComparator = var3;
      this.nodeFilter = var4;
      // changeHandler may be null. In that case no listener is registered, and rebuildTree skips
      // all check-state handling.
      if(var2 != null) {
         var2.addListener(new BranchManagerChangeListener(this));
      }

      // The root node is created once and kept. rebuildTree only replaces its children, so the
      // tree view always holds the same root object.
      this.rootNode = new BranchTreeNode(new RootNodeValue(null));
   }

   /**
    * Returns only selected nodes holding a RefItem; group nodes are skipped.
    */
   public List getSelectedItems() {
      ArrayList var1 = new ArrayList();
      Iterator var3 = this.treeView.getSelection().iterator();

      while(var3.hasNext()) {
         BranchTreeNode var2 = (BranchTreeNode)var3.next();
         BranchNodeValue var4 = var2.getValue();
         if(var4 instanceof RefItem) {
            var1.add((RefItem)var4);
         }
      }

      return var1;
   }

   /**
    * collectRefs keeps only RefGroup values, so this returns the selected groups.
    */
   public Set getSelectedRefs() {
      return this.collectRefs(this.treeView.getSelection());
   }

   /**
    * Looks only at the root's direct children, not deeper levels. Checks.notNull fails if no root
    * has been set yet.
    */
   public Set getSelectedSubtreeRefs() {
      return this.collectRefs(((BranchTreeNode)Checks.notNull(this.treeView.getRoot())).getChildren());
   }

   /**
    * Must run before any method that uses treeView, treeModel or toolbar, because those fields
    * stay null until here.
    */
   public Control createControl(@NotNull final Composite var1) {
      this.treeModel = new BranchTreeModel(this.changeHandler, this.nodeFilter);
      this.treeView = TreeViews.create(var1, false, new Point(100, 100), this.treeModel);
      this.treeView.enableMultiSelection();
      this.treeView.initLayout();
      this.treeView.setLinesVisible(false);
      TreeMenus.install(this.treeView, new BranchManagerMenuHandler(this));
      this.treeView.setRoot(this.rootNode);
      com.syntevo.common.gui.ProgressOverlayBuilder var2 = new com.syntevo.common.gui.ProgressOverlayBuilder();
      var2.setControl(this.treeView.getTreeControl());
      this.toolbar = var2.build();
      return this.treeView.getControl();
   }

   public void confirmAndRun(final ManagerAction var1, @NotNull final ActionHandler var2) {
      // At most one action: the list is empty when the model has no root action. The same list is
      // also handed to the confirm runner.
      List var4 = this.getRootRefs(this.treeModel.getRootAction());
      Iterator var3 = var4.iterator();

      while(var3.hasNext()) {
         UiAction var5 = (UiAction)var3.next();
         this.treeView.addAction(var5);
      }

      this.treeView.setDefaultAction((new com.syntevo.common.gui.ActionAdapter(this.treeView.getControl().getShell(), new BranchManagerConfirmRunner(this, var1, var2, var4))).create());
   }

   public void addAction(@NotNull final TreeAction var1) {
      this.treeView.addTreeAction(var1);
   }

   public void addNode(@NotNull final UiAction var1, @NotNull final com.syntevo.common.gui.ActionPlacement var2) {
      this.treeView.addPlacedAction(var1, var2);
   }

   public void addItem(@NotNull final TreeEntry var1) {
      this.treeView.addEntry(var1);
   }

   public boolean isExpandable() {
      return this.treeView.isExpandable();
   }

   /**
    * UI thread only, and only after createControl because toolbar is used. Repeating the current
    * value does nothing.
    */
   public void setBusy(final boolean var1) {
      com.syntevo.common.gui.UiThread.checkAccess();
      if(this.busy != var1) {
         this.busy = var1;
         if(var1) {
            this.toolbar.show(3);
         } else {
            this.toolbar.hide();
         }
      }

   }

   /**
    * Null settings yield an empty tree and re-arm autoSelect. Listeners fire after the rebuild, so
    * they see the new tree.
    */
   public void setSettings(final Object var1) {
      if(log.isDebugEnabled()) {
         log.debug("Settings content: " + var1);
      }

      this.settings = var1;
      this.rebuildTree();
      this.listeners.fireChanged(this);
   }

   public void refresh() {
      this.rebuildTree();
   }

   public void addChangeListener(final com.syntevo.common.gui.ChangeObserver var1) {
      this.listeners.add(var1);
   }

   public Control getControl() {
      return this.treeView.getTreeControl();
   }

   public void setTreeEnabled(final boolean var1) {
      this.treeView.setEnabled(var1);
   }

   public Object getSettings() {
      return this.settings;
   }

   public void bindPreferences(@NotNull final PreferenceSource var1, @NotNull final PreferenceNotifier var2) {
      this.refSorting = var1.isRefSorting();
      final RefSortingListener var3 = new RefSortingListener(this, var1);
      var2.addListener("settings.preferences.refSorting", var3);
      // Event type 12 is SWT.Dispose. The preference listener is unregistered when the tree
      // control goes away.
      this.treeView.getControl().addListener(12, new PreferenceDisposeListener(this, var2, var3));
   }

   /**
    * Uses the first group named var1 in breadth-first order. Returns false without showing
    * anything when no group matches.
    */
   public boolean selectBranchAndRun(@NotNull final String var1, @NotNull final String var2, @NotNull final Runnable var3) {
      List var5 = this.treeView.getSelection();
      Iterator var6 = this.collectAllNodes().iterator();

      while(var6.hasNext()) {
         BranchTreeNode var4 = (BranchTreeNode)var6.next();
         BranchNodeValue var7 = var4.getValue();
         if(!(var7 instanceof RefGroup) || !((RefGroup)var7).getName().equals(var1)) {
            continue;
         }

         boolean var8 = false;
         Iterator var9 = var5.iterator();

         while(var9.hasNext()) {
            BranchTreeNode var10 = (BranchTreeNode)var9.next();
            if(var10.getParent() == var4) {
               var8 = true;
               break;
            }
         }

         // only reveal the group if none of its children is selected already
         if(!var8) {
            this.treeView.reveal(var4);
            this.treeView.setExpanded(var4, true);
         }

         // The hint is shown even when the group was not revealed.
         this.selectionRunner.show(var2, 0, true, this.treeView.getControl(), var3);
         return true;
      }

      return false;
   }

   /**
    * Breadth-first walk that includes the root, listed first. A root with groups A and B, where A
    * holds ref a1, gives [root, A, B, a1]. Requires a root to be set.
    */
   final List collectAllNodes() {
      BranchTreeNode var1 = (BranchTreeNode)this.treeView.getRoot();
      LinkedList var2 = new LinkedList();
      var2.add(var1);

      ArrayList var3;
      for(var3 = new ArrayList(); var2.size() > 0; var3.add(var1)) {
         var1 = (BranchTreeNode)var2.remove(0);
         var2.addAll(var1.getChildren());
      }

      return var3;
   }

   private List getRootRefs(final com.syntevo.common.gui.ActionSpec var1) {
      return (List)(var1 == null?Collections.emptyList():Collections.singletonList((new RootRefAction(this, var1)).create()));
   }

   private Set collectRefs(final List var1) {
      HashSet var2 = new HashSet();
      Iterator var3 = var1.iterator();

      while(var3.hasNext()) {
         BranchTreeNode var4 = (BranchTreeNode)var3.next();
         BranchNodeValue var5 = var4.getValue();
         if(var5 instanceof RefGroup) {
            var2.add((RefGroup)var5);
         }
      }

      return var2;
   }

   private void updateSelection() {
      this.verifyNodesContained(this.collectAllNodes(), this.treeView.getSelection());
   }

   /**
    * Every selected node must be part of the current tree. Otherwise this throws, listing the keys
    * of both collections.
    */
   private void verifyNodesContained(Collection var1, final Collection var2) {
      if(!var1.containsAll(var2)) {
         StringBuilder var3 = new StringBuilder();
         var3.append("Selected nodes:");
         Iterator var6 = var2.iterator();

         BranchTreeNode var5;
         while(var6.hasNext()) {
            var5 = (BranchTreeNode)var6.next();
            var3.append("\n  ").append(var5.getKey().toString());
         }

         var3.append("\nnot contained in nodes:");
         Iterator var8 = var1.iterator();

         while(var8.hasNext()) {
            var5 = (BranchTreeNode)var8.next();
            var3.append("\n  ").append(var5.getKey().toString());
         }

         throw new ConsistencyException(var3.toString());
      }
   }

   /**
    * Rebuilds the whole tree from settings while keeping the selection. Nodes are replaced, so
    * selection is carried over by ref key, not by node identity.
    */
   final void rebuildTree() {
      // Snapshot of the old nodes and selection. It is checked here and compared later to find
      // added and removed nodes.
      List var1 = this.collectAllNodes();
      HashSet var2 = new HashSet();
      List var3 = this.treeView.getSelection();
      this.verifyNodesContained(var1, var3);

      Iterator var4 = var3.iterator();

      while(var4.hasNext()) {
         BranchTreeNode var7 = (BranchTreeNode)var4.next();
         BranchNodeValue var5 = var7.getValue();
         if(var5 instanceof RefItem) {
            var2.add(((RefItem)var5).getRefKey());
         }
      }

      this.treeView.refresh(true);
      HashSet var22 = new HashSet();
      HashSet var23 = new HashSet();
      // The finally block guarantees endUpdate even if loading content throws.
      this.treeView.beginUpdate();

      try {
         // Null settings give empty content, which clears the tree.
         BranchContent var17 = this.settings != null ? this.nodeLoader.loadContent(this.settings) : new BranchContent();
         ArrayList var18 = new ArrayList();
         ArrayList var19 = new ArrayList();
         Iterator var11 = var17.getGroups().iterator();

         while(var11.hasNext()) {
            RefGroup var12 = (RefGroup)var11.next();
            // refs without a group are shown directly below the root
            if(var12 == null) {
               Iterator var14 = var17.getRefs(var12, this.refSorting).iterator();

               while(var14.hasNext()) {
                  RefItem var13 = (RefItem)var14.next();
                  var19.add(var13);
               }

               continue;
            }

            var18.add(var12);
         }

         // Ungrouped refs come first in content order, followed by the groups sorted with
         // nodeComparator.
         List var9 = ListUtil.concat(new List[]{var19, ListUtil.sorted(var18, this.nodeComparator)});
         this.rootNode.setChildren(var9);
         // Refresh before collectByType so the new group nodes can be found under the root.
         this.treeView.refresh(true);
         var23.addAll(BranchTreeNode.collectByType(this.rootNode, RefItem.class));
         var22.addAll(BranchTreeNode.collectByType(this.rootNode, RefGroup.class));
         Iterator var27 = BranchTreeNode.collectByType(this.rootNode, RefGroup.class).iterator();

         while(var27.hasNext()) {
            BranchTreeNode var26 = (BranchTreeNode)var27.next();
            RefGroup var20 = (RefGroup)var26.getValue();
            List var21 = var17.getRefs(var20, this.refSorting);
            List var29 = this.nodeLoader.getGroupChildren(var20);
            // A group's refs come before the extra children supplied by nodeLoader.
            var26.setChildren(ListUtil.concat(new List[]{var21, var29}));
            var23.addAll(BranchTreeNode.collectByType(var26, RefItem.class));
         }

         // var23 holds every ref node, both top level and inside groups; each gets its own
         // children.
         Iterator var30 = var23.iterator();

         while(var30.hasNext()) {
            BranchTreeNode var32 = (BranchTreeNode)var30.next();
            RefItem var31 = (RefItem)var32.getValue();
            List var34 = this.nodeLoader.getRefChildren(var31);
            var32.setChildren(var34);
         }
      } finally {
         this.treeView.endUpdate();
      }

      this.treeView.refresh(true);
      this.updateSelection();
      List var9 = this.treeView.getSelection();
      Iterator var24 = var9.iterator();

      while(var24.hasNext()) {
         BranchTreeNode var28 = (BranchTreeNode)var24.next();
         BranchNodeValue var30 = var28.getValue();
         if(var30 instanceof RefItem) {
            var2.add(var30);
         }
      }

      // restore the selection of refs that were selected before the rebuild
      HashSet var10 = new HashSet(var9);
      Iterator var25 = var23.iterator();

      while(var25.hasNext()) {
         BranchTreeNode var31 = (BranchTreeNode)var25.next();
         if(var2.contains(((RefItem)var31.getValue()).getRefKey())) {
            var10.add(var31);
         }
      }

      // var15 holds nodes that appeared in the rebuild, and var37 holds nodes that disappeared.
      List var33 = this.collectAllNodes();
      HashSet var15 = new HashSet(var33);
      var15.removeAll(var1);
      HashSet var37 = new HashSet(var1);
      var37.removeAll(var33);
      // Applies only when nothing else is selected and exactly one node replaced exactly one
      // other. The new node is then selected if the replaced node was selected (a renamed ref).
      if(var10.isEmpty() && var15.size() == 1 && var37.size() == 1 && CollectionUtil.overlaps(var37, var3)) {
         var10.addAll(var15);
      }

      // The current ref is the default selection. It is used only without changeHandler, with
      // autoSelect set, and when nothing else is selected.
      BranchTreeNode var35 = this.findDefaultNode(var23);
      if(var10.isEmpty() && this.changeHandler == null && this.autoSelect && var35 != null) {
         var10.add(var35);
      }

      HashSet var36 = new HashSet();
      // Initial expansion from nodeLoader happens once per non-null settings. autoSelect is
      // cleared here and re-armed only when settings become null.
      if(this.settings != null && this.autoSelect) {
         this.autoSelect = false;
         Iterator var38 = var22.iterator();

         while(var38.hasNext()) {
            BranchTreeNode var42 = (BranchTreeNode)var38.next();
            if(this.nodeLoader.isInitiallyExpanded((RefGroup)var42.getValue())) {
               var36.add(var42);
            }
         }
      }

      // Groups containing a selected ref, the current ref, or an auto-checked ref are expanded as
      // well.
      HashSet var39 = new HashSet(var10);
      if(var35 != null) {
         var39.add(var35);
      }

      // a single newly added ref gets checked automatically
      if(this.changeHandler != null && var15.size() == 1 && var37.isEmpty()) {
         BranchTreeNode var40 = (BranchTreeNode)var15.iterator().next();
         BranchTreeNode var41 = (BranchTreeNode)var40.getParent();
         // The new node must be a ref whose parent is a group. It is checked only if not already
         // checked and nodeLoader marks the group for auto-check.
         if(var40.getValue() instanceof RefItem && var41 != null && var41.getValue() instanceof RefGroup) {
            RefItem var43 = (RefItem)var40.getValue();
            RefGroup var12 = (RefGroup)var41.getValue();
            boolean var44 = this.changeHandler.isChecked(var43);
            if(!var44 && this.nodeLoader.isAutoCheckGroup(var12)) {
               CheckStateChange var45 = new CheckStateChange();
               var45.put(var43, true);
               this.changeHandler.applyChange(var45);
               var39.add(var40);
            }
         }
      }

      Iterator var46 = var39.iterator();

      while(var46.hasNext()) {
         BranchTreeNode var49 = (BranchTreeNode)var46.next();
         BranchNodeValue var50 = var49.getValue();
         if(var50 instanceof RefItem) {
            BranchTreeNode var52 = (BranchTreeNode)var49.getParent();
            if(var52 != null) {
               var50 = var52.getValue();
               if(var50 instanceof RefGroup) {
                  var36.add(var52);
               }
            }
         }
      }

      // With null settings nothing is expanded or selected. An empty var10 leaves the view's
      // selection as it is.
      if(this.settings != null) {
         var46 = var36.iterator();

         while(var46.hasNext()) {
            BranchTreeNode var47 = (BranchTreeNode)var46.next();
            this.treeView.setExpanded(var47, true);
         }

         if(var10.size() > 0) {
            this.treeView.setSelection(var10);
         }
      } else {
         this.autoSelect = true;
      }

      // Runs the consistency check again against the rebuilt tree.
      this.updateSelection();
   }

   /**
    * Returns the first current ref in HashSet order, so the pick is unspecified if several
    * qualify. Returns null if none. Every node must hold a RefItem.
    */
   private BranchTreeNode findDefaultNode(final Set var1) {
      Iterator var2 = var1.iterator();

      while(var2.hasNext()) {
         BranchTreeNode var3 = (BranchTreeNode)var2.next();
         if(((RefItem)var3.getValue()).isCurrent()) {
            return var3;
         }
      }

      return null;
   }
}
