package com.midario.plugin.keyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import java.net.URLDecoder;

// Session du plugin. Transmet les commandes de la page
// (midario://NOM?cle=valeur&...) aux handlers du plugin et
// renvoie le choix fait dans les boites de dialogue a la page.
final class PluginSession implements DialogInterface.OnClickListener {
    final MidarioPlugin1 plugin;

    PluginSession(MidarioPlugin1 midarioPlugin) {
        plugin = midarioPlugin;
    }

    // $COMMAND est de la forme NOM?cle=valeur&... (valeurs encodees en UTF-8).
    final void handleCommand(String command) {
        int paramsIndex = command.indexOf('?');
        String name = paramsIndex < 0 ? command : command.substring(0, paramsIndex);
        Bundle data = new Bundle();
        try {
            if (paramsIndex >= 0) {
                for (String pair : command.substring(paramsIndex + 1).split("&")) {
                    int valueIndex = pair.indexOf('=');
                    if (valueIndex > 0)
                        data.putString(pair.substring(0, valueIndex),
                                URLDecoder.decode(pair.substring(valueIndex + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            // Une valeur mal encodee : la commande est ignoree.
            return;
        }

        Handler handler;
        if (name.equals("keyboard")) {
            handler = plugin.viewSetupHandler;
        } else if (name.equals("alert")) {
            handler = plugin.messageDialogHandler;
        } else if (name.equals("confirm")) {
            handler = plugin.confirmDialogHandler;
        } else if (name.equals("select")) {
            handler = plugin.itemDialogHandler;
            String arrays = data.getString("arrays");
            data.putStringArray("arrays", arrays == null ? null : arrays.split(","));
        } else {
            if (name.equals("result"))
                sendResult(data.getString("code"), data.getString("msg"));
            return;
        }
        BaseActivity.send(handler, data);
    }

    // Resultat final de la page, rendu a l'application hote.
    final void sendResult(String code, String msg) {
        plugin.finishWithResult(Activity.RESULT_OK, code, msg);
    }

    // Choix fait dans une boite de dialogue : hpDialog(which).
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WebView webView = plugin.currentWebView();
        if (webView != null)
            webView.loadUrl("javascript:hpDialog(" + which + ")");
    }
}
