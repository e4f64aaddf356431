/*
 * Lets the app's dialogs be built through one type of its own, with all behaviour inherited from
 * the support builder.
 */
package com.p.library.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The support AlertDialog.Builder: setTitle, setMessage and the buttons take a String or a string
 * id, and show() returns the AlertDialog. The context needs an AppCompat theme.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    /**
     * The dialog uses the default theme of the given context.
     */
    public AlertDialogBuilder(Context context) {
        super(context);
    }

}
