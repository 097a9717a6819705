package com.midario.plugin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// Constructeur des boites de dialogue courtes du plugin.
// Les boutons portent les libelles OK et CANCEL du systeme.
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        super.setPositiveButton(android.R.string.ok, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        super.setNegativeButton(android.R.string.cancel, listener);
        return this;
    }
}
