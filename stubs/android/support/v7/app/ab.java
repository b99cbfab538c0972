package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog builder, under the name it had in the shrunk
 * app: the support AlertDialog's Builder does the work.
 */
public class ab extends AlertDialog.Builder {

    public ab(Context context) {
        super(context);
    }

    /** Sets the title. */
    public void a(CharSequence title) {
        setTitle(title);
    }

    /** Sets the message. */
    public void b(CharSequence message) {
        setMessage(message);
    }

    /** Sets the positive button. */
    public void a(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    /** Builds and shows the dialog. */
    public void c() {
        create().show();
    }
}
