/*
 * Navigation drawer list holding, in order, a home entry, the primary and external storage roots,
 * and five public library folders. The list is built in onCreate. The host activity then calls
 * setUpDrawer to attach the DrawerLayout and the action-bar toggle, and that call may also start a
 * storage-info task. Tapping the first entry relaunches MainActivity, while any other entry sends
 * its path to the host through PathOpenListener and closes the drawer. The host must implement
 * PathOpenListener, which onAttach enforces.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenrazo.filemanager.provider.ExternalStorage;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends ListFragment {
    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private PathOpenListener listener;
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerView;
    private ActionBar actionBar;
    /**
     * Becomes true when the fragment is recreated from saved state.
     */
    private boolean restoredState;
    /**
     * List positions match the adapter's rows, so onListItemClick can index into this list
     * directly.
     */
    private ArrayList navItems;
    /**
     * These strings are filled in through MainActivity's setters. externalDiskFreeSpace decides
     * whether setUpDrawer starts a StorageInfoTask.
     */
    String internalDiskTotalSpace;
    String internalDiskFreeSpace;
    String externalDiskTotalSpace;
    String externalDiskFreeSpace;
    CharSequence screenTitle;

    /**
     * For areas 1048577 and 1048578, this asks the CopyManager provider how many bytes are used
     * under its root and converts that to binary gigabytes; any other area gives 0. Because the
     * divisor is a double, there is no int overflow, and 5,368,709,120 bytes gives 5.0.
     */
    double getUsedStorageGb(int area) {
        CopyManager copyM = CopyManager.getInstance();
        switch (area) {
            case 1048577: {
                FileProvider fp = copyM.getProvider(area);
                long usedStorage = fp.getUsedBytes(fp.getRoot().getPath());
                return usedStorage / (1024 * 1024 * 1024.0);
            }

            case 1048578: {
                FileProvider fp = copyM.getProvider(area);
                long usedStorage = fp.getUsedBytes(fp.getRoot().getPath());
                return usedStorage / (1024 * 1024 * 1024.0);
            }

            default:
                return 0;
        }
    }

    /**
     * Works the same way as getUsedStorageGb but reads the provider's total space, so
     * 68,719,476,736 bytes gives 64.0.
     */
    double getTotalStorageGb(int area) {
        CopyManager copyM = CopyManager.getInstance();
        switch (area) {
            case 1048577: {
                FileProvider fp = copyM.getProvider(area);
                long totalStorage = fp.getTotalSpace(fp.getRoot().getPath());
                return totalStorage / (1024 * 1024 * 1024.0);
            }

            case 1048578: {
                FileProvider fp = copyM.getProvider(area);
                long totalStorage = fp.getTotalSpace(fp.getRoot().getPath());
                return totalStorage / (1024 * 1024 * 1024.0);
            }

            default:
                return 0;
        }
    }

    /**
     * This needs getActivity, so it can run only while the fragment is attached. The order of the
     * adds fixes the positions: 0 is home, 1 primary, 2 external, then 3 to 7 are DCIM, Downloads,
     * Movies, Music and Pictures.
     */
    final void loadNavItems() {
        navItems = new ArrayList();

        FileProvider ps = new com.zenrazo.filemanager.provider.LocalStorage();

        // The home item gets no path. Position 0 is handled separately on click, so its path is
        // never forwarded.
        FileItem primaryHome = new FileItem();
        primaryHome.setName(getActivity().getString(R.string.navigation_home));
        primaryHome.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_tree_home));
        navItems.add(primaryHome);

        // The storage root items get their name overwritten with a display label.
        FileItem homePs = ps.getRoot();
        homePs.setName(getActivity().getString(R.string.navigation_primary_storage));
        homePs.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_internal));
        navItems.add(homePs);

        FileItem homeEs = new ExternalStorage().getRoot();
        homeEs.setName(getActivity().getString(R.string.navigation_external_storage));
        homeEs.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_external));
        navItems.add(homeEs);

        // Library entries keep the absolute directory in path and the label in name. A click
        // forwards getPath(), so the directory is what reaches the listener.
        File libDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        FileItem libDcim = new FileItem();
        libDcim.setPath(libDir.getAbsolutePath());
        libDcim.setName(getActivity().getString(R.string.navigation_dcim));
        libDcim.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_dcim));
        navItems.add(libDcim);

        libDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        FileItem libDownload = new FileItem();
        libDownload.setPath(libDir.getAbsolutePath());
        libDownload.setName(getActivity().getString(R.string.navigation_download));
        libDownload.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_download));
        navItems.add(libDownload);

        libDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        FileItem libMovie = new FileItem();
        libMovie.setPath(libDir.getAbsolutePath());
        libMovie.setName(getActivity().getString(R.string.navigation_movie));
        libMovie.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_movie));
        navItems.add(libMovie);

        libDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        FileItem libMusic = new FileItem();
        libMusic.setPath(libDir.getAbsolutePath());
        libMusic.setName(getActivity().getString(R.string.navigation_music));
        libMusic.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_music));
        navItems.add(libMusic);

        libDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        FileItem libPicture = new FileItem();
        libPicture.setPath(libDir.getAbsolutePath());
        libPicture.setName(getActivity().getString(R.string.navigation_picture));
        libPicture.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_disk_picture));
        navItems.add(libPicture);

        // Set up the drawer's list view with items
        NavItemAdapter adapter = new NavItemAdapter(NavigationDrawerFragment.this, getActivity());
        adapter.setItems(navItems);

        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Precondition: fragmentId must name a view in the activity, and actionBar must be non-null.
     * The drawer view and layout stored here are used later to close the drawer after a click.
     */
    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout, ActionBar actionBar) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.actionBar = actionBar;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // A color of 0 is fully transparent, so the content behind is not dimmed while the drawer
        // is open.
        this.drawerLayout.setScrimColor(0);

        // ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close, actionBar);

        // Posting defers DrawerInitRunnable until the UI thread finishes its current work.
        drawerLayout.post(new DrawerInitRunnable(this));

        // The toggle receives the drawer's open and close events.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // Storage info for area 1048578 is fetched only when its free space is not known yet or
        // is "0".
        if (externalDiskFreeSpace == null || externalDiskFreeSpace.equals("0")) {
            new StorageInfoTask(this).execute(new Integer[]{1048578});
        }
    }

    /**
     * The disk-space setters only store their value; nothing on screen is refreshed.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This lets the fragment take part in the options menu, so onOptionsItemSelected sees the
        // home button for the toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the host does not implement PathOpenListener, the ClassCastException is rethrown
            // with a message that names the activity.
            listener = (PathOpenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenTitle = getActivity().getTitle();
        if (savedInstanceState != null) {
            restoredState = true;
        }

        // Runs again on every recreation, each time building a new list and adapter.
        loadNavItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and the
        // drawer is not closed on this path.
        if (position == 0) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Forwards the item's path, the directory for library entries.
            if (listener != null && navItems != null && navItems.get(position) != null) {
                listener.notifyPathChanged(((FileItem) navItems.get(position)).getPath());
            }

            // Close the drawer
            drawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item, which lets it handle the home button
        // before the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
