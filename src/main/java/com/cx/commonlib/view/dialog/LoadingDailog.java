/*
 * A plain Dialog whose look comes from the dialog_loading layout; the nested Builder collects
 * three options, and create() applies them to a new dialog.
 */
package com.cx.commonlib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fetlife.fetish.hookupapps.R;

/** The progress dialog: a spinner, with or without its "Loading…" message. */
public class LoadingDailog extends Dialog {
    public LoadingDailog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * The message shows unless it is turned off, while both cancel options start false, so a
         * bare Builder gives a dialog that neither back nor an outside touch closes.
         */
        private boolean showMessage = true;
        private boolean cancelable;
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDailog create() {
            // Inflated with no parent, so the layout's root loses its layout_ attributes; each
            // create() builds a fresh view and a fresh dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            view.findViewById(R.id.loading_message).setVisibility(showMessage ? View.VISIBLE : View.GONE);
            LoadingDailog dialog = new LoadingDailog(context);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
