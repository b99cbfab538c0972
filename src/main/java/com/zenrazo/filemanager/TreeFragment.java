package com.zenrazo.filemanager;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 *  The tree fragment
 */
public class TreeFragment extends ListFragment implements View.OnClickListener{
    /**
     * Not final and reassigned in onAttach, so every use assumes the fragment is attached to a
     * MainActivity.
     */
    MainActivity mainActivity;
    /**
     * True while an expand or reload runs; the open and toggle listeners ignore taps while it is
     * set.
     */
    final AtomicBoolean busy = new AtomicBoolean(false);
    TreeAdapter treeAdapter;
    ProgressBar loadingBar;
    FileProvider currentStorage; // the current file provider
    /**
     * Always points at one of primaryItems, externalItems or cloudItems, so edits made through it
     * change that list too.
     */
    ArrayList currentItems;  // a list of tree nodes for current file provider
    int currentSource; // current file provider type: 1048577 primary, 1048578 external, 1048579 cloud
    private ArrayList primaryItems; // a list of tree nodes of primary storage
    private ArrayList externalItems; // a list of tree nodes of external storages
    private ArrayList cloudItems; // a list of tree nodes of cloud files
    private CopyManager storageManager;
    private TextView emptyView;
    private ImageButton driveButton, externalButton, switchListButton;
    private Drawable backIcon, forwardIcon;
    private boolean fileListVisible;
    /**
     * Shared by the recursive insertChildren calls so each inserted child lands right after the
     * one before it.
     */
    private int insertIndex;  // used to expand tree node
    private int paneType; // 1 = dual-pane, 0 = single-pane
    /**
     * Saved and restored under "curChoice".
     */
    private int selectedPosition = 0; // index of current selected tree node
    private int selectedColor;
    private int unselectedColor;
    String primaryLabel, externalLabel, cloudLabel;
    private BroadcastReceiver mediaReceiver;
    private View.OnClickListener openListener; // event listener for a button that opens a directory
    private View.OnClickListener toggleListener; // event listener for a button that expands or collapse a directory

    // A factory method that creates a TreeFragment instance
    public static TreeFragment newInstance(int paneType) {
        TreeFragment fragment = new TreeFragment();
        Bundle arg = new Bundle();
        arg.putInt("paneType", paneType);
        fragment.setArguments(arg);
        return fragment;
    }

    // Constructor
    public TreeFragment() {
        // These defaults are overwritten in onCreate for the primary and external labels;
        // cloudLabel keeps its default.
        selectedColor = Color.rgb(188, 0, 0);
        unselectedColor = Color.rgb(128, 128, 128);
        storageManager = CopyManager.getInstance();
        primaryLabel = "Primary Disk";
        externalLabel = "External Disk";
        cloudLabel = "Cloud Storage";

        // The receiver is registered in onResume and unregistered in onPause.
        mediaReceiver = new MediaMountReceiver(this);
        openListener = new OpenFolderListener(this);
        toggleListener = new ExpandToggleListener(this);
    }

    // Build tree node when navigate through a directory
    private TreeNode buildNode(int source, FileItem query, int depth, TreeNode parent) {
        // Returns null for a null item or an item with a null path.
        if (query != null && query.getPath() != null) {
            FileProvider storage = storageManager.getProvider(source);
            ArrayList children = storage.listFiles(query.getPath());
            // The node is expandable only if at least one child is a folder; other children are
            // not counted.
            boolean isExpandable = false;
            if (children != null && children.size() > 0) {
                for (Object child : children) {
                    if (((FileItem)child).isDirectory())  {
                        isExpandable = true;
                        break;
                    }
                }
            }
            // New nodes start collapsed; children are loaded later by expandNode.
            return new TreeNode(query.getPath(),
                    query.getName(),
                    depth,
                    parent,
                    isExpandable,
                    false);
        } else {
            return null;
        }
    }

    // collapse a tree node
    void collapseNode(TreeNode node) {
        // Collapsed and non-expandable nodes are left as they are.
        if (node.isExpandable() && node.isExpanded()) {
            node.setExpanded(false);
        } else {
            return;
        }
        // remove all child nodes that are consecutively below
        final ArrayList<TreeNode> toBeRemoved = new ArrayList<TreeNode>();
        // The list is flat and depth-first, so the node's descendants are the unbroken run of
        // deeper nodes right after it. For example, with the node at depth 1 on index 3, depths 2,
        // 3, 1 at indexes 4, 5, 6 remove only 4 and 5.
        for (int i = currentItems.indexOf(node) + 1; i < currentItems.size(); i++) {
            if (node.getDepth() < ((TreeNode) currentItems.get(i)).getDepth()) {
                toBeRemoved.add((TreeNode) currentItems.get(i));
            } else {
                break;
            }
        }
        // The node keeps its children list, so a later expand reuses it without asking the
        // provider again.
        currentItems.removeAll(toBeRemoved);
        treeAdapter.setItems(currentItems);
        treeAdapter.notifyDataSetChanged();
    }

    // Insert child nodes into array
    private void insertChildren(TreeNode node, boolean firstExpand) {
        // Pre-incrementing insertIndex places each child just after the previous one. Recursing
        // into expanded children keeps depth-first order. For a node at 2 with children A
        // (expanded, child A1) and B: A at 3, A1 at 4, B at 5.
        for (TreeNode child : node.getChildren()) {
            if (firstExpand) {
                child.setSelected(false);
            }
            currentItems.add(++insertIndex, child);
            if (child.isExpanded()) {
                insertChildren(child, firstExpand);
            }
        }
    }

    // enable or disable drive and external button
    void setButtonsEnabled(boolean enabled) {
        driveButton.setEnabled(enabled);
        externalButton.setEnabled(enabled);
    }

    // expand a tree node
    void expandNode(TreeNode node) {
        if (node.isExpandable() && !node.isExpanded()) {
            boolean firstExpand = false;
            // If any node is already selected, newly shown children are forced unselected so only
            // one node stays highlighted.
            for (Object anItem : currentItems) {
                if (((TreeNode)anItem).isSelected()) {
                    firstExpand = true;
                    break;
                }
            }
            // Set before the provider is queried. If no children come back, the node stays marked
            // expanded but shows nothing below it.
            node.setExpanded(true);

            // Children are fetched only on the first expand; after that the cached list is used.
            if (node.getChildren() == null || node.getChildren().size() == 0) {
                final ArrayList<TreeNode> nodeChildren = new ArrayList<TreeNode>();
                ArrayList childItems = currentStorage.listFiles(node.getPath());
                if (childItems == null || childItems.size() == 0) {
                    // stop the expand
                    return;
                }
                for (Object aChildItem : childItems) {
                    // Only children that are folders become tree nodes.
                    if (((FileItem)aChildItem).isDirectory()) {
                        TreeNode childNode = buildNode(currentSource, (FileItem) aChildItem, node.getDepth() + 1, node);
                        if (firstExpand) {
                            childNode.setSelected(false);
                        }
                        nodeChildren.add(childNode);
                    }
                }
                // sort the nodes in this level
                Collections.sort(nodeChildren, new NameComparator(this));
                node.setChildren(nodeChildren);
            }

            // Insertion starts right after the node's own index.
            insertIndex = currentItems.indexOf(node);
            insertChildren(node, firstExpand);
        } else {
            return;
        }
    }

    // Initialize the tree view
    private void initialize() {
        primaryItems = new ArrayList<TreeNode>();
        externalItems = new ArrayList<TreeNode>();
        cloudItems = new ArrayList<TreeNode>();
        // The primary list is shown first, and it fills in as nodes are added to primaryItems.
        currentItems = primaryItems;

        // initialize tree adapter with data set
        treeAdapter = new TreeAdapter(mainActivity, openListener, toggleListener);
        // The adapter needs openListener and toggleListener, which the constructor created.
        setListAdapter(treeAdapter);

        // start loading the provider by constructing and executing the task
        currentSource = 1048577;
        currentStorage = storageManager.getProvider(1048577);

        // The primary root is built at once here; external and cloud roots are filled by
        // LoadSourceTask.
        FileItem primaryRoot = currentStorage.getRoot();
        TreeNode primaryRootNode = buildNode(currentSource, primaryRoot, 0, null);
        primaryRootNode.setName(primaryLabel);
        // The root starts selected so the adapter can highlight it.
        primaryRootNode.setSelected(true); // select current tree item
        primaryItems.add(primaryRootNode);

        ArrayList children = currentStorage.listFiles(primaryRoot.getPath());
        if (children != null && children.size() > 0) {
            primaryRootNode.setExpandable(true);
            primaryRootNode.setExpanded(false);
            // this task will set primaryRootNode's children
            new ExpandNodeTask(this).execute(primaryRootNode);
        } else {
            primaryRootNode.setExpandable(false);
            primaryRootNode.setExpanded(false);
            treeAdapter.setItems(currentItems);
            treeAdapter.notifyDataSetChanged();
        }

        // run another 2 tasks to put roots of external and cloud storages into their array list
        new LoadSourceTask(this).execute(1048578);
        new LoadSourceTask(this).execute(1048579);

        // open the root of current storage in file list fragment
        if (paneType == 1) {
            // Single-pane mode does not open a list at start, because openPath would start a new
            // activity.
            openPath(primaryRootNode.getPath());
        }

        new DiskSpaceTask(this).execute(1048577);
    }

    // show status message when performing a long-lasting task: 65537 = not found, 65538 = loading
    void showStatus(int status) {
        // Both strings are read on every call; other status values leave the empty view unchanged.
        String not_found = mainActivity.getResources().getText(R.string.file_mgr_tree_directory_not_found).toString();
        String loading = mainActivity.getResources().getText(R.string.file_mgr_tree_directory_loading).toString();
        switch (status)
        {
            case 65537:
                emptyView.setText(not_found);
                emptyView.setTextColor(Color.GRAY);
                break;
            case 65538:
                emptyView.setText(loading);
                break;
            default:
                break;
        }
    }

    // once a external storage mounted, this method inserts it into array
    void addMountedFolder(String path) {
        // The path must name an existing directory; otherwise nothing is added.
        File volume = new File(path);
        if (volume != null && volume.exists() && volume.isDirectory()) {
            FileItem fileItem = new FileItem();
            fileItem.setPath(path);
            fileItem.setName(volume.getName());
            fileItem.setDirectory(true);

            // Requires externalItems to already hold its root at index 0, or get(0) throws.
            TreeNode node = buildNode(
                    1048578,
                    fileItem,
                    1, // depth is 1
                    (TreeNode) externalItems.get(0));  // parent is external storage root

            // Appended after all existing nodes rather than sorted among them.
            externalItems.add(node);

            // The adapter is refreshed only when the external list is on screen.
            if (currentSource == 1048578) {
                currentItems = externalItems;
                treeAdapter.setItems(currentItems);
                treeAdapter.notifyDataSetChanged();
            }
        }
    }

    // switch current storage to new one, from local disk to external disk or vice versa
    void switchDataSource(int source) {
        // An unknown source only logs; the previous list, source and provider stay in place.
        switch (source) {
            case 1048577:
                currentItems = primaryItems;
                currentSource = 1048577;
                currentStorage = storageManager.getProvider(currentSource);
                highlightSource(currentSource);
                break;
            case 1048578:
                currentItems = externalItems;
                currentSource = 1048578;
                currentStorage = storageManager.getProvider(currentSource);
                highlightSource(currentSource);
                break;
            case 1048579:
                currentItems = cloudItems;
                currentSource = 1048579;
                currentStorage = storageManager.getProvider(currentSource);
                highlightSource(currentSource);
                break;
            default:
                Log.e("FileManager", "switchDataSource : unknow datasource");
                break;
        }

        // A root that was never expanded is expanded by a task, and that task refreshes the
        // adapter. Otherwise the selection resets to the root at index 0.
        if (currentItems.size() > 0 && ((TreeNode)currentItems.get(0)).isExpandable() &&
                                      !((TreeNode)currentItems.get(0)).isExpanded()) {
            new ExpandNodeTask(this).execute((TreeNode)currentItems.get(0));
        } else {
            if (currentItems != null && currentItems.size() > 0) {
                for (Object anItem : currentItems) {
                    ((TreeNode)anItem).setSelected(false);
                }
                ((TreeNode)currentItems.get(0)).setSelected(true);
            }

            treeAdapter.setItems(currentItems);
            treeAdapter.notifyDataSetChanged();
        }
    }

    // the reverse of addMountedFolder, remove sub-directories of external storage
    void removeUnder(String path) {
        // Becomes true once, when the selected node is one of those removed.
        boolean needChangeDirectory = false;
        // remove the node from the data list
        final ArrayList<TreeNode> toBeRemoved = new ArrayList<TreeNode>();
        for (Object anItem : externalItems) {
            final TreeNode node = (TreeNode) anItem;
            // A plain string prefix test: every external node whose path begins with the given
            // path is removed.
            if (node.getPath().startsWith(path)) {
                toBeRemoved.add(node);
                if (node.isSelected() && !needChangeDirectory) {
                    // the selected node is removed, so the current directory has to change
                    needChangeDirectory = true;
                }
            }
        }
        // Removed in a second pass to avoid changing externalItems while iterating over it.
        for (Object anItem : toBeRemoved) {
            externalItems.remove(anItem);
        }
        if (currentSource == 1048578) {
            currentItems = externalItems;
            treeAdapter.setItems(currentItems);
            treeAdapter.notifyDataSetChanged();
        }

        // if pull out selected item, change directory for file list fragment below
        if (needChangeDirectory || currentItems.size() == 1) {
            if (paneType == 1) {
                openPath("");
            }
        }
    }

    // highlight selected storage icon
    private void highlightSource(int source) {
        switch (source) {
            case 1048577:
                driveButton.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                externalButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case 1048578:
                driveButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                externalButton.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case 1048579:
                driveButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                externalButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    // open a path in file list fragment, needs to differentiate single and dual pane mode
    void openPath(String path) {
        // Single-pane starts FileListActivity; dual-pane swaps the right panel in place.
        if (paneType != 1)  { // for single-pane mode
            Intent showList = new Intent();
            showList.setClass(mainActivity, FileListActivity.class);
            showList.putExtra("source", currentSource);
            showList.putExtra("filePath", path);
            showList.putExtra("paneType", 0);
            showList.putExtra("internalDiskTotalSpace", mainActivity.getInternalDiskTotalSpace());
            showList.putExtra("internalDiskFreeSpace", mainActivity.getInternalDiskFreeSpace());
            showList.putExtra("externalDiskTotalSpace", mainActivity.getExternalDiskTotalSpace());
            showList.putExtra("externalDiskFreeSpace", mainActivity.getExternalDiskFreeSpace());
            mainActivity.startActivity(showList);
        } else { // for dual-pane mode
            // The final 1 tells the new FileListFragment it is in dual-pane mode.
            FileListFragment nextFrag = FileListFragment.newInstance(currentSource, path, 1);
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
            fragTransaction.replace(R.id.rightPanel, nextFrag);
            fragTransaction.commit();
        }
    }

    // reset certain storage source to initial state
    final void resetSource(int source) {
        FileItem sourceRoot = null;
        String name = null;
        ArrayList sourceList = null;

        switch (source) {
            case 1048577:
                sourceRoot = storageManager.getProvider(1048577).getRoot();
                primaryItems.clear();
                name = primaryLabel;
                sourceList = primaryItems;
                break;
            case 1048578:
                sourceRoot = storageManager.getProvider(1048578).getRoot();
                externalItems.clear();
                name = externalLabel;
                sourceList = externalItems;
                break;
            case 1048579:
                sourceRoot = storageManager.getProvider(1048579).getRoot();
                cloudItems.clear();
                name = cloudLabel;
                sourceList = cloudItems;
                break;
            default:
                Log.e("FileManager", "reset unknown source");
                break;
        }

        TreeNode sourceRootNode = buildNode(source, sourceRoot, 0, null);
        sourceRootNode.setName(name);
        sourceRootNode.setExpanded(false);
        sourceRootNode.setSelected(true); // select current item
        sourceList.add(sourceRootNode);
    }

    // check whether external storage has changed, if so, reset external storage and lose current location
    private void checkSourceChanged(int source) {
        boolean somethingChanged = false;
        switch (source) {
            case 1048578:
                FileProvider storage = storageManager.getProvider(1048578);
                FileItem root = storage.getRoot();
                // check count and name
                ArrayList children = storage.listFiles(root.getPath());
                if (children != null && children.size() != 0) {
                    // check count
                    int level1Count = 0;
                    for (Object anItem : externalItems) {
                        if (((TreeNode)anItem).getDepth() == 1) {
                            level1Count++;
                        }
                    }
                    // count changed
                    if (level1Count != children.size()) {
                        somethingChanged = true;
                    } else {
                        // check names
                        for (Object child : children) {
                            boolean found = false;
                            for (Object anItem : externalItems) {
                                TreeNode node = (TreeNode) anItem;
                                // Each child's path is matched against node paths; a single
                                // unmatched child triggers a reload.
                                if (node.getPath().equals(((FileItem)child).getPath())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                somethingChanged = true;
                                break;
                            }
                        }
                    }
                } else {
                    // No children left but more than the root still listed means volumes were
                    // removed.
                    if (externalItems.size() > 1) {
                        somethingChanged = true;
                    }
                }

                if (somethingChanged) {
                    reloadSource(1048578);
                }
                break;
            default:
        }
    }

    /**
     * Returns the provider's getFreeSpace for the current storage's root in GiB. For example,
     * 5368709120 bytes / 1.073741824E9 = 5.0. Unknown sources give 0.
     */
    final double freeSpaceGb(int source) {
        double result = 0;
        switch (source) {
            case 1048577:
                FileProvider priProvider = storageManager.getProvider(1048577);
                result = priProvider.getFreeSpace(currentStorage.getRoot().getPath()) / 1.073741824E9;
                break;
            case 1048578:
                FileProvider extProvider = storageManager.getProvider(1048578);
                result = extProvider.getFreeSpace(currentStorage.getRoot().getPath()) / 1.073741824E9;
                break;
            case 1048579:
                FileProvider cloudProvider = storageManager.getProvider(1048579);
                result = cloudProvider.getFreeSpace(currentStorage.getRoot().getPath()) / 1.073741824E9;
                break;
        }
        return result;
    }

    /**
     * Returns the provider's getTotalSpace for the current storage's root, in GiB (bytes / 2^30).
     * Unknown sources give 0.
     */
    final double totalSpaceGb(int source) {
        double result = 0;
        switch (source) {
            case 1048577:
                FileProvider priProvider = storageManager.getProvider(1048577);
                result = priProvider.getTotalSpace(currentStorage.getRoot().getPath()) / 1.073741824E9;
                break;
            case 1048578:
                FileProvider extProvider = storageManager.getProvider(1048578);
                result = extProvider.getTotalSpace(currentStorage.getRoot().getPath()) / 1.073741824E9;
                break;
            case 1048579:
                FileProvider cloudProvider = storageManager.getProvider(1048579);
                result = cloudProvider.getTotalSpace(currentStorage.getRoot().getPath()) / 1.073741824E9;
                break;
        }
        return result;
    }

    // hide tree view when expanding the file list
    public void hideTree() {
        mainActivity.hideRightPanel();
    }

    // If current location is changed, this method expand and focus the corresponding node
    public void loadFolder(String path) {
        new TreeSelectTask(this).execute(path);
    }

    // show tree view when shrinking the file list
    public void showTree() {
        mainActivity.showRightPanel();
    }

    // reload everything for certain storage, disable the panel for a period of time
    public void reloadSource(int source) {
        // Only reloading the visible source blocks the tree listeners; other sources reload
        // without blocking them.
        if (source == currentSource) {
            busy.set(true);
        }
        new StorageScanTask(this).execute(source);
    }

    // if current location (which is in file list fragment) is changed, then highlight corresponding tree node
    public void onPathChanged(String path) {

        // for primary storage case
        if (currentSource == 1048577) {
            if (!path.startsWith(currentStorage.getRoot().getPath())) {
                onClick(externalButton);
            }
            loadFolder(path);
        } else if (currentSource == 1048578) {
            if (path.startsWith(((TreeNode)primaryItems.get(0)).getPath())) {
                onClick(driveButton);
            }
            loadFolder(path);
        }
    }

    // Life cycle method on activity creation
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before initialize, because ExpandNodeTask uses loadingBar and the
        // buttons in onPreExecute.
        emptyView = (TextView) getView().findViewById(android.R.id.empty);
        loadingBar = (ProgressBar) getView().findViewById(R.id.loading_tree);
        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setSelection(selectedPosition);
        list.setDivider(null);

        driveButton = (ImageButton)getView().findViewById(R.id.drive_btn);
        externalButton = (ImageButton)getView().findViewById(R.id.external_btn);
        switchListButton = (ImageButton)getView().findViewById(R.id.switchFileList_btn);
        driveButton.setOnClickListener(this);
        externalButton.setOnClickListener(this);
        // Single-pane mode hides the panel toggle. It is still tinted below, so the view must
        // exist in the layout.
        if (paneType == 0) {
            switchListButton.setVisibility(View.GONE);
        } else {
            switchListButton.setOnClickListener(this);
        }
        driveButton.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        externalButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
        switchListButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        fileListVisible = true;
        backIcon = mainActivity.getResources().getDrawable(R.drawable.ic_menu_back);
        forwardIcon = mainActivity.getResources().getDrawable(R.drawable.ic_menu_forward);

        // initialize the adapter and list for current file provider
        initialize();
    }

    // Life cycle method
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    // Button click event handlers
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switching the source first makes currentStorage the new provider, so the root opened
            // below belongs to it.
            case R.id.drive_btn:
                //not highlighting current selected list item
                selectedPosition = 0;
                switchDataSource(1048577);
                new DiskSpaceTask(this).execute(1048577);

                // open the root path in list fragment
                if (paneType == 1) {
                    openPath(currentStorage.getRoot().getPath());
                }
                break;
            case R.id.external_btn:
                //not highlighting current selected list item
                selectedPosition = 0;

                switchDataSource(1048578);
                new DiskSpaceTask(this).execute(1048578);

                // open the root path in list fragment
                if (paneType == 1) {
                    openPath(currentStorage.getRoot().getPath());
                }
                break;
            case R.id.switchFileList_btn:
                if (fileListVisible) {
                    fileListVisible = false;
                    hideTree();
                    switchListButton.setImageDrawable(backIcon);
                } else {
                    fileListVisible = true;
                    showTree();
                    switchListButton.setImageDrawable(forwardIcon);
                }
                break;
            default:
                break;
        }

        // if items is empty, show the appropriate message
        if (currentItems == null || currentItems.size() == 0) {
            showStatus(65537);
        }
    }

    // Life cycle method: init fragment on creation
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            selectedPosition = savedInstanceState.getInt("curChoice", 0);
        }

        Context context = this.getActivity();
        primaryLabel = context.getString(R.string.navigation_primary_storage);
        externalLabel = context.getString(R.string.navigation_external_storage);
        // Arguments are set only by newInstance; without them getArguments() is null.
        paneType = getArguments().getInt("paneType");
    }

    // Life cycle method
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.treeview, container, false);
    }

    // Life cycle method
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Tree view's event listener when an list item is clicked
    // this is different from the button's click event
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.v("FileManager", "in TreeFragment onListItemClick. pos = " + position);
        selectedPosition = position;
    }

    // Life cycle method
    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        mainActivity.unregisterReceiver(mediaReceiver);
    }

    // Life cycle method
    @Override
    public void onResume() {
        super.onResume();

        // Picks up volumes added or removed while paused; only the external source is actually
        // checked.
        checkSourceChanged(currentSource);
        // if items is empty, show the appropriate message
        if (currentItems == null || currentItems.size() == 0) {
            showStatus(65537);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, so without this scheme the filter would match none
        // of them.
        intentFilter.addDataScheme("file");
        mainActivity.registerReceiver(mediaReceiver, intentFilter);
    }

    // Life cycle method
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.v("FileManager", "in TreeFragment onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
        // Save current choice so we can restore next time.
        savedInstanceState.putInt("curChoice", selectedPosition);
    }

    // Life cycle method
    @Override
    public void onStart() {
        super.onStart();
    }
}
