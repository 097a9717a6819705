package com.midario.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.midario.plugin.crypto.PinEncryptor;
import com.midario.plugin.crypto.SessionCipher;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.util.Arrays;

public class KeyboardTest extends PluginTestBase {
    private static final String PAN = "6222021234567890123";

    // Opens the keyboard from the page with $QUERY added to its command.
    private void open(String query) {
        start(SERVICE + "index", null);
        pageFinished();
        click("midario://keyboard?type=0&password=0&min=6&max=8&ok=%E7%A1%AE%E5%AE%9A&subtype=0&" + query);
    }

    private Button key(String digit) {
        for (int i = 0; i < 10; i++) {
            if (keyAt(i).getText().toString().equals(digit))
                return keyAt(i);
        }
        throw new AssertionError("no key " + digit);
    }

    // Types $DIGITS, presses OK and returns what the page received.
    private String typeAndConfirm(String digits) {
        for (int i = 0; i < digits.length(); i++)
            key(digits.substring(i, i + 1)).performClick();
        plugin.findViewById(R.id.btnNumOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastUrl();
    }

    // The string that the page's hpKeyboard(-1,'0...') receives, without the keyboard type.
    private static String answer(String url) {
        assertTrue(url, url.startsWith("javascript:hpKeyboard(-1,'0") && url.endsWith("')"));
        String escaped = url.substring("javascript:hpKeyboard(-1,'0".length(), url.length() - 2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < escaped.length(); i++) {
            if (escaped.startsWith("\\u", i)) {
                text.append((char) Integer.parseInt(escaped.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                text.append(escaped.charAt(i));
            }
        }
        return text.toString();
    }

    @Test
    public void keyboardTypesAndAnswersThePage() {
        open("algorithm=none");
        assertSame(plugin.keyboard.keyboardLayout, shadowOf(plugin).getContentView());
        String[] labels = new String[10];
        for (int i = 0; i < 10; i++)
            labels[i] = keyAt(i).getText().toString();
        Arrays.sort(labels);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", Arrays.toString(labels));
        assertEquals("确定", ((Button) plugin.findViewById(R.id.btnNumOK)).getText().toString());

        key("7").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("7", plugin.keyboard.popupText.getText().toString());
        assertEquals(View.VISIBLE, plugin.keyboard.popupText.getVisibility());
        key("7").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.INVISIBLE, plugin.keyboard.popupText.getVisibility());

        for (String digit : "123456789".split(""))
            key(digit).performClick();
        assertEquals("12345678", plugin.keyboard.passwordField.getText().toString());
        plugin.findViewById(R.id.ibNumDelete).performClick();
        assertEquals("1234567", plugin.keyboard.passwordField.getText().toString());

        assertEquals("javascript:hpKeyboard(-1,'01234567')", typeAndConfirm(""));
        assertFalse(MidarioPlugin1.busy);
        assertSame(plugin.currentWebView(), shadowOf(plugin).getContentView());
    }

    @Test
    public void confirmEnforcesLengthAndPolicy() {
        open("algorithm=none&password=1");
        typeAndConfirm("12345");
        assertEquals("错误原因：密码至少6位。", message());
        typeAndConfirm("6");
        assertEquals("错误原因：密码必须包含字母。", message());
        plugin.keyboard.passwordField.setText("abcdef");
        typeAndConfirm("");
        assertEquals("错误原因：密码必须包含数字。", message());
        assertTrue(MidarioPlugin1.busy);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void desAnswerDecryptsToThePassword() {
        open("algorithm=des");
        String answer = answer(typeAndConfirm("135790"));
        assertTrue(answer.matches("[0-9A-F]{16}"));
        assertEquals("135790", new SessionCipher().cryptString(answer, 2));
        assertNull(new SessionCipher().cryptString("00", 2));
    }

    @Test
    public void md5AnswerIsTheDigest() {
        open("algorithm=md5");
        assertEquals("e10adc3949ba59abbe56e057f20f883e", answer(typeAndConfirm("123456")));
    }

    @Test
    public void desmd5AnswerDecryptsToTheDigest() {
        open("algorithm=desmd5");
        String answer = answer(typeAndConfirm("123456"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", new SessionCipher().cryptString(answer, 2));
    }

    @Test
    public void pinpanAnswerIsTheEncodedPinBlock() throws Exception {
        open("algorithm=pinpan&pan=" + PAN);
        String answer = answer(typeAndConfirm("123456"));
        assertEquals(SecureKeyboard.urlEncode(PinEncryptor.encryptPin(plugin, "123456", PAN)), answer);
    }

    @Test
    public void pinpanErrorIsShown() {
        open("algorithm=pinpan&pan=622202123456");
        typeAndConfirm("123456");
        assertTrue(message().startsWith("错误原因：java.lang.IllegalArgumentException"));
        assertTrue(MidarioPlugin1.busy);
    }

    @Test
    public void urlEncodeEscapesSpecialCharacters() throws Exception {
        String special = " %&+'/.<>#{\\^~[";
        String encoded = SecureKeyboard.urlEncode("a" + special + "Z9");
        assertTrue(encoded, encoded.matches("a(%[0-9a-fA-F]{2}){" + special.length() + "}Z9"));
        assertEquals("a" + special + "Z9", URLDecoder.decode(encoded, "UTF-8"));
        assertEquals("", SecureKeyboard.urlEncode(null));
    }
}
