/*
 * Gives subclasses one progress dialog, built on the first show and reused after that.
 */
package com.cx.commonlib.base;

import androidx.fragment.app.FragmentActivity;

import com.cx.commonlib.view.dialog.LoadingDailog;

/** The app's base activity, with the progress dialog that its screens and dialogs show. */
public class BaseActivity extends FragmentActivity {
    private LoadingDailog mProgressDialog;

    public void showProgressDialog() {
        // A finishing activity's window may already be gone, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDailog.Builder(this)
                    .setShowMessage(false)
                    .setCancelable(true)
                    .setCancelOutside(true).create();
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built or is already hidden, so calls may be
        // repeated.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
