package com.midario.plugin.keyboard;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Classe auxiliaire. Gere une boîte de dialogue
// ayant le titre $TITRE et contenant les elements
// $ARRAYS.
//
// Les messages recus par cette classe disposent
// des proprietes suivantes :
//     - "title" : Titre de la boite de dialogue
//     - "arrays" : Libelles des elements a afficher
//                  (string array).
final class ItemDialogHandler extends Handler {
    /**
     * The activity is both the dialog's owner and the source of the item-click listener.
     */
    final BaseActivity activity;

    ItemDialogHandler(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The "arrays" entry is passed as is to setItems, and the activity's dialogListener
        // receives the index of the chosen item.
        Bundle bundle = msg.getData();
        String title = bundle.getString("title");
        String[] elements = bundle.getStringArray("arrays");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(elements, activity.dialogListener)
                .create()
                .show();
    }
}
