package com.midario.plugin.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

// Charge le contenu HTML du message dans la WebView
// fournie par le plugin.
//
// Recoit des Message possedant les proprietes "host"
// (string), URL de base, et "html" (string), contenu
// HTML de la page a charger
final class HtmlLoadHandler extends Handler {
    /**
     * The plugin supplies the WebView through pushOrPopPage.
     */
    final MidarioPlugin1 plugin;

    HtmlLoadHandler(MidarioPlugin1 midarioPlugin) {
        plugin = midarioPlugin;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String host = bundle.getString("host");
        String html = bundle.getString("html");

        // pushOrPopPage(true, -1) is used to get the target WebView. If it returns null, the
        // content is dropped.
        WebView webView = plugin.pushOrPopPage(true, -1);
        if (webView != null) {
            // "host" is the base URL, so relative links in the HTML resolve against it.
            webView.loadDataWithBaseURL(host, html, "text/html", "UTF-8", null);
        }

        super.handleMessage(msg);
    }
}
