package com.midario.plugin.keyboard;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

// Classe auxiliaire. Gere une boîte de progression.
// Le titre de la boite de progression est
// la chaine R.string.pleasewait.
//
// Le champ "what" des messages indique le type :
//     - 1 : Boite de progression de 0 a 100
//     - 2 : Boite d'attente indeterminee
final class ProgressDialogHandler extends Handler {
    /**
     * The dialogs created here are stored on the activity, so ProgressUpdateHandler and
     * ProgressDismissHandler can reach them.
     */
    final BaseActivity activity;

    ProgressDialogHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // Any other "what" value does nothing.
            switch (msg.what) {
                // Boite de progression non determinee.
                case 2:
                    // A new dialog replaces the reference held in waitDialog, so a previous
                    // dialog that is still showing is closed first.
                    if (activity.waitDialog != null)
                        activity.waitDialog.cancel();
                    activity.waitDialog = new ProgressDialog(activity);
                    activity.waitDialog.setMessage(activity.getString(R.string.pleasewait));
                    activity.waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.waitDialog.setCancelable(false);
                    activity.waitDialog.show();
                    break;

                // Ferme la boite d'attente, puis affiche la boite de progression.
                case 1:
                    // The wait dialog must be closed first, so the two dialogs are never shown
                    // together.
                    activity.dismissProgress(2);
                    // A previous progress dialog that is still showing is closed first.
                    if (activity.progressDialog != null)
                        activity.progressDialog.cancel();
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    activity.progressDialog.setTitle(R.string.pleasewait);
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    activity.progressDialog.setMax(100);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Dialog errors, for example when the activity is no longer valid, are only printed.
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
