package com.midario.plugin.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midario.plugin.dialog.DialogBuilder;

// Classe auxiliaire. Gere une boîte de dialogue
// ayant le titre $TITRE, le message $MESSAGE et
// deux options :
//     - OK
//     - CANCEL
//
// Les messages recus par cette classe disposent
// des proprietes suivantes :
//     - "title" : Titre de la boite de dialogue
//     - "msg" : Message de la boite de dialogue
final class ConfirmDialogHandler extends Handler {
    /**
     * OK and CANCEL go to the activity's okListener and cancelListener.
     */
    final BaseActivity activity;

    ConfirmDialogHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String title = bundle.getString("title");
        String message = bundle.getString("msg");
        // No length switch is made here, unlike MessageDialogHandler, so every message uses
        // DialogBuilder.
        new DialogBuilder(activity).setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.okListener)
                .setNegativeButton(activity.cancelListener)
                .create()
                .show();
    }
}
