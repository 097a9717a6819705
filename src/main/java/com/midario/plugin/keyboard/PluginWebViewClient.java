package com.midario.plugin.keyboard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// Recoit les evenements de la WebView du plugin.
// Gere les liens internes du contenu HTML et
// les autres URL.
//
final class PluginWebViewClient extends WebViewClient {
    private final WebView webView;
    final MidarioPlugin1 plugin;

    PluginWebViewClient(MidarioPlugin1 midarioPlugin, WebView view) {
        plugin = midarioPlugin;
        webView = view;
    }

    // Toute navigation est geree par le plugin, jamais par la WebView.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("midario://")) {
            // Appel depuis le JS de la page : transmis a la session.
            MidarioPlugin1.session.handleCommand(url.substring(10));
        } else if (url.startsWith("hpreq://")) {
            // Lien de la forme hpreq://chemin?parametres.
            int paramsIndex = url.indexOf("?");
            String baseUrl, params;

            if (paramsIndex < 0) {
                baseUrl = url.substring(8);
                params = "";
            } else {
                baseUrl = url.substring(8, paramsIndex);
                params = url.substring(paramsIndex + 1);
            }

            if (baseUrl != null) {
                // The path is resolved against the fixed service base URL.
                baseUrl = "https://mps.payment.example/service/plugin/" + baseUrl;

                plugin.startRequest(baseUrl, params);
            }
        } else {
            try {
                // Any other URL is sent as a request with no parameters, instead of letting the
                // WebView navigate.
                plugin.startRequest(url, null);
            } catch (Exception e) {
            }
        }
        // Returning true always keeps the WebView from loading the URL itself.
        return true;
    }

    // Le chargement de la page est termine : on ferme les boites
    // de progression et on affiche la WebView.
    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Both the progress dialog and the wait dialog are closed. Closing one that is not open
        // does nothing.
        plugin.dismissProgress(1);
        plugin.dismissProgress(2);

        // The WebView is shown only after the page has loaded, which replaces views such as the
        // keyboard.
        plugin.activity.setContentView(this.webView);
        super.onPageFinished(webView, url);
    }
}
