// Stand-in for SpotsDialog (dmax.dialog), whose Builder-based versions Maven Central does not serve.
// Written from how the app calls it: new SpotsDialog.Builder().setContext(c).setMessage(s).build().
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A loading dialog: the message above a spinning progress indicator. The caller shows and dismisses it. */
public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Builds the dialog without showing it. */
        public AlertDialog build() {
            SpotsDialog dialog = new SpotsDialog(context);
            dialog.setMessage(message);
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            dialog.setView(spinner);
            return dialog;
        }
    }
}
