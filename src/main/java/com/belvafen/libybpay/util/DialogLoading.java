/*
 * Loading dialog that cannot be cancelled and whose label text can be changed. show does nothing
 * unless the constructing context is an Activity that is neither finishing nor destroyed, which
 * keeps it from attaching to a dead or missing window.
 */
package com.belvafen.libybpay.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belvafen.libybpay.R;

/**
 * 加载框. Its callers keep one in a static field and may build it with the Application context, so it shows
 * only while it belongs to a live Activity.
 */
public class DialogLoading extends Dialog {

    private final Context owner;
    private final TextView label;

    public DialogLoading(Context context) {
        super(context, R.style.mydialog);
        owner = context;
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        label = (TextView) findViewById(R.id.text);
    }

    public Context getOwner() {
        return owner;
    }

    public void setDialogLabel(String text) {
        label.setText(text);
    }

    @Override
    public void show() {
        // An Application context fails the instanceof test, so a dialog built with it never shows.
        if (owner instanceof Activity && !((Activity) owner).isFinishing() && !((Activity) owner).isDestroyed()) {
            super.show();
        }
    }
}
