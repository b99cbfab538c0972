package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's drawer toggle, under the name it had in the shrunk app: the
 * home button opens and closes the drawer, and the action bar's home description follows it.
 */
public class e implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openRes;
    private final int closeRes;

    public e(Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openRes = openRes;
        this.closeRes = closeRes;
    }

    /** Brings the home button's description in line with the drawer. */
    public void a() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(drawerLayout.isDrawerOpen() ? closeRes : openRes);
        }
    }

    /** Passes a configuration change on. */
    public void a(Configuration configuration) {
        a();
    }

    /** Toggles the drawer when the item is the home item. */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.i(drawerLayout.getDrawer());
        } else {
            drawerLayout.openDrawer();
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        a();
    }
}
