// Stand-in for the Android support library's AlertDialog under its readable name: the same dialog as d (its builder extends d.a), handing on to android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AlertDialog extends d {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends d.a {

        public Builder(Context context) {
            super(context);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(int titleId) {
            a(titleId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            a(icon);
            return this;
        }

        public Builder setView(View view) {
            b(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            a(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            b(textId, listener);
            return this;
        }

        public Context getContext() {
            return a();
        }

        @Override
        public AlertDialog b() {
            return (AlertDialog) super.b();
        }

        public AlertDialog create() {
            return b();
        }
    }
}
