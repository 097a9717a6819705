package com.midario.plugin.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

// Starts MidarioPlugin1 as the host does, against ServiceStub, and plays the web engine's part.
// The JVM's own TLS serves the requests: it fails to start with Conscrypt's EC parameters installed.
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class PluginTestBase {
    static final String SERVICE = "https://mps.payment.example/service/plugin/";

    private static boolean serviceStarted = false;

    ActivityController<MidarioPlugin1> controller;
    MidarioPlugin1 plugin;

    @Before
    public void startService() throws Exception {
        if (!serviceStarted)
            ServiceStub.start();
        serviceStarted = true;
        MidarioPlugin1.busy = false;
    }

    final MidarioPlugin1 start(String url, String params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MidarioPlugin1.class);
        intent.putExtra("url", url);
        if (params != null)
            intent.putExtra("params", params);
        controller = Robolectric.buildActivity(MidarioPlugin1.class, intent).setup();
        plugin = controller.get();
        settle();
        return plugin;
    }

    // Waits until no request thread runs, then runs what they posted to the main thread.
    static void settle() {
        boolean running = true;
        while (running) {
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet())
                running |= thread instanceof ResourceLoadThread && thread.isAlive();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The web engine tells the current page's client that the page has loaded.
    final void pageFinished() {
        WebView view = plugin.currentWebView();
        view.getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The page navigates to $LINK.
    final void click(String link) {
        WebView view = plugin.currentWebView();
        view.getWebViewClient().shouldOverrideUrlLoading(view, link);
        settle();
    }

    // The keyboard's key btnNum$POSITION, whatever digit it shows.
    final Button keyAt(int position) {
        return (Button) plugin.findViewById(
                plugin.getResources().getIdentifier("btnNum" + position, "id", plugin.getPackageName()));
    }

    final String lastUrl() {
        return shadowOf(plugin.currentWebView()).getLastLoadedUrl();
    }
}
