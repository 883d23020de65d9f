/*
 * Wraps an AlertDialog in a chained builder: builder() creates the dialog, and the setters fill in
 * its message and its positive and negative buttons. Each setter returns this so the calls chain,
 * and show() displays the result.
 */
package com.example.qfzs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with two buttons, built by new BaseDialog(context).builder().
 */
public class BaseDialog {
    private Context context;
    private AlertDialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public BaseDialog builder() {
        // Every setter and show work on this dialog, so builder must be called first; calling it
        // again starts a fresh, empty dialog.
        dialog = new AlertDialog.Builder(context).create();
        return this;
    }

    public BaseDialog setMessage(String msg) {
        dialog.setMessage(msg);
        return this;
    }

    public BaseDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public BaseDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
