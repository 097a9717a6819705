package com.midario.plugin.keyboard;

import android.content.DialogInterface;

/**
 * This is a click listener that does nothing. Clicking still closes the dialog through the
 * platform's default behaviour.
 */
final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final BaseActivity activity;

    NoOpClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
