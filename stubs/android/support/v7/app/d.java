// Stand-in for the Android support library's AlertDialog under its obfuscated name d (builder d.a): hands on to android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class d extends android.app.AlertDialog {

    protected d(Context context) {
        super(context);
    }

    /** Builder: collects what is set, then b() builds the dialog through the platform setters. */
    public static class a {
        private final Context context;
        private CharSequence title;
        private int iconId;
        private Drawable icon;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        boolean cancelable = true;

        public a(Context context) {
            this.context = context;
        }

        /** setTitle; throws Resources.NotFoundException for an unknown id, as callers expect. */
        public a a(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        /** setIcon */
        public a c(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /** setIcon */
        public a a(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** setMessage */
        public a b(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        /** setMessage */
        public a b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setView */
        public a b(View view) {
            this.view = view;
            return this;
        }

        /** setPositiveButton */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        /** setNegativeButton; a null listener lets the button just dismiss the dialog. */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        /** setPositiveButton */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** getContext */
        public Context a() {
            return context;
        }

        /** create */
        public d b() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            if (iconId != 0) {
                dialog.setIcon(iconId);
            } else if (icon != null) {
                dialog.setIcon(icon);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
