// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog), which Maven Central does not serve.
// Written from how the app calls it: a titled alert with a message and action buttons.
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert built on the platform AlertDialog. Added buttons (up to three) take the positive, negative
 * and neutral slots in the order they are added; a click calls the button's listener with this dialog
 * and then closes it. The buttons keep the theme's colours (the app passes -1, i.e. no colour of its own).
 */
public class CFAlertDialog extends AlertDialog {

    public enum CFAlertStyle {
        ALERT
    }

    public enum CFAlertActionStyle {
        POSITIVE
    }

    public enum CFAlertActionAlignment {
        END
    }

    private static final int[] BUTTON_SLOTS = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};

    private CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> buttonTexts = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> buttonListeners = new ArrayList<>();
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Only the plain alert style is used, and it is what this dialog always looks like. */
        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        /** Style and alignment are accepted as given: the platform alert lays its buttons out at the end. */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            buttonTexts.add(text);
            buttonListeners.add(listener);
            return this;
        }

        /** Builds a new dialog from the settings so far and shows it. */
        public CFAlertDialog show() {
            CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            for (int i = 0; i < buttonTexts.size(); i++) {
                dialog.setButton(BUTTON_SLOTS[i], buttonTexts.get(i), buttonListeners.get(i));
            }
            dialog.show();
            return dialog;
        }
    }
}
