/*
 * Adds two steps to the support toggle's open and close callbacks. The super calls run first, so
 * the toggle keeps its own indicator handling.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The drawer toggle: when the drawer opens or closes, the options menu is invalidated, and an
 * opened drawer shows the latest storage figures.
 */
class NavigationDrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
            int openRes, int closeRes, ActionBar actionBar) {
        super(activity, drawerLayout, openRes, closeRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        ((BaseAdapter) fragment.getListAdapter()).notifyDataSetChanged();
        // Invalidating the menu makes the activity rebuild its options menu for the new drawer
        // state.
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        fragment.getActivity().invalidateOptionsMenu();
    }
}
