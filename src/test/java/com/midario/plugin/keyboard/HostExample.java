package com.midario.plugin.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

// The start: the host's part only. Starts MidarioPlugin1 for plugin.url (and plugin.params) against
// ServiceStub, plays the web engine's part (onPageFinished for each page loaded, then each link of
// plugin.click in turn) and prints what shows after each step.
//   mvn -B test -Dtest=HostExample -Dplugin.url=... -Dplugin.params=... -Dplugin.click=link1,link2
public class HostExample extends PluginTestBase {
    private final java.util.Set<WebView> finished = new java.util.HashSet<WebView>();
    private String lastCall;

    @Test
    public void run() throws Exception {
        String url = System.getProperty("plugin.url", SERVICE + "index");
        String params = System.getProperty("plugin.params");
        System.out.println("== start url=" + url + (params == null ? "" : " params=" + params));
        start(url, params);
        show();
        for (String link : System.getProperty("plugin.click", "").split(",")) {
            if (link.length() > 0 && !plugin.isFinishing()) {
                System.out.println("== click " + link);
                click(link);
                show();
            }
        }
    }

    private void show() throws Exception {
        WebView view = plugin.currentWebView();
        if (view != null && !plugin.isFinishing() && finished.add(view)) {
            showDialogs();
            System.out.println("== page finished");
            pageFinished();
            ShadowWebView page = shadowOf(view);
            String pageUrl = page.getLastLoadedUrl();
            String html = pageUrl != null && pageUrl.startsWith("file://")
                    ? new String(Files.readAllBytes(Paths.get(pageUrl.substring(7))), "UTF-8")
                    : page.getLastLoadDataWithBaseURL().data;
            if (pageUrl == null)
                pageUrl = page.getLastLoadDataWithBaseURL().baseUrl;
            System.out.println("page: " + pageUrl);
            System.out.println("  text: " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        showDialogs();
        if (plugin.findViewById(R.id.btnNumOK) != null) {
            StringBuilder keys = new StringBuilder();
            for (int i = 0; i < 10; i++)
                keys.append(' ').append(keyAt(i).getText());
            System.out.println("keyboard: keys" + keys + ", OK key "
                    + ((android.widget.Button) plugin.findViewById(R.id.btnNumOK)).getText());
        }
        String call = view == null ? null : shadowOf(view).getLastLoadedUrl();
        if (call != null && call.startsWith("javascript:") && !call.equals(lastCall))
            System.out.println("javascript call: " + call);
        lastCall = call;
        if (plugin.isFinishing())
            System.out.println("result to host: resultCode=" + shadowOf(plugin).getResultCode()
                    + " code=" + shadowOf(plugin).getResultIntent().getStringExtra("code")
                    + " msg=" + shadowOf(plugin).getResultIntent().getStringExtra("msg"));
    }

    private static void showDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("dialog: title=" + shadowOf((AlertDialog) dialog).getTitle()
                        + " message=" + shadowOf((AlertDialog) dialog).getMessage()
                        + (((AlertDialog) dialog).getListView() == null ? ""
                                : " items=" + Arrays.toString(shadowOf((AlertDialog) dialog).getItems())));
            }
        }
    }
}
