package com.midario.plugin.keyboard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

// Activite du plugin, demarree par l'application hote avec les
// extras "url" (obligatoire) et "params" (corps POST optionnel).
// Charge les pages du service dans une pile de WebView et
// renvoie le resultat a l'hote ("code", "msg").
public class MidarioPlugin1 extends BaseActivity {
    /**
     * True while the secure keyboard shows; onKeyboardResult clears it.
     */
    static boolean busy = false;

    static PluginSession session;

    /**
     * True once resource.zip is unpacked in this process.
     */
    static boolean loaded = false;

    BaseActivity activity = this;

    SecureKeyboard keyboard;

    final HtmlLoadHandler htmlLoadHandler = new HtmlLoadHandler(this);
    final FileLoadHandler fileLoadHandler = new FileLoadHandler(this);
    final ViewSetupHandler viewSetupHandler = new ViewSetupHandler(this);

    // Pile des pages, la derniere est affichee.
    private final ArrayList<WebView> pages = new ArrayList<WebView>();

    private SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PluginSession(this);
        dialogListener = session;
        okListener = session;
        Intent intent = getIntent();
        startRequest(intent.getStringExtra("url"), intent.getStringExtra("params"));
    }

    final void startRequest(String url, String params) {
        new ResourceLoadThread(this, url, params).start();
    }

    // Appele par ResourceLoadThread avant chaque requete.
    final void initialize() {
        if (smsReceiver == null)
            smsReceiver = new SMSReceiver(this);
    }

    final void onResourcesExtracted() {
        loaded = true;
    }

    // Telecharge la page : GET sans parametres, sinon POST de $PARAMS.
    final void doRequest(String url, String params) throws Exception {
        progressDialogHandler.sendEmptyMessage(2);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (params != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream output = connection.getOutputStream();
            output.write(params.getBytes("UTF-8"));
            output.close();
        }
        InputStream input = connection.getInputStream();
        int length = connection.getContentLength();
        if (length > 0)
            progressDialogHandler.sendEmptyMessage(1);

        ByteArrayOutputStream html = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1) {
            html.write(buffer, 0, len);
            if (length > 0) {
                Bundle value = new Bundle();
                value.putInt("value", (int) (html.size() * 100L / length));
                send(progressUpdateHandler, value);
            }
        }
        input.close();

        // Sans parametres la page est chargee avec son URL pour base ; sinon elle
        // passe par le fichier page.html, a cote des ressources decompressees.
        Bundle data = new Bundle();
        if (params == null) {
            data.putString("host", url);
            data.putString("html", html.toString("UTF-8"));
            send(htmlLoadHandler, data);
        } else {
            data.putByteArray("html", html.toByteArray());
            data.putString("path", FileUtils.getAppFilePath(this, "page.html"));
            send(fileLoadHandler, data);
        }
    }

    // $PUSH : nouvelle WebView sur la pile ; sinon retire une page et rend la
    // nouvelle page du haut. Un $INDEX de -1 designe le haut de la pile.
    final WebView pushOrPopPage(boolean push, int index) {
        if (push) {
            WebView view = new WebView(this);
            view.getSettings().setJavaScriptEnabled(true);
            // Pages loaded from page.html read the unpacked resources.
            view.getSettings().setAllowFileAccess(true);
            view.setWebViewClient(new PluginWebViewClient(this, view));
            pages.add(index < 0 ? pages.size() : index, view);
            return view;
        }
        if (!pages.isEmpty())
            pages.remove(index < 0 ? pages.size() - 1 : index);
        return currentWebView();
    }

    final WebView currentWebView() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public void onBackPressed() {
        if (busy)
            keyboard.dismiss();
        else if (pages.size() > 1)
            setContentView(pushOrPopPage(false, -1));
        else
            super.onBackPressed();
    }

    final void showMessage(String msg) {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        send(messageDialogHandler, data);
    }

    // Fin du clavier : la page revient et recoit hpKeyboard(resultCode,'data').
    final void onKeyboardResult(int type, int resultCode, String data) {
        busy = false;
        WebView webView = currentWebView();
        setContentView(webView);
        webView.loadUrl("javascript:hpKeyboard(" + resultCode + ",'"
                + SmsInboxObserver.toJsStringContent(data) + "')");
    }

    final void finishWithResult(int resultCode, String code, String msg) {
        setResult(resultCode, new Intent().putExtra("code", code).putExtra("msg", msg));
        finish();
    }

    // Below KitKat the WebView may keep the old copy of a rewritten page file.
    static boolean needsReload() {
        return Build.VERSION.SDK_INT < 19;
    }

    @Override
    protected void onDestroy() {
        if (smsReceiver != null)
            smsReceiver.stop();
        super.onDestroy();
    }
}
