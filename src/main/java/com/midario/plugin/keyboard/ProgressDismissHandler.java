package com.midario.plugin.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Classe auxiliaire. En fonction de la propriete "type"
// du message, ferme la boite de progression (1)
// ou la boite d'attente (2).
final class ProgressDismissHandler extends Handler {
    /**
     * This clears the fields filled by ProgressDialogHandler, so a later show starts from null.
     */
    final BaseActivity activity;

    ProgressDismissHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle params = msg.getData();
        // A missing "type" reads as 0 and does nothing, like any value other than 1 or 2.
        switch (params.getInt("type")) {
            case 1:
                // The null check makes a repeated dismiss harmless.
                if (activity.progressDialog != null) {
                    activity.progressDialog.cancel();
                    activity.progressDialog = null;
                }
                break;

            case 2:
                if (activity.waitDialog != null) {
                    activity.waitDialog.cancel();
                    activity.waitDialog = null;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
