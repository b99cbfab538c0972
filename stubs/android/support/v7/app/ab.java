package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog builder, under the name it had in the shrunk
 * app: the framework AlertDialog.Builder does the work.
 */
public class ab {
    private final android.app.AlertDialog.Builder builder;

    public ab(Context context) {
        builder = new android.app.AlertDialog.Builder(context);
    }

    /** Sets the title. */
    public ab a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** Sets the message. */
    public ab b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** Sets the positive button. */
    public ab a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** Builds and shows the dialog. */
    public android.app.AlertDialog c() {
        return builder.show();
    }
}
