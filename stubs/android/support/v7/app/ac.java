package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity base, under the name it had in the shrunk app: the
 * framework Activity does the work.
 */
public class ac extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar set by a(Toolbar). */
    public a f() {
        return new a(getActionBar());
    }
}
