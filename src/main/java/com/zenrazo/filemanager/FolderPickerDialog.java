/*
 * Shows a dialog for picking a destination folder to move or copy the items selected in a
 * FileListFragment, browsing one of three storage sources as a tree. Each source keeps its tree as
 * a flat list of TreeNode rows in which an expanded node is followed by its deeper descendants,
 * and currentItems points at the list the adapter shows. onActivityCreated finds the views, then
 * initData builds the primary root and starts background tasks that expand nodes and load the
 * other sources. Row listeners and tasks share this fragment's package-visible fields, and save
 * hands dataSource and selectedPath to the file list fragment.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

// Data source ids: 1048577 = primary storage, 1048578 = external storage, 1048579 = cloud storage
public class FolderPickerDialog extends DialogFragment implements View.OnClickListener{
    
	/**
	 * Window size in pixels, set by resizeDialog and applied again in onResume; both stay 0 when
	 * the host is neither FileListActivity nor MainActivity.
	 */
	private int dialogWidth;
	private int dialogHeight;
	private WindowManager.LayoutParams layoutParams;
	
	/**
	 * Loaded from resources in onActivityCreated and read statically by FolderItemClickListener
	 * and TitleUpdateTask when they build the title.
	 */
	static String moveTitle;
	static String copyTitle;
	private static String moveButtonText;
    private static String copyButtonText;
    private static String nonSelectDirectoryMsg;
    
	/**
	 * Read from the arguments; only "move_action" and "copy_action" change the title, the save
	 * label and what save does.
	 */
	String action;
	TextView titleView;
	/**
	 * Id of the source on screen; save passes it to moveSelected or copySelected together with
	 * selectedPath.
	 */
	int dataSource;
	
	//UI 관력 객체
	private ImageButton driveButton;
	/**
	 * Package-visible so DataLoadingCheckTask can disable and re-enable them; btButton is made
	 * visible only for copy_action.
	 */
	ImageButton externalButton,btButton;
	Button saveButton,dismissButton;
	private ListView listView;
	ProgressBar loadingDialogProgress;
	ProgressBar treeLoadingProgress;
	
	private ArrayList driveItems;
	private ArrayList externalItems;
	private ArrayList cloudItems;
	/**
	 * Refers to one of the three source lists rather than a copy, so expanding or collapsing edits
	 * that source's list, and its tree is kept when switching away and back.
	 */
	ArrayList currentItems;
	
	TreeAdapter adapter;

	/**
	 * Insertion cursor for addChildNodes; expandNode sets it to the expanded node's row before
	 * inserting.
	 */
	private int currentIndex;
	private int selectedColor = Color.rgb(188, 0, 0); 
	private int unselectedColor = Color.rgb(128, 128, 128);
	
	/**
	 * Set by PickerExpandNodeTask while a node expands in the background. Both row click listeners
	 * ignore clicks while it is true.
	 */
	boolean busy = false;
	
	private CopyManager storageManager = CopyManager.getInstance();
    /**
     * Provider for dataSource, replaced by switchDataSource; expandNode lists children through it,
     * while createNode asks storageManager for the provider by id.
     */
    FileProvider repository;
    
    private String primaryDiskName = "Primary Disk";
    private String externalDiskName = "External Disk";
    private String cloudStorageName = "Cloud Storage";
    /**
     * Set only by FolderItemClickListener, so it is null until a row is tapped even though the
     * root starts marked selected; save then shows the no-directory message.
     */
    String selectedPath;
    
	/**
	 * The action goes into the arguments, which the framework restores when it re-creates the
	 * fragment; onActivityCreated reads it back.
	 */
	public static FolderPickerDialog newInstance(String action) {
	    FolderPickerDialog frag = new FolderPickerDialog();
	    Bundle args = new Bundle();
	    args.putString("action", action);
	    frag.setArguments(args);
	    return frag;
	}

	/**
	 * Ratios scale the host activity's screen size; for example, a width of 1080 with ratio 0.9
	 * gives 972 pixels.
	 */
	private void resizeDialog(float widthRatio,float heightRatio){
		layoutParams = getDialog().getWindow().getAttributes();
		
		if(getActivity() instanceof FileListActivity){
			dialogWidth = layoutParams.width = (int) (((FileListActivity)getActivity()).getScreenWidth() * widthRatio);
			dialogHeight = layoutParams.height = (int) (((FileListActivity)getActivity()).getScreenHeight() * heightRatio);
		}else if(getActivity() instanceof MainActivity){
			dialogWidth = layoutParams.width = (int) (((MainActivity)getActivity()).getScreenWidth() * widthRatio);
			dialogHeight = layoutParams.height = (int) (((MainActivity)getActivity()).getScreenHeight() * heightRatio);
		}else{
			Log.e("FileManager","Dialog is created by wrong activity !");
		}
	}

	/**
	 * Runs on a background thread from PickerLoadSourceTask. It replaces the source's list with a
	 * single collapsed, selected root node. dataSource must be one of the three ids.
	 */
	void loadDataSource(int dataSource){
		
		FileItem root = null;
		ArrayList items = null;
		String name = null;
		
		switch(dataSource){
		case 1048577:
			root = storageManager.getProvider(1048577).getRoot();
			driveItems.clear();
			items = driveItems;
			name = primaryDiskName;
			break;
		case 1048578:
			root = storageManager.getProvider(1048578).getRoot();
			externalItems.clear();
			items = externalItems;
			name = externalDiskName;
			break;
		case 1048579:
			root = storageManager.getProvider(1048579).getRoot();
			cloudItems.clear();
			items = cloudItems;
			name = cloudStorageName;
			break;
		default:
			Log.e("FileManager","reset unknown source");
			break;
		}
		
		// The root's folder listing happens here on the background thread and decides whether the
		// root can be expanded.
		TreeNode node = createNode(dataSource, root, 0, null);
		node.setName(name);
		// A collapsed, expandable root is what makes switchDataSource expand it in the background
		// on the first visit to this source.
		node.setExpanded(false);
		node.setSelected(true);
		items.add(node);
		
	}
	
	/**
	 * Returns null when item or its path is null. A node is expandable only if the listing has at
	 * least one folder. expandNode uses the same filter to build children.
	 */
	private TreeNode createNode(int source, FileItem item, int depth, TreeNode parent) {

		TreeNode node = null;
		if (item != null && item.getPath() != null) {
			// Check if node has children

			ArrayList children = storageManager.getProvider(source).listFiles(item.getPath());
			boolean hasChildren = false;
			
			// For example, a folder holding only two files gets hasChildren false, so it is not
			// expandable and both expandNode and collapseNode return at once.
			if (children != null && children.size() > 0) {
				for (Object o : children) {
					if (((FileItem) o).isDirectory()) {
						hasChildren = true;
						break;
					}
				}
			}

			node = new TreeNode(item.getPath(), item.getName(), depth, parent,
					hasChildren, false);
		}

		return node;
	}
	
	void collapseNode(TreeNode node) {

		if (!node.isExpandable() || !node.isExpanded()) {
			return;
		}

		node.setExpanded(false);
		// Descendants are the run of rows after the node with greater depth: with the node at
		// depth 1 on row 3, rows 4 and 5 at depths 2 and 3 and row 6 at depth 1, rows 4 and 5 are
		// gathered.
		int removeIndex = currentItems.indexOf(node) + 1;
		ArrayList removed = new ArrayList();
		while (removeIndex < currentItems.size()) {
			if (node.getDepth() >= ((TreeNode) currentItems.get(removeIndex)).getDepth()) {
				break;
			}
			removed.add(currentItems.get(removeIndex));
			removeIndex++;
		}

		// Rows are gathered first and removed afterwards so the scan's indices do not shift; the
		// node keeps its children list, so a later expand reuses it.
		currentItems.removeAll(removed);
		adapter.setItems(currentItems);
		adapter.notifyDataSetChanged();
	}
	
	private void switchDataSource(int datasourceId){

		switch(datasourceId){
		case 1048577:
			currentItems = driveItems;
			dataSource = 1048577;
			repository = storageManager.getProvider(dataSource); // change dataProvider
			updateColorFilters(dataSource);
			break;
		case 1048578:
			currentItems = externalItems;
			dataSource = 1048578;
			repository = storageManager.getProvider(dataSource); // change dataProvider
			updateColorFilters(dataSource);
			break;
		case 1048579:
			currentItems = cloudItems;
			dataSource = 1048579;
			repository = storageManager.getProvider(dataSource); // change dataProvider
			updateColorFilters(dataSource);
			break;
		default:
			Log.e("FileManager","switchDataSource : unknow datasource");
			break;
		}

    	// On the first visit the root is still collapsed, so PickerExpandNodeTask expands it and
    	// refreshes the list when done; on later visits the selection resets to the root row and
    	// the stored tree is shown as it was left.
    	if(currentItems.size()> 0 && !((TreeNode)currentItems.get(0)).isExpanded() && ((TreeNode)currentItems.get(0)).isExpandable()){
    		new PickerExpandNodeTask(this).execute((TreeNode)currentItems.get(0));
    	}else{
			if (currentItems != null && currentItems.size() > 0) {
				// set all selected = false
				for (Object o : currentItems) {
					((TreeNode) o).setSelected(false);
				}
				((TreeNode) currentItems.get(0)).setSelected(true); // select first
			}
			
			adapter.setItems(currentItems);
	        adapter.notifyDataSetChanged();
    	}
	}
    
	/**
	 * Called from PickerExpandNodeTask.doInBackground, so it runs off the UI thread. The adapter is
	 * refreshed afterwards in onPostExecute. Children are listed only on the first expansion. If
	 * the listing is empty, the node stays marked expanded with no rows under it.
	 */
	void expandNode(TreeNode node) {

		if (!node.isExpandable() || node.isExpanded()) {
			return;
		}

		// Marked expanded before listing, so a second request for the same node returns at the
		// check above.
		node.setExpanded(true);
		
		if(node.getChildren() == null || node.getChildren().size() == 0){
			
			// check if node has children
			ArrayList children = new ArrayList();
			
			ArrayList listItems = repository.listFiles(node.getPath());
			if(listItems == null || listItems.size() == 0){
				return;
			}
			
			Iterator iter = listItems.iterator();
			FileItem item;
			while(iter.hasNext()){
				item = (FileItem) iter.next();
				if(item.isDirectory()){
					// Only folders become children, one level deeper and with this node as parent.
					children.add(createNode(dataSource, item, node.getDepth() + 1,node));
				}
			}
			
			// Sorted by PickerNameComparator before caching, so the rows appear in that order on
			// every expansion.
			Collections.sort(children, new PickerNameComparator(this));
			node.setChildren(children);
		}
		
		// Add child nodes
		currentIndex = currentItems.indexOf(node);
		this.addChildNodes(node);
	}
	
	private void initData() {
		
		driveItems = new ArrayList();
		externalItems = new ArrayList();
		cloudItems = new ArrayList();
		
		currentItems = driveItems;
		
		// set adapter
		adapter = new TreeAdapter(getActivity(), itemClickListener,expandClickListener);
		adapter.setMode(2);
		listView.setAdapter(adapter);
		
		dataSource = 1048577;
		// repository must point at the primary provider before the expand task starts, because
		// expandNode lists through it.
		repository = storageManager.getProvider(1048577);

		FileItem root = repository.getRoot();
		TreeNode node = createNode(dataSource, root, 0, null);
		node.setName(primaryDiskName);
		node.setSelected(true);
		driveItems.add(node);
		
		// This check counts files as well as folders, so a root holding only files is still marked
		// expandable here.
		ArrayList children = repository.listFiles(root.getPath());
		if (children != null && children.size() > 0) {
			node.setExpandable(true);
			node.setExpanded(false);
			new PickerExpandNodeTask(this).execute(node);
		} else {
			node.setExpandable(false);
			node.setExpanded(false);
			
			adapter.setItems(currentItems);
	        adapter.notifyDataSetChanged();
		}
		
		// Each of the other sources gets its own task and ends up as a single collapsed root row
		// in its list.
		new PickerLoadSourceTask(this).execute(Integer.valueOf(1048578));
		new PickerLoadSourceTask(this).execute(Integer.valueOf(1048579));

		// DataLoadingCheckTask keeps the source, save and dismiss buttons disabled until both of
		// those loads report done.
		new DataLoadingCheckTask(this).execute();
	}
	
	/**
	 * Set on the UI thread by PickerLoadSourceTask and polled from a background thread by
	 * DataLoadingCheckTask, so they are atomic.
	 */
	final AtomicBoolean externalLoaded = new AtomicBoolean(false);
	final AtomicBoolean cloudLoaded = new AtomicBoolean(false);
	/**
	 * Highlights the drive or external button for the source shown; for cloud storage both are
	 * grey, and btButton is never tinted here.
	 */
	private void updateColorFilters(int dataSource){
		switch(dataSource){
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
		default:
			break;
		}
	}

	private void addChildNodes(TreeNode node) {
		for(Object o : node.getChildren()){
			// Pre-increment places the first child one row after the node: with the node on row 2
			// and children A and B, where A is expanded with child a, the rows become A 3, a 4, B
			// 5.
			currentItems.add(++currentIndex, (TreeNode)o);
			// Descendants of children left expanded by an earlier expansion are restored as well.
			if(((TreeNode)o).isExpanded()){
				addChildNodes((TreeNode)o);
			}
		}
	}
	
	
	
	private View.OnClickListener itemClickListener = new FolderItemClickListener(this);
	private View.OnClickListener expandClickListener = new ExpandClickListener(this);

    public FolderPickerDialog() {
        // Empty constructor required for DialogFragment
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs here because the dialog window exists by this point; onResume applies the stored
		// size.
		resizeDialog(0.9f, 0.9f);
		
		//title
		moveTitle = getActivity().getResources().getText(R.string.dialog_file_obj_move_title).toString();
		copyTitle = getActivity().getResources().getText(R.string.dialog_file_obj_copy_title).toString();
		moveButtonText = getActivity().getResources().getText(R.string.dialog_file_obj_move_btn).toString();
		copyButtonText = getActivity().getResources().getText(R.string.dialog_file_obj_copy_btn).toString();
		

		titleView = (TextView) getView().findViewById(R.id.copy_move_picker_title);
		
		
		driveButton = (ImageButton) getView().findViewById(R.id.dlg_drive_btn);
		externalButton = (ImageButton) getView().findViewById(R.id.dlg_external_btn);
		
		btButton = (ImageButton)getView().findViewById(R.id.dlg_bt_btn);
		
		driveButton.setOnClickListener(this);
		externalButton.setOnClickListener(this);
		btButton.setOnClickListener(this);
		
		driveButton.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
		externalButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		btButton.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		
		saveButton = (Button) getView().findViewById(R.id.btn_save);
		dismissButton = (Button) getView().findViewById(R.id.btn_dismiss);
		
		saveButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		
		getDialog().setCanceledOnTouchOutside(false);
		
		action = getArguments().getString("action");
		if(action != null){
			if(action.equals("move_action")){
				getDialog().setTitle(moveTitle + " " + "...");
				titleView.setText(moveTitle + " " + "...");
				saveButton.setText(moveButtonText);
			}else if(action.equals("copy_action")){
				getDialog().setTitle(copyTitle + " " + "...");
				titleView.setText(copyTitle + " " + "...");
				saveButton.setText(copyButtonText);
				btButton.setVisibility(View.VISIBLE);
			}
		}
		
		loadingDialogProgress = (ProgressBar) getView().findViewById(R.id.loading_dlg);
		treeLoadingProgress = (ProgressBar) getView().findViewById(R.id.loading_tree);
				
		listView = (ListView) getView().findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDivider(null);
		
		// Called last because it sets the list adapter and starts tasks that touch the buttons and
		// progress bars found above.
		initData();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// Only the primary and external names come from resources; cloudStorageName keeps its
		// literal default.
		primaryDiskName = getActivity().getString(R.string.navigation_primary_storage);
		externalDiskName = getActivity().getString(R.string.navigation_external_storage);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.btn_save:
			nonSelectDirectoryMsg = (String) getActivity().getResources().getText(R.string.dialog_file_obj_copy_non_select_directory_msg);
			// An empty path or "root" is rejected as well as null, with a short toast while the
			// dialog stays open.
			if(selectedPath == null || selectedPath.equals("") || selectedPath.equals("root")){
				Toast.makeText(getActivity(), nonSelectDirectoryMsg, Toast.LENGTH_SHORT).show();
    		}else{
    			// Looks for the list fragment in rightPanel first and falls back to fileListPanel.
    			FileListFragment fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.rightPanel);
        		if(fileListFragment == null)
        			fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.fileListPanel);
        		if(fileListFragment != null && action != null){
        			if(action.equals("move_action")){
        				fileListFragment.moveSelected(dataSource,selectedPath);
        			}else if(action.equals("copy_action")){
        				fileListFragment.copySelected(dataSource,selectedPath);
        			}
        		}
        		dismiss();
    		}
			
			break;
		case R.id.btn_dismiss:
			dismiss();
			break;
		case R.id.dlg_drive_btn:
			switchDataSource(1048577);
			break;
		case R.id.dlg_external_btn:
			switchDataSource(1048578);
			break;
		// Sends the selection through the list fragment instead of switching source; selectedPath
		// is not used, and the dialog closes either way.
		case R.id.dlg_bt_btn:
			
			FileListFragment fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.rightPanel);
    		if(fileListFragment == null)
    			fileListFragment = (FileListFragment) getFragmentManager().findFragmentById(R.id.fileListPanel);
    		if(fileListFragment != null && action != null){
    			
    			fileListFragment.sendSelected();
    		}
    		
    		dismiss();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.select_folder_dialog, container,false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onResume() {
		getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
