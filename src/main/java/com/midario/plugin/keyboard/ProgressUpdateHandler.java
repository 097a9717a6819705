package com.midario.plugin.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Classe auxiliaire. Met a jour la progression sur la boite de dialogue d'avancement.
final class ProgressUpdateHandler extends Handler {
    /**
     * This works on the progress dialog created by ProgressDialogHandler for what=1.
     */
    final BaseActivity activity;

    ProgressUpdateHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle values = msg.getData();
        // A missing "value" reads as 0.
        int value = values.getInt("value");

        // If no progress dialog is open, the update is dropped.
        if (activity.progressDialog != null) {
            // When the value reaches the maximum (100), the dialog is closed instead of set to
            // full, so 100 ends the progress.
            if (value >= activity.progressDialog.getMax())
                activity.dismissProgress(1);
            else
                activity.progressDialog.setProgress(value);
        }
        super.handleMessage(msg);
    }
}
