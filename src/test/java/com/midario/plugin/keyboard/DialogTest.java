package com.midario.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class DialogTest extends PluginTestBase {

    // The page sends $COMMAND; returns the dialog that shows.
    private AlertDialog command(String command) {
        start(SERVICE + "index", null);
        pageFinished();
        click(command);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int length) {
        char[] text = new char[length];
        Arrays.fill(text, 'x');
        return new String(text);
    }

    @Test
    public void alertShowsAndAnswersOk() {
        AlertDialog dialog = command("midario://alert?title=%E6%8F%90%E7%A4%BA&msg=" + text(100));
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals(text(100), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("javascript:hpDialog(-1)", lastUrl());
    }

    @Test
    public void longAlertShowsWholeMessageAndAnswersOk() {
        AlertDialog dialog = command("midario://alert?title=T&msg=" + text(101));
        assertEquals(text(101), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("javascript:hpDialog(-1)", lastUrl());
    }

    @Test
    public void confirmAnswersOkAndCancelOnlyCloses() {
        AlertDialog dialog = command("midario://confirm?title=T&msg=M");
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(lastUrl());

        click("midario://confirm?title=T&msg=M");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("javascript:hpDialog(-1)", lastUrl());
    }

    @Test
    public void selectAnswersChosenIndex() {
        AlertDialog dialog = command("midario://select?title=T&arrays=a%2Cb%2Cc");
        assertEquals("[a, b, c]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:hpDialog(1)", lastUrl());
    }

    @Test
    public void progressClosesAtHundredAndByType() {
        start(SERVICE + "index", null);
        plugin.progressDialogHandler.sendEmptyMessage(1);
        update(40);
        plugin.progressDialogHandler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = plugin.progressDialog;
        ProgressDialog wait = plugin.waitDialog;
        assertEquals(40, progress.getProgress());

        plugin.dismissProgress(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());
        assertFalse(wait.isShowing());
        plugin.dismissProgress(2);
        update(100);
        assertFalse(progress.isShowing());
        assertNull(plugin.progressDialog);
        plugin.dismissProgress(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(plugin.waitDialog);
    }

    @Test
    public void requestsInARowLeaveNoDialogShowing() {
        start(SERVICE + "index", null);
        pageFinished();
        WebView view = plugin.currentWebView();
        view.getWebViewClient().shouldOverrideUrlLoading(view, SERVICE + "a");
        view.getWebViewClient().shouldOverrideUrlLoading(view, SERVICE + "b");
        settle();
        pageFinished();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    private void update(int value) {
        Bundle data = new Bundle();
        data.putInt("value", value);
        BaseActivity.send(plugin.progressUpdateHandler, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
