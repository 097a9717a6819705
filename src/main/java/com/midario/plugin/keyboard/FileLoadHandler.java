package com.midario.plugin.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

// Ecrit le contenu HTML du message dans un fichier avant
// de l'afficher dans la WebView fournie par le plugin.
//
// Recoit des Message possedant une propriete "html"
// (byte array), contenu HTML de la page a charger, et
// "path" (string), chemin du fichier a ecrire
final class FileLoadHandler extends Handler {
    /**
     * The page goes through a file, so relative links resolve from the file's directory.
     */
    final MidarioPlugin1 plugin;

    FileLoadHandler(MidarioPlugin1 midarioPlugin) {
        plugin = midarioPlugin;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        byte[] data = bundle.getByteArray("html");
        String path = bundle.getString("path");

        WebView webView = plugin.pushOrPopPage(true, -1);
        if (webView != null) {
            // Nothing is loaded if the write fails or there is no WebView.
            if (FileUtils.writeBytesToFile(data, path)) {
                String fullPath = "file://" + path;

                webView.loadUrl(fullPath);

                // Second chargement si le plugin l'exige
                if (MidarioPlugin1.needsReload())
                    webView.loadUrl(fullPath);
            }
        }

        super.handleMessage(msg);
    }
}
