package com.midario.plugin.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Cree le clavier securise de la session et l'affiche
// comme contenu de l'activite.
//
// Les messages recus par cette classe disposent
// des proprietes suivantes :
//     - "type" : Type de clavier
//     - "password" : Valeur entiere transmise au clavier
//     - "max" : Taille maximum d'entree
//     - "min" : Taille minimum d'entree
//     - "algorithm" : Algorithme
//     - "pan" : PAN
//     - "ok" : Titre du bouton de fin d'entree
//     - "subtype" : Sous-type de clavier
final class ViewSetupHandler extends Handler {
    final MidarioPlugin1 plugin;

    ViewSetupHandler(MidarioPlugin1 midarioPlugin) {
        plugin = midarioPlugin;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String type = bundle.getString("type");
        String passwordPolicy = bundle.getString("password");
        String min = bundle.getString("min");
        String max = bundle.getString("max");
        String algorithm = bundle.getString("algorithm");
        String pan = bundle.getString("pan");
        String okTitle = bundle.getString("ok");
        String subtype = bundle.getString("subtype");

        // All numeric fields arrive as strings. A missing or non-numeric value makes parseInt
        // throw here, and no keyboard is created.
        plugin.keyboard = new SecureKeyboard(this.plugin, plugin.activity, Integer.parseInt(type), Integer.parseInt(passwordPolicy),
                Integer.parseInt(min), Integer.parseInt(max), algorithm, pan, okTitle, Integer.parseInt(subtype));
        // The keyboard layout replaces the whole content of the activity.
        plugin.activity.setContentView(plugin.keyboard.keyboardLayout);
    }
}
