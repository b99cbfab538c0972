/*
 * Calls syncState on the fragment's toggle when run, so it must run only after drawerToggle has
 * been assigned.
 */
package com.zenrazo.filemanager;

/**
 * Brings the drawer toggle in line with the drawer once the drawer is set up.
 */
class DrawerInitRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    DrawerInitRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
