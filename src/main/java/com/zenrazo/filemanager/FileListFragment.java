/*
 * Displays one folder from the FileProvider picked by the "source" argument in either a ListView
 * or a GridView, both backed by one FileListAdapter. onCreate reads the arguments and
 * onActivityCreated binds the toolbar buttons. onResume then builds a fresh adapter, picks the
 * view and starts loader 0, whose result reaches showLoadedFiles and is kept in allFiles so a
 * cleared search can restore it. Toolbar clicks open dialogs or start AsyncTasks for copy, move,
 * delete, search and folder creation; these share the package-visible fields and the copy counters
 * that copyItems updates. Source 1048579 is handled apart: NavigateTask resolves its path, its
 * files don't open, and transfers within it are refused.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one folder of a FileProvider as a list or a grid, loaded through loader id 0, and runs
 * copy, move, delete, send and search on it. Selection lives on each FileItem's isSelected() flag
 * (see toggleSelection), while isDirectory() decides whether an item is descended into.
 */
public class FileListFragment
		extends
			ListFragment
		implements
			LoaderManager.LoaderCallbacks,
			View.OnClickListener,
			AbsListView.OnScrollListener,
			AdapterView.OnItemClickListener,
			SearchView.OnQueryTextListener {
	/**
	 * An explicit component sends the share straight to this activity with no chooser; when the
	 * component is absent, sendSelected shows a toast instead.
	 */
	private static String BLUETOOTH_PACKAGE = "com.android.bluetooth";
	/**
	 * Used with BLUETOOTH_PACKAGE in setClassName to target the share activity by explicit
	 * component.
	 */
	private static String BLUETOOTH_SEND_ACTIVITY = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
	/**
	 * Kept so cancelTasks can cancel it while it is RUNNING; each moveSelected call replaces it.
	 */
	private MoveTask moveTask;
	/**
	 * Kept so cancelTasks can cancel it while it is RUNNING; each copySelected call replaces it.
	 */
	private CopyObjectTask copyTask;
	/**
	 * Last full listing delivered by the loader; the clear button puts it back into the adapter
	 * after a search has replaced the items.
	 */
	private List allFiles;
	/**
	 * A value of 1 sends folder navigation to the TreeFragment in R.id.leftPanel and makes list
	 * the default view; other values navigate through FileListActivity.
	 */
	private int paneType;
	FileListAdapter fileAdapter;
	/**
	 * Provider for this pane's source, looked up in onCreate; used for the path's display name and
	 * for folder listings in collectUris and hasFilesToTransfer.
	 */
	FileProvider storage;
	int source;
	String filePath;
	Activity activity;
	private IconProvider iconProvider;
	// 65537 = list view, 65538 = grid view
	private int viewType = 65537;
	private ImageButton switchViewButton;
	private ImageButton switchSortButton;
	private ImageButton multiselectButton;
	private ImageButton createButton;
	private ImageButton copyButton;
	private ImageButton moveButton;
	private ImageButton deleteButton;
	TextView pathView;
	private TextView emptyView;
	ProgressBar loadingBar;
	private EditText searchEdit;
	ImageButton searchButton;
	private ImageButton clearButton;
	private ImageButton backTreeButton;
	private GridView gridView;
	// 65539..65542: name ascending, name descending, size ascending, size descending
	int sortOrder = 65539;
	/**
	 * Tint for the multiselect button while selection mode is on; inactiveColor is the tint while
	 * it is off.
	 */
	private int activeColor = Color.rgb(188, 0, 0);
	private int inactiveColor = Color.rgb(128, 128, 128);
	/**
	 * cancelTasks dismisses this dialog when it is visible.
	 */
	CopyMoveProgressDialog progressDialog;

	public static FileListFragment newInstance(int source, String path,
			int paneType) {
		// A paneType of 1 defaults to the list view (65537); any other paneType defaults to the
		// grid view (65538).
		if (paneType == 1)
			return newInstance(source, path, paneType, 65537);
		else
			return newInstance(source, path, paneType, 65538);
	}

	/**
	 * Packs the four values into the arguments Bundle under the keys that onCreate reads back.
	 */
	public static FileListFragment newInstance(int source, String path,
			int paneType, int viewType) {
		FileListFragment fragmentFileList = new FileListFragment();
		Bundle args = new Bundle();
		args.putInt("source", source);
		args.putString("filePath", path);
		args.putInt("paneType", paneType);
		args.putInt("viewType", viewType);
		fragmentFileList.setArguments(args);
		return fragmentFileList;
	}

	/**
	 * Any viewType in extra is not read here; the three-argument overload derives the view type
	 * from paneType.
	 */
	public static FileListFragment newInstance(Bundle extra) {
		int source = extra.getInt("source");
		String filePath = extra.getString("filePath");
		int paneType = extra.getInt("paneType");
		return newInstance(source, filePath, paneType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be set before onResume builds the adapter and before onCreateLoader passes it to
		// the loader.
		iconProvider = MainActivity.mimeTypeMap;

		pathView = (TextView) this.getView().findViewById(R.id.filePath);
		// For source 1048579 the path label is filled asynchronously by NavigateTask; other
		// sources get the provider's display name right away.
		if (source == 1048579)
			new NavigateTask(this).execute(filePath);
		else
			pathView.setText(storage.getDisplayName(filePath));
		emptyView = (TextView) this.getView().findViewById(android.R.id.empty);
		loadingBar = (ProgressBar) this.getView()
				.findViewById(R.id.loading_filelist);
		switchViewButton = (ImageButton) this.getView()
				.findViewById(R.id.switch_view_btn);
		switchSortButton = (ImageButton) this.getView()
				.findViewById(R.id.switch_sort_btn);
		multiselectButton = (ImageButton) this.getView()
				.findViewById(R.id.multiselect_btn);
		createButton = (ImageButton) this.getView()
				.findViewById(R.id.create_btn);
		copyButton = (ImageButton) this.getView().findViewById(R.id.copy_btn);
		moveButton = (ImageButton) this.getView().findViewById(R.id.moves_btn);
		deleteButton = (ImageButton) this.getView()
				.findViewById(R.id.delete_btn);
		searchEdit = (EditText) this.getView().findViewById(R.id.search_et);
		searchButton = (ImageButton) this.getView()
				.findViewById(R.id.search_btn);
		clearButton = (ImageButton) this.getView().findViewById(R.id.clear_btn);
		backTreeButton = (ImageButton) this.getView()
				.findViewById(R.id.backtree_btn);

		// All toolbar buttons share this fragment's onClick, which dispatches on the view id.
		switchViewButton.setOnClickListener(this);
		switchSortButton.setOnClickListener(this);
		multiselectButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		moveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The keyboard's search action is forwarded to the search_btn case of onClick.
		searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backTreeButton.setOnClickListener(this);

		gridView = (GridView) this.getView().findViewById(R.id.fileGridView);
		// Grid clicks arrive in onItemClick and list clicks in onListItemClick; both end in
		// openItem.
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for the loader, dialogs, toasts and intents that this fragment creates.
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.switch_view_btn :
				// Flips between list (65537) and grid (65538), updating the button icon so it
				// matches the mapping used in onResume.
				if (viewType == 65537) {
					viewType = 65538;
					switchViewButton
							.setImageResource(R.drawable.ic_menu_grid_view);
					switchView(65538);
				} else if (viewType == 65538) {
					viewType = 65537;
					switchViewButton
							.setImageResource(R.drawable.ic_menu_list_view);
					switchView(65537);
				}
				break;
			case R.id.switch_sort_btn :
				showSortMenu(view);
				break;
			case R.id.create_btn :
				FragmentTransaction createTransaction = getFragmentManager()
						.beginTransaction();
				DialogFragment newFolderDialog = new CreateFolderDialog();
				newFolderDialog.show(createTransaction,
						"CREATE_FOLDER_DIALOG");
				break;
			case R.id.copy_btn :
				FragmentTransaction copyTransaction = getFragmentManager()
						.beginTransaction();
				DialogFragment selectFolderDialog = FolderPickerDialog
						.newInstance("copy_action");
				selectFolderDialog.show(copyTransaction,
						"SELECT_FOLDER_DIALOG");
				break;
			case R.id.moves_btn :
				FragmentTransaction moveTransaction = getFragmentManager()
						.beginTransaction();
				DialogFragment moveFolderDialog = FolderPickerDialog
						.newInstance("move_action");
				moveFolderDialog.show(moveTransaction,
						"SELECT_FOLDER_DIALOG");
				break;
			case R.id.delete_btn :
				FragmentTransaction deleteTransaction = getFragmentManager()
						.beginTransaction();
				DialogFragment newDeleteConfirmDialog = DeleteConfirmDialog
						.newInstance();
				newDeleteConfirmDialog.show(deleteTransaction,
						"DELETE_OBJ_CONFIRM_DIALOG");
				break;
			case R.id.multiselect_btn :
				toggleEditMode();
				break;
			case R.id.backtree_btn :
				navigateBack();
				break;
			// Undoes a search: restores allFiles, re-sorts it by the current sortOrder, and shows
			// the empty or finished status to match.
			case R.id.clear_btn :
				searchEdit.setText("");
				hideKeyboard(searchEdit);
				clearButton.setVisibility(View.GONE);
				fileAdapter.setItems(allFiles);
				fileAdapter.sortItems(sortOrder);
				fileAdapter.notifyDataSetChanged();
				showStatus(allFiles == null || allFiles.isEmpty() ? 196609 : 196612);
				break;
			case R.id.search_btn :
				// Shows the clear button so the results can be dismissed, then searches under the
				// current folder for the typed text in a SearchTask.
				clearButton.setVisibility(View.VISIBLE);
				hideKeyboard(searchEdit);
				new SearchTask(this)
						.execute(filePath, searchEdit.getText().toString());
			default :
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keys are the ones written by newInstance; the source id picks the provider from
		// CopyManager.
		source = getArguments().getInt("source");
		storage = CopyManager.getInstance().getProvider(source);
		filePath = getArguments().getString("filePath");
		paneType = getArguments().getInt("paneType");
		// A missing key reads as 0, and onResume then shows the grid, because only 65537 selects
		// the list.
		viewType = getArguments().getInt("viewType");
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// onPause destroys loader 0, so each onResume's initLoader creates this loader anew and
		// the folder is listed again.
		return new FileListLoader(activity, source, filePath, iconProvider);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.filelist, container, false);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		openItem("GridView", position);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		openItem("ListView", position);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loader's result is treated as a List of FileItem and handed to showLoadedFiles.
		showLoadedFiles(loader, (List) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Empties the adapter so it holds no items from the reset loader.
		fileAdapter.setItems(null);
		fileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops pending thumbnail work and drops loader 0, so the next onResume reloads from
		// scratch.
		fileAdapter.cancelThumbnailLoads();
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	/**
	 * Progress counters shared with the copy and move tasks and the progress listener: copiedCount
	 * is the 1-based index of the top-level item being copied, totalCount the number of top-level
	 * items, and the byte fields measure progress within the whole transfer.
	 */
	int copiedCount = 0;
	int totalCount = 0;
	long copiedBytes = 0l;
	long totalBytes = 0l;

	/**
	 * Returns -1 for a null folder or list, or when any item fails; 0 when there are no bytes to
	 * copy; 1 when the loop ends after a successful item. Copying stops at the first failed item.
	 */
	int copyItems(int srcStorageType, int dstStorageType, List items,
			String dstFolder) {
		if (dstFolder == null || items == null)
			return -1;

		copiedCount = 0;
		totalCount = items.size();
		copiedBytes = 0l;
		totalBytes = 0l;
		// Cleared here so a cancel from an earlier run does not stop this one.
		cancelled = false;

		// Folders are sized recursively, files by getSize. Example: a 300-byte file plus a
		// folder holding 200 and 500 bytes gives totalBytes 1000.
		for (FileItem file : (List<FileItem>) items) {
			if (file.isDirectory()) {
				totalBytes += countBytes(srcStorageType, file.getPath());
			} else {
				totalBytes += file.getSize();
			}
		}

		// An empty list, or one holding only zero-byte files and empty folders, returns 0 without
		// copying anything.
		if (totalBytes == 0l)
			return 0;

		int result;
		boolean success = false;
		for (FileItem f : (List<FileItem>) items) {
			// Incremented before the copy starts, so the second item reads as copiedCount 2 while
			// it is in progress.
			copiedCount++;
			if (f.isDirectory()) {
				success = this
						.copyFolder(srcStorageType, dstStorageType, f.getPath(),
								dstFolder);
				if (!success) {
					Log.e("FileManager", "Copy directory " + f.getPath()
							+ " to " + dstFolder + " failed.");
					break;
				}
			} else {
				success = this.copyFile(srcStorageType, dstStorageType,
						f.getPath(), dstFolder);
				if (!success) {
					Log.e("FileManager", "Copy file " + f.getPath() + " to "
							+ dstFolder + " failed.");
					break;
				}
			}
			// Set by cancelTasks and checked only after an item's copy has returned, so the
			// current item always runs to its end first.
			if (cancelled)
				break;
		}

		// The result comes from the last item attempted, so a cancel that stops the loop after a
		// successful item still yields 1.
		if (success)
			result = 1;
		else
			result = -1;
		return result;
	}

	private void navigateBack() {
		// From FileListActivity it finishes the task's activities and restarts MainActivity with
		// CLEAR_TOP; inside MainActivity it only hides the right panel.
		if (getActivity() instanceof FileListActivity) {
			((FileListActivity) activity).finishAffinity();
			Intent navigateBack = new Intent(getActivity(), MainActivity.class);
			navigateBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(navigateBack);
		} else if (getActivity() instanceof MainActivity) {
			((MainActivity) activity).hideRightPanel();
		} else
			Log.e("FileManager", "fragment is created by wrong activity !");
	}

	/**
	 * Every item in the adapter whose MIME type is audio goes out as
	 * "musiclist" (search results only, while a search is active), and the clicked one as "id".
	 */
	private void openAudio(FileItem file) {
		// The playlist is built from the adapter's current items, in their current sort order.
		ArrayList<String> audios = new ArrayList<String>();
		for (FileItem f : (List<FileItem>) fileAdapter.getItems()) {
			if (f.getMimeType().startsWith("audio")) {
				audios.add(f.getPath());
			}
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file.getPath())),
				"audio/*");
		intent.putStringArrayListExtra("musiclist", audios);
		intent.putExtra("id", file.getPath());
		activity.startActivity(intent);
	}

	/**
	 * Works like openAudio: every image among the adapter's items goes out as "photolist", and the
	 * clicked one as "id".
	 */
	private void openImage(FileItem file) {
		ArrayList<String> images = new ArrayList<String>();
		for (FileItem f : (List<FileItem>) fileAdapter.getItems()) {
			if (f.getMimeType().startsWith("image")) {
				images.add(f.getPath());
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file.getPath())),
				"image/*");
		intent.putStringArrayListExtra("photolist", images);
		intent.putExtra("id", file.getPath());
		activity.startActivity(intent);
	}

	/**
	 * Works like openImage with "videolist", and also fades between activities when the player
	 * opens.
	 */
	private void openVideo(FileItem file) {
		ArrayList<String> videos = new ArrayList<String>();
		for (FileItem f : (List<FileItem>) fileAdapter.getItems()) {
			if (f.getMimeType().startsWith("video")) {
				videos.add(f.getPath());
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file.getPath())),
				"video/*");
		intent.putStringArrayListExtra("videolist", videos);
		intent.putExtra("id", file.getPath());
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * A null item shows a toast. In selection mode a click only toggles selection. For source
	 * 1048579 only folders react, by navigating.
	 */
	private void openItem(String viewName, int position) {
		// Guards against a position with no item before the cast below.
		if (fileAdapter.getItem(position) == null) {
			Toast.makeText(activity, "This file does not exists.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		FileItem file = (FileItem) fileAdapter.getItem(position);
		if (fileAdapter.isSelectionMode()) {
			toggleSelection(file);
		} else if (source == 1048579) {
			if (file.isDirectory()) {
				navigateTo(file.getPath());
			}
		} else {
			if (file.isDirectory()) {
				navigateTo(file.getPath());
			} else {
				// Video, image and audio go to their own viewers; any other type tries its exact
				// MIME type first.
				Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.fromFile(new File(file.getPath()));
				if (file.getMimeType().startsWith("video")) {
					openVideo(file);
				} else if (file.getMimeType().startsWith("image")) {
					openImage(file);
				} else if (file.getMimeType().startsWith("audio")) {
					openAudio(file);
				} else {
					openFileIntent.setDataAndType(data, file.getMimeType());
					try {
						startActivity(openFileIntent);
					} catch (ActivityNotFoundException e) {
						openFileIntent.setDataAndType(data, "*/*");
						startActivity(Intent.createChooser(openFileIntent,
								"Select Application"));
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts outside selection mode: the button is grey and copy, move and delete
		// are disabled, the same state that setEditMode(true) sets.
		multiselectButton.getDrawable().setColorFilter(inactiveColor,
				android.graphics.PorterDuff.Mode.SRC_ATOP);
		copyButton.setEnabled(false);
		moveButton.setEnabled(false);
		deleteButton.setEnabled(false);

		// A new adapter is built on each resume and stays empty until the loader delivers the
		// listing.
		fileAdapter = new FileListAdapter(activity, iconProvider);

		if (source == 1048579)
			fileAdapter.cancelThumbnailLoads();

		// Only 65537 selects the list; any other value, 0 included, falls through to the grid.
		if (viewType == 65537) {
			switchViewButton.setImageResource(R.drawable.ic_menu_list_view);
			switchView(65537);
		} else {
			switchViewButton.setImageResource(R.drawable.ic_menu_grid_view);
			switchView(65538);
		}

		// The loading bar and loading text stay up until showLoadedFiles replaces them.
		loadingBar.setVisibility(ProgressBar.VISIBLE);
		getLoaderManager().initLoader(0, null, this);
		showStatus(196610);
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnails pause during touch scrolling and flings; on idle they resume, and
		// notifyDataSetChanged rebinds the visible cells so their thumbnails load.
		if (fileAdapter != null) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
					fileAdapter.setThumbnailsPaused(false);
					fileAdapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
					fileAdapter.setThumbnailsPaused(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
					fileAdapter.setThumbnailsPaused(true);
			}
		}
	}

	private void navigateTo(String path) {
		// In pane type 1 the tree in the left panel loads the folder; otherwise FileListActivity
		// shows it with the current viewType, so the next screen keeps the same layout. In any
		// other activity nothing happens.
		if (paneType == 1) {
			TreeFragment treeFragment = (TreeFragment) (getFragmentManager()
					.findFragmentById(R.id.leftPanel));
			if (treeFragment != null) {
				treeFragment.loadFolder(path);
			}
		} else if (activity instanceof FileListActivity) {
			((FileListActivity) activity).showPath(path, viewType);
		}
	}

	public void refreshList(String dstFolder) {
		// Runs CreateFolderTask on dstFolder.
		new CreateFolderTask(this).execute(dstFolder);
	}

	/**
	 * Only one of the two views holds the adapter at a time; the other is detached and hidden.
	 * Both branches turn selection mode off, and only the grid branch hides the status text when
	 * items are present.
	 */
	public void switchView(int viewType) {
		switch (viewType) {
			case 65537 :
				gridView.setAdapter(null);
				gridView.setVisibility(GridView.GONE);
				getListView().setVisibility(ListView.VISIBLE);
				getListView().setOnScrollListener(this);
				fileAdapter.setViewMode(65537);
				fileAdapter.setSelectionMode(false);
				setListAdapter(fileAdapter);
				break;
			case 65538 :
				setListAdapter(null);
				getListView().setVisibility(ListView.GONE);
				gridView.setVisibility(GridView.VISIBLE);
				gridView.setOnScrollListener(this);
				fileAdapter.setViewMode(65538);
				fileAdapter.setSelectionMode(false);
				gridView.setAdapter(fileAdapter);
				if (fileAdapter.getItems() != null
						&& fileAdapter.getItems().size() > 0)
					showStatus(196612);
				break;
		}
	}

	/**
	 * Refused with a warning when both source and targetProvider are 1048579. The selection is
	 * every item whose isSelected flag is set.
	 */
	public void moveSelected(int targetProvider, String targetPath) {
		// Shows a warning dialog and starts no task.
		if (source == 1048579 && targetProvider == 1048579) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity
					.getString(R.string.file_obj_move_warning_title));
			builder.setMessage(activity
					.getString(R.string.file_obj_move_warning_message));
			builder.setPositiveButton(activity.getString(R.string.ok),
					new DismissDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}

		// Scans the adapter's current items, which are the search results while a search is
		// active.
		List selectedList = new ArrayList();
		for (Object obj : fileAdapter.getItems()) {
			if (((FileItem) obj).isSelected()) {
				selectedList.add(obj);
			}
		}

		// A selection made only of folders with no files anywhere beneath them is refused here.
		if (!hasFilesToTransfer(selectedList)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity
					.getString(R.string.file_obj_move_warning_title));
			builder.setMessage(activity
					.getString(R.string.file_obj_move_warning_directory_has_no_files));
			builder.setPositiveButton(activity.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}

		// Reset before the task starts so byte progress begins at zero.
		copiedBytes = 0l;
		moveTask = new MoveTask(this, source, targetProvider, selectedList,
				targetPath);
		moveTask.execute();
	}

	/**
	 * Refused when both this pane's source and targetProvider are 1048579, and likewise when the
	 * selection holds no files.
	 */
	public void copySelected(int targetProvider, String dstFolder) {
		if (source == 1048579 && targetProvider == 1048579) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity
					.getString(R.string.file_obj_copy_warning_title));
			builder.setMessage(activity
					.getString(R.string.file_obj_copy_warning_message));
			builder.setPositiveButton(activity.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}

		// Same scan as in moveSelected: every adapter item with isSelected set.
		List selectedList = new ArrayList();
		for (Object obj : fileAdapter.getItems()) {
			if (((FileItem) obj).isSelected()) {
				selectedList.add(obj);
			}
		}

		if (!hasFilesToTransfer(selectedList)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity
					.getString(R.string.file_obj_move_warning_title));
			builder.setMessage(activity
					.getString(R.string.file_obj_move_warning_directory_has_no_files));
			builder.setPositiveButton(activity.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}

		copiedBytes = 0l;
		// The copy itself runs in CopyObjectTask, off the main thread.
		copyTask = new CopyObjectTask(this, source, targetProvider,
				selectedList, dstFolder);
		copyTask.execute();
	}

	public void sendSelected() {
		// Send the selected files through the Bluetooth share activity.
		if (source == 1048579)
			return;

		List selectedList = new ArrayList();
		for (Object obj : fileAdapter.getItems()) {
			if (((FileItem) obj).isSelected()) {
				selectedList.add(obj);
			}
		}

		// With nothing selected, the method returns without a message.
		if (selectedList.size() == 0)
			return;

		ArrayList<Uri> outputUris = new ArrayList<Uri>();
		// Folders are expanded through storage.listFiles, so only files become URIs.
		collectUris(selectedList, outputUris);

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setClassName(BLUETOOTH_PACKAGE, BLUETOOTH_SEND_ACTIVITY);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_STREAM, outputUris);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Bluetooth is not available.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A negative count from copyDirectory marks failure; any other count is added to copiedBytes.
	 */
	private boolean copyFolder(int srcStorageType, int dstStorageType,
			String src, String folderPath) {
		long count = CopyManager.getInstance().copyDirectory(srcStorageType,
				dstStorageType, src, folderPath, new CopyProgressListener(
						this), 0l);

		boolean success;
		if (count < 0) {
			success = false;
		} else {
			copiedBytes += count;
			success = true;
		}
		return success;
	}

	boolean cancelled = false;

	/**
	 * The flag is set first so the copyItems loop stops after its current item; only tasks in the
	 * RUNNING state are cancelled, with interruption allowed.
	 */
	public void cancelTasks() {
		cancelled = true;
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
		}
		if (copyTask != null
				&& copyTask.getStatus() == AsyncTask.Status.RUNNING)
			copyTask.cancel(true);
		if (moveTask != null
				&& moveTask.getStatus() == AsyncTask.Status.RUNNING)
			moveTask.cancel(true);
	}

	/**
	 * Collects the selected items and hands them to DeleteTask, even when the list is empty.
	 */
	public void deleteSelected() {
		List selectedList = new ArrayList();
		for (Object obj : fileAdapter.getItems()) {
			if (((FileItem) obj).isSelected()) {
				selectedList.add(obj);
			}
		}
		new DeleteTask(this, selectedList).execute();
	}

	/**
	 * Re-sorts only; the caller stores the new sortOrder.
	 */
	public void sortBy(int option) {
		fileAdapter.sortItems(option);
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * Passing true turns selection mode off: grey button, copy, move and delete disabled, create
	 * enabled. Passing false turns it on and reverses each of these.
	 */
	public void setEditMode(boolean enabled) {
		if (enabled) {
			multiselectButton.getDrawable().setColorFilter(inactiveColor,
					android.graphics.PorterDuff.Mode.SRC_ATOP);
			fileAdapter.setSelectionMode(false);
			copyButton.setEnabled(false);
			moveButton.setEnabled(false);
			deleteButton.setEnabled(false);
			createButton.setEnabled(true);
			Toast.makeText(activity, "Disable edition mode.",
					Toast.LENGTH_SHORT).show();
		} else {
			multiselectButton.getDrawable().setColorFilter(activeColor,
					android.graphics.PorterDuff.Mode.SRC_ATOP);
			fileAdapter.setSelectionMode(true);
			copyButton.setEnabled(true);
			moveButton.setEnabled(true);
			deleteButton.setEnabled(true);
			createButton.setEnabled(false);
			Toast.makeText(activity, "Enable edition mode.",
					Toast.LENGTH_SHORT).show();
		}
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * Recurses into folders through this pane's storage, so a selected folder contributes every
	 * file beneath it; a null or empty listing adds nothing.
	 */
	private void collectUris(List items, ArrayList outputUris) {
		if (items == null || items.size() == 0)
			return;
		for (Object obj : items) {
			FileItem file = (FileItem) obj;
			if (file.isDirectory()) {
				List<FileItem> children = storage.listFiles(file.getPath());
				collectUris(children, outputUris);
			} else {
				outputUris.add(Uri.fromFile(new File(file.getPath())));
			}
		}
	}

	/**
	 * Null or empty lists give false. Folders are checked through storage.listFiles.
	 */
	private boolean hasFilesToTransfer(List items) {
		// Returns on the first file found: for [emptyFolder, a.txt] the folder's empty listing
		// gives false, the loop goes on, and a.txt gives true.
		if (items == null || items.size() == 0)
			return false;
		for (Object obj : items) {
			FileItem file = (FileItem) obj;
			if (file.isDirectory()) {
				List<FileItem> children = storage.listFiles(file.getPath());
				if (hasFilesToTransfer(children))
					return true;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Menu ids 0 to 3 are mapped by SortMenuListener to the codes 65539 to 65542; the entry that
	 * matches the current sortOrder is shown checked.
	 */
	private void showSortMenu(View view) {
		PopupMenu sortPopupMenu = new PopupMenu(activity, view);
		Menu menu = sortPopupMenu.getMenu();
		MenuItem menuItem = menu.add(0, 0, 0,
				activity.getString(R.string.action_bar_sort_file_name_ascending));
		menuItem.setCheckable(true);
		if (sortOrder == 65539)
			menuItem.setChecked(true);
		MenuItem menuItem1 = menu
				.add(0, 1, 1,
						activity.getString(R.string.action_bar_sort_file_name_descending));
		menuItem1.setCheckable(true);
		if (sortOrder == 65540)
			menuItem1.setChecked(true);
		MenuItem menuItem2 = menu
				.add(0, 2, 2,
						activity.getString(R.string.action_bar_sort_file_size_ascending));
		menuItem2.setCheckable(true);
		if (sortOrder == 65541)
			menuItem2.setChecked(true);
		MenuItem menuItem3 = menu
				.add(0, 3, 3,
						activity.getString(R.string.action_bar_sort_file_size_descending));
		menuItem3.setCheckable(true);
		if (sortOrder == 65542)
			menuItem3.setChecked(true);
		sortPopupMenu.setOnMenuItemClickListener(new SortMenuListener(this));
		sortPopupMenu.show();
	}

	// 196609 = empty, 196610 = loading, 196611 = failure, 196612 = finished
	void showStatus(int request) {
		// Both strings are loaded on every call; empty and failure show the same not-found text,
		// and the loading case leaves the text color unchanged.
		String fileNotFound = getActivity().getResources()
				.getText(R.string.file_mgr_file_list_not_found).toString();
		String isLoading = getActivity().getResources()
				.getText(R.string.file_mgr_file_list_loading).toString();
		switch (request) {
			case 196609 :
				emptyView.setVisibility(TextView.VISIBLE);
				emptyView.setText(fileNotFound);
				emptyView.setTextColor(Color.GRAY);
				break;
			case 196612 :
				emptyView.setVisibility(TextView.GONE);
				break;
			case 196611 :
				emptyView.setVisibility(TextView.VISIBLE);
				emptyView.setText(fileNotFound);
				emptyView.setTextColor(Color.GRAY);
				break;
			case 196610 :
				emptyView.setVisibility(TextView.VISIBLE);
				emptyView.setText(isLoading);
				break;
		}

	}

	private void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Flipping isSelected marks or unmarks the item; copy, move, send and delete collect items
	 * with it set.
	 */
	private void toggleSelection(FileItem file) {
		if (file.isSelected())
			file.setSelected(false);
		else
			file.setSelected(true);
		fileAdapter.notifyDataSetChanged();
	}

	private void toggleEditMode() {
		// When selection mode is on, setEditMode(true) turns it off; when it is off,
		// setEditMode(false) turns it on.
		if (fileAdapter.isSelectionMode())
			setEditMode(true);
		else
			setEditMode(false);
	}

	/**
	 * Only pane type 1 has a tree to reload; for other pane types this does nothing.
	 */
	void updatePaneSelection(int storageType) {
		if (paneType == 1) {
			TreeFragment treeFragment = (TreeFragment) (getFragmentManager()
					.findFragmentById(R.id.leftPanel));
			if (treeFragment != null) {
				treeFragment.reloadSource(storageType);
			}
		}
	}

	/**
	 * Sums the file sizes under a folder recursively through the provider for srcStorageType, not
	 * this pane's storage. For example, a folder holding a 60-byte file and a subfolder with 40
	 * bytes gives 100; an empty or null listing counts as 0.
	 */
	private long countBytes(int srcStorageType, String pathName) {
		long total = 0;
		FileProvider storage = CopyManager.getInstance().getProvider(
				srcStorageType);
		ArrayList<FileItem> files = storage.listFiles(pathName);
		if (files == null || files.size() <= 0)
			return total;
		for (FileItem f : files) {
			if (f.isDirectory()) {
				total += countBytes(srcStorageType, f.getPath());
			} else {
				total += f.getSize();
			}
		}
		return total;
	}

	/**
	 * A negative count from CopyManager marks failure; any other count is added to copiedBytes.
	 */
	private boolean copyFile(int srcStorageType, int dstStorageType,
			String src, String folderPath) {
		CopyManager copyManager = CopyManager.getInstance();
		long count = copyManager.copyFile(srcStorageType, dstStorageType, src,
				folderPath, new CopyProgressListener(this));
		boolean success = true;
		if (count < 0) {
			success = false;
		} else {
			copiedBytes += count;
		}
		return success;
	}

	public void showLoadedFiles(Loader loader, List files) {
		// Kept as the full listing so a cleared search can restore it.
		allFiles = files;
		loadingBar.setVisibility(View.GONE);
		fileAdapter.setItems(files);
		// Re-applies the current sortOrder, so a reload keeps the sort the user chose.
		fileAdapter.sortItems(sortOrder);
		fileAdapter.notifyDataSetChanged();
		if (files == null || files.size() == 0)
			showStatus(196609);
		else
			showStatus(196612);
	}
}
