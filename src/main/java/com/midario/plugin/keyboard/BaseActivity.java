package com.midario.plugin.keyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Activite de base du plugin. Detient les boites de dialogue,
// leurs listeners et les handlers qui les gerent.
public class BaseActivity extends Activity {
    /**
     * Boite d'attente indeterminee (ProgressDialogHandler, what=2).
     */
    ProgressDialog waitDialog;

    /**
     * Boite de progression de 0 a 100 (ProgressDialogHandler, what=1).
     */
    ProgressDialog progressDialog;

    /**
     * OK of the message dialog and the chosen item of the item dialog.
     */
    DialogInterface.OnClickListener dialogListener = new NoOpClickListener(this);

    /**
     * OK of the confirm dialog.
     */
    DialogInterface.OnClickListener okListener = new NoOpClickListener(this);

    /**
     * CANCEL of the confirm dialog.
     */
    DialogInterface.OnClickListener cancelListener = new NoOpClickListener(this);

    final MessageDialogHandler messageDialogHandler = new MessageDialogHandler(this);
    final ConfirmDialogHandler confirmDialogHandler = new ConfirmDialogHandler(this);
    final ItemDialogHandler itemDialogHandler = new ItemDialogHandler(this);
    final ProgressDialogHandler progressDialogHandler = new ProgressDialogHandler(this);
    final ProgressUpdateHandler progressUpdateHandler = new ProgressUpdateHandler(this);
    final ProgressDismissHandler progressDismissHandler = new ProgressDismissHandler(this);

    // Ferme la boite de progression (1) ou la boite d'attente (2).
    final void dismissProgress(int type) {
        Bundle data = new Bundle();
        data.putInt("type", type);
        send(progressDismissHandler, data);
    }

    // Envoie au handler un message portant $DATA.
    static void send(Handler handler, Bundle data) {
        Message msg = handler.obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }
}
