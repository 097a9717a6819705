package com.midario.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SmsTest extends PluginTestBase {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    // A plain stand-in of the phone's SMS provider, which is the host's: an inbox kept newest first.
    public static final class SmsProvider extends ContentProvider {
        private final ArrayList<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(0, new Object[] {values.getAsString("address"), values.getAsString("body")});
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"address", "body"});
            for (Object[] row : rows)
                cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openPage() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        start(SERVICE + "index", null);
        pageFinished();
    }

    private void receive(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        plugin.getContentResolver().insert(INBOX, values);
        plugin.getContentResolver().notifyChange(INBOX, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeFromServiceReachesPage() {
        receive("106901111888", "验证码：123456，5分钟内有效");
        assertEquals("javascript:hpSMS('123456')", lastUrl());
    }

    @Test
    public void newerMessageFromOtherSenderIsPassedOver() {
        receive("95511888", "验证码：123456，5分钟内有效");
        receive("10086", "验证码：999999，5分钟内有效");
        assertEquals("javascript:hpSMS('123456')", lastUrl());
    }

    @Test
    public void asciiColonIsAccepted() {
        receive("11888", "Code:654321 valid 5 min");
        assertEquals("javascript:hpSMS('654321')", lastUrl());
    }

    @Test
    public void noColonOrOtherSenderSendsNothing() {
        receive("10086", "验证码：999999");
        receive("11888", "no code here");
        assertNull(lastUrl());
    }

    @Test
    public void nothingAfterPluginEnded() {
        controller.destroy();
        receive("11888", "验证码：123456，5分钟内有效");
        assertNull(lastUrl());
    }
}
