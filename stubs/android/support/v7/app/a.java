package android.support.v7.app;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar, under the name it had in the shrunk app: it
 * passes the calls on to the framework ActionBar.
 */
public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows home as up. */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Enables the home button. */
    public void b(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
