package com.midario.plugin.keyboard;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midario.plugin.dialog.DialogBuilder;

// Classe auxiliaire. Gere une boîte de dialogue
// ayant le titre $TITRE et le message $MESSAGE.
// Le bouton d'OK appelle le listener de l'activite.
// Les messages longs utilisent une AlertDialog standard.
//
// Les messages recus par cette classe disposent
// des proprietes suivantes :
//     - "title" : Titre de la boite de dialogue
//     - "msg" : Message de la boite de dialogue
final class MessageDialogHandler extends Handler {

    /**
     * All dialogs are owned by this activity, and their OK button goes to its dialogListener.
     */
    final BaseActivity activity;

    MessageDialogHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }


    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String title = bundle.getString("title");
        String message = bundle.getString("msg");

        // Messages longer than 100 characters use the platform AlertDialog, and shorter ones use
        // DialogBuilder. Both call the same listener. A null "msg" throws here.
        if (message.length() > 100)
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(android.R.string.ok), activity.dialogListener)
                    .create()
                    .show();
        else
            new DialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(android.R.string.ok), activity.dialogListener)
                    .create()
                    .show();
    }
}
