/*
 * Hosts a single-pane folder browser. A FileListFragment in the fileListPanel container shows one
 * folder, and a stack of visited paths lets back presses step through earlier folders before the
 * activity is left. onCreate reads the source, the first path and four disk-space strings from the
 * intent extras. When recreated from saved state, it restores the stack, the pane type and the
 * previous orientation, then hands the space strings to the navigation drawer. showPath pushes a
 * path and swaps the fragment in place, while notifyPathChanged starts a fresh instance of this
 * activity for the path instead. On screens at least 600dp wide, turning from portrait to
 * landscape sends the user to MainActivity.
 */
package com.zenrazo.filemanager;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Stack;

/**
 * All the file management activities will be done in this activity.
 *
 */
public class FileListActivity 
extends AppCompatActivity 
implements PathOpenListener {

	/*
	 * The current source of files.
	 */
	private int source;
	/**
	 * Pane type given to each new FileListFragment; showPath overwrites it, and it is kept across
	 * recreation through the saved state.
	 */
	private int paneType = 65537;
	/**
	 * Orientation of the previous instance as read from saved state; it stays 0 on a first launch,
	 * so no redirect can happen then.
	 */
	private int oldOrientation;
	private int orientation;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The four space strings are only carried: from the intent to the drawer, and onward into
	 * intents built by notifyPathChanged.
	 */
	private String internalDiskTotalSpace;
	private String internalDiskFreeSpace;
	private String externalDiskTotalSpace;
	private String externalDiskFreeSpace;
	/**
	 * Raw stack of path strings whose top is the folder on screen; it must stay Serializable
	 * because onSaveInstanceState stores it whole.
	 */
	private Stack pathStack;
	/**
	 * Used here only to look up the provider for source 1048577 when routing a new path.
	 */
	private CopyManager storageProvider = CopyManager.getInstance();
	private NavigationDrawerFragment navigationDrawer;

	/**
	 * Pushing before the swap lets onBackPressed pop back to the folder shown before; the path is
	 * opened under the current source.
	 */
	public void showPath(String path, int paneType) {
		pathStack.push(path);
		this.paneType = paneType;
		FileListFragment fileListFragment = FileListFragment.newInstance(source,
				path, 0, paneType);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction
			.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
		// The fragment is replaced and not put on the fragment back stack, so back navigation
		// relies only on pathStack.
		fragmentTransaction.replace(R.id.fileListPanel, fileListFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void notifyPathChanged(String path) {

		FileProvider localFileProvider = storageProvider
				.getProvider(1048577);
		Intent startActivityIntent = new Intent();
		startActivityIntent.setClass(this, FileListActivity.class);
		// The source is picked by prefix. If the local root's name were "sdcard", "sdcard/Music"
		// would get 1048577, and any path not starting with that name would get 1048578.
		if (path.startsWith(localFileProvider.getRoot().getName()))
			startActivityIntent.putExtra("source", 1048577);
		else
			startActivityIntent.putExtra("source", 1048578);
		startActivityIntent.putExtra("filePath", path);
		// The new instance always starts with pane type 0, not this activity's current paneType.
		startActivityIntent.putExtra("paneType", 0);

		startActivityIntent.putExtra("internalDiskTotalSpace", internalDiskTotalSpace);
		startActivityIntent.putExtra("internalDiskFreeSpace", internalDiskFreeSpace);
		startActivityIntent.putExtra("externalDiskTotalSpace", externalDiskTotalSpace);
		startActivityIntent.putExtra("externalDiskFreeSpace", externalDiskFreeSpace);

		// The new instance has its own pathStack, so backing out of it returns to this activity
		// unchanged.
		startActivity(startActivityIntent);
	}

	/**
	 * Values set after onCreate are not pushed to the drawer; they reach only intents that
	 * notifyPathChanged builds later.
	 */
	public void setInternalDiskTotalSpace(String internalDiskTotalSpace) {
		this.internalDiskTotalSpace = internalDiskTotalSpace;
	}

	public void setInternalDiskFreeSpace(String internalDiskFreeSpace) {
		this.internalDiskFreeSpace = internalDiskFreeSpace;
	}

	public void setExternalDiskTotalSpace(String externalDiskTotalSpace) {
		this.externalDiskTotalSpace = externalDiskTotalSpace;
	}

	public void setExternalDiskFreeSpace(String externalDiskFreeSpace) {
		this.externalDiskFreeSpace = externalDiskFreeSpace;
	}

	/**
	 * Pixel size measured once in onCreate; it reads 0 before then.
	 */
	public int getScreenWidth() {
		return this.screenWidth;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	/**
	 * Method overridden for controlling view behavior on press of back button
	 * in the path navigation of Filelist Fragment.
	 */
	@Override
	public void onBackPressed() {
		// Trace: with [a, b], b is popped and a is shown again. With [a], the pop empties the
		// stack and the normal back action leaves the activity.
		if (pathStack.isEmpty()) {
			super.onBackPressed();
		} else {
			pathStack.pop();
			if (pathStack.isEmpty()) {
				super.onBackPressed();
			} else {
				// On a Stack the last element is the top, which is the folder to return to.
				String path = (String) pathStack.lastElement();
				FileListFragment fileListFragment = FileListFragment
						.newInstance(source, path, 0, paneType);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction
						.setCustomAnimations(R.animator.fade_in,
								R.animator.fade_out);
				fragmentTransaction.replace(R.id.fileListPanel,
						fileListFragment);
				fragmentTransaction.commit();
			}
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Only checks that some network is reported as active; no request is made.
		return connectivityManager.getActiveNetworkInfo() != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.filelist_activity);

		//Action-bar
		Toolbar toolbar = (Toolbar) (findViewById(R.id.toolbar));
		setSupportActionBar(toolbar);

		//Following is for displaying ad if there is network.
		AdView adView = (AdView) this.findViewById(R.id.ad_view);

		// Without a network the ad view is set to GONE, so it takes no layout space rather than
		// showing an empty banner.
		if (isNetworkAvailable()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}

		//Get Display Height and Width
		Point screenSize = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(screenSize);
		this.screenWidth = screenSize.x;
		this.screenHeight = screenSize.y;

		pathStack = new Stack();
		source = 0;

		//Show the path passed in the intent.
		if (getIntent() != null) {
			source = getIntent().getExtras().getInt("source");
			// The launch folder sits at the bottom of the stack, so backing past it leaves the
			// activity.
			pathStack.push(
					getIntent().getExtras().getString("filePath"));
			// The fragment gets the whole extras bundle, so it sees the source, filePath and
			// paneType keys that notifyPathChanged sets.
			FileListFragment fileListFragment = FileListFragment
					.newInstance(getIntent().getExtras());
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction
					.setCustomAnimations(R.animator.fade_in,
							R.animator.fade_out);
			// After a rotation the fragment manager has already restored the folder on screen.
			if (savedInstanceState == null)
				fragmentTransaction.replace(R.id.fileListPanel,
						fileListFragment);
			fragmentTransaction.commit();
			internalDiskTotalSpace = getIntent().getExtras()
					.getString("internalDiskTotalSpace");
			internalDiskFreeSpace = getIntent().getExtras().getString(
					"internalDiskFreeSpace");
			externalDiskTotalSpace = getIntent().getExtras().getString(
					"externalDiskTotalSpace");
			externalDiskFreeSpace = getIntent().getExtras().getString(
					"externalDiskFreeSpace");
		}

		//Required for handling rotation
		if (savedInstanceState != null) {
			// The saved stack replaces the one built above; it already holds the launch path at
			// its bottom, so nothing is pushed twice.
			oldOrientation = savedInstanceState.getInt("oldOrientation", Configuration.ORIENTATION_UNDEFINED);
			pathStack = (Stack) savedInstanceState.getSerializable("pathStack");
			paneType = savedInstanceState.getInt("paneType", paneType);
		}
		// The current orientation is stored so that onSaveInstanceState can hand it to the next
		// instance as oldOrientation.
		if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE)
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		else if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT)
			orientation = Configuration.ORIENTATION_PORTRAIT;
		else if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_UNDEFINED)
			orientation = Configuration.ORIENTATION_UNDEFINED;
		// Set up the drawer.
		navigationDrawer = (NavigationDrawerFragment) getFragmentManager()
			.findFragmentById(R.id.navigation_drawer);
		navigationDrawer.setUpDrawer(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout),
				getSupportActionBar());

		// Strings missing from the extras reach the drawer as null.
		navigationDrawer.setInternalDiskFreeSpace(internalDiskFreeSpace);
		navigationDrawer.setInternalDiskTotalSpace(internalDiskTotalSpace);
		navigationDrawer.setExternalDiskFreeSpace(externalDiskFreeSpace);
		navigationDrawer.setExternalDiskTotalSpace(externalDiskTotalSpace);

		// Runs last, because redirectToMain compares the orientation and oldOrientation values set
		// above.
		if (getResources().getConfiguration().smallestScreenWidthDp
				>= 600)
			redirectToMain();
	}

	/**
	 * This handles the screen rotation for tablet devices.
	 */
	private void redirectToMain() {
		// Trace: saved portrait, now landscape, so MainActivity starts and finishAffinity closes
		// this activity and those below it with the same affinity. Landscape to portrait, or a
		// first launch, stays here.
		boolean redirect = false;
		if (oldOrientation == Configuration.ORIENTATION_PORTRAIT
				&& orientation == Configuration.ORIENTATION_LANDSCAPE)
			redirect = true;

		if (redirect) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, MainActivity.class);
			startActivity(mainIntent);
			finishAffinity();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both menu dialogs share this button text and a dismiss listener bound to this activity;
		// returning true marks the item handled.
		String okayButtonText = getResources().getText(R.string.action_dialog_btn_okay).toString();
		AlertDialog.Builder dialog = null;
		switch (item.getItemId()) {
			case R.id.action_privacy:
				dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getText(R.string.action_privacy).toString());
				dialog.setMessage(getResources().getText(R.string.text_menu_privacy).toString());
				dialog.setPositiveButton(okayButtonText, new FileListDismissListener(this));
				dialog.show();
				return true;
			case R.id.action_about_ad:
				dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getText(R.string.action_about_ad).toString());
				dialog.setMessage(getResources().getText(R.string.text_menu_about_ad).toString());
				dialog.setPositiveButton(okayButtonText, new FileListDismissListener(this));
				dialog.show();
				return true;
		}
		// Items not matched above go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the old-orientation key so the recreated instance can tell which way the
		// screen turned.
		outState.putInt("oldOrientation", this.orientation);
		// Saved whole so the recreated activity resumes with the same back history.
		outState.putSerializable("pathStack", pathStack);
		outState.putInt("paneType", paneType);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
