package com.midario.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PluginFlowTest extends PluginTestBase {

    @Test
    public void opensPageWithoutParamsFromItsUrl() {
        MidarioPlugin1.loaded = false;
        start(SERVICE + "index", null);
        assertTrue(new File(FileUtils.getAppFilePath(plugin, "css/plugin.css")).isFile());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        assertEquals(plugin.getString(R.string.pleasewait), shadowOf((AlertDialog) dialogs.get(0)).getMessage());
        assertEquals(plugin.getString(R.string.pleasewait), shadowOf((AlertDialog) dialogs.get(1)).getTitle());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(plugin.currentWebView()).getLastLoadDataWithBaseURL();
        assertEquals(SERVICE + "index", page.baseUrl);
        assertTrue(page.data.contains("<h1>index</h1><p>GET </p>"));

        pageFinished();
        assertFalse(dialogs.get(0).isShowing() || dialogs.get(1).isShowing());
        assertSame(plugin.currentWebView(), shadowOf(plugin).getContentView());
    }

    @Test
    public void opensPageWithParamsThroughPageFile() throws Exception {
        start(SERVICE + "index", "amount=12");
        String path = FileUtils.getAppFilePath(plugin, "page.html");
        assertEquals("file://" + path, lastUrl());
        assertTrue(new String(Files.readAllBytes(Paths.get(path)), "UTF-8").contains("POST amount=12"));
    }

    @Test
    public void followsServiceAndPlainLinks() throws Exception {
        start(SERVICE + "index", null);
        pageFinished();
        click("hpreq://pay?x=1");
        String path = FileUtils.getAppFilePath(plugin, "page.html");
        assertEquals("file://" + path, lastUrl());
        assertTrue(new String(Files.readAllBytes(Paths.get(path)), "UTF-8").contains("<h1>pay</h1><p>POST x=1</p>"));

        click(SERVICE + "other?a=b");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(plugin.currentWebView()).getLastLoadDataWithBaseURL();
        assertEquals(SERVICE + "other?a=b", page.baseUrl);
        assertTrue(page.data.contains("<p>GET a=b</p>"));
    }

    @Test
    public void backClosesKeyboardThenPagesThenPlugin() {
        start(SERVICE + "index", null);
        WebView first = plugin.currentWebView();
        click(SERVICE + "other");
        WebView second = plugin.currentWebView();
        pageFinished();
        click("midario://keyboard?type=0&password=0&min=6&max=6&algorithm=des&pan=&ok=&subtype=0");
        assertTrue(MidarioPlugin1.busy);

        plugin.onBackPressed();
        assertFalse(MidarioPlugin1.busy);
        assertEquals("javascript:hpKeyboard(0,'')", lastUrl());
        assertSame(second, shadowOf(plugin).getContentView());

        plugin.onBackPressed();
        assertSame(first, plugin.currentWebView());
        assertSame(first, shadowOf(plugin).getContentView());
        assertFalse(plugin.isFinishing());

        plugin.onBackPressed();
        assertTrue(plugin.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plugin).getResultCode());
    }

    @Test
    public void ignoresUnknownCommand() {
        start(SERVICE + "index", null);
        pageFinished();
        int dialogs = ShadowDialog.getShownDialogs().size();
        click("midario://unknown?title=T&msg=M");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(lastUrl());
        assertFalse(plugin.isFinishing());
    }

    @Test
    public void resultCommandEndsPluginWithOk() {
        start(SERVICE + "index", null);
        pageFinished();
        click("midario://result?code=0&msg=%E6%94%AF%E4%BB%98%E6%88%90%E5%8A%9F");
        assertEquals("支付成功", result(Activity.RESULT_OK, "0"));
    }

    @Test
    public void failedRequestEndsPluginWithRuntimeError() {
        start("https://mps.payment.example/nosuch", null);
        assertTrue(result(Activity.RESULT_CANCELED, "-1").startsWith("运行异常：java.io.FileNotFoundException"));
    }

    @Test
    public void unreadableResourcesSendServerError() throws Exception {
        File css = new File(FileUtils.getAppFilePath(RuntimeEnvironment.getApplication(), "css"));
        for (File file : css.exists() && css.isDirectory() ? css.listFiles() : new File[0])
            file.delete();
        css.delete();
        assertTrue(css.createNewFile());
        MidarioPlugin1.loaded = false;
        try {
            start(SERVICE + "index", null);
            assertEquals("服务器异常。", result(Activity.RESULT_OK, "-1"));
            assertFalse(MidarioPlugin1.loaded);
            assertNull(plugin.currentWebView());
        } finally {
            css.delete();
        }
    }

    @Test
    public void unzipMakesEveryParentFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("a/b/c.css"));
        entries.write('x');
        entries.close();
        File folder = Files.createTempDirectory("unzip").toFile();
        assertTrue(FileUtils.unzip(new ByteArrayInputStream(zip.toByteArray()), folder.getPath()));
        assertTrue(new File(folder, "a/b/c.css").isFile());
    }

    // The result handed to the host: checks its code and returns its message.
    private String result(int resultCode, String code) {
        assertTrue(plugin.isFinishing());
        assertEquals(resultCode, shadowOf(plugin).getResultCode());
        Intent data = shadowOf(plugin).getResultIntent();
        assertEquals(code, data.getStringExtra("code"));
        return data.getStringExtra("msg");
    }
}
