package com.midario.plugin.keyboard;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

// Classe auxiliaire. Surveille la boite de reception des SMS,
// et si un SMS a un code de verification, celui-ci est transmis a la
// WebView de la session en cours.
final class SmsInboxObserver extends ContentObserver {
    /**
     * The receiver supplies the Context used for the content resolver query.
     */
    final SMSReceiver receiver;

    public SmsInboxObserver(SMSReceiver smsReceiver, Handler mainHandler) {
        // With the main-thread handler, onChange runs on that thread, so the WebView call below
        // happens there too.
        super(mainHandler);
        receiver = smsReceiver;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // "date desc" makes the loop see the newest message first, so only the latest matching
            // SMS is used.
            cursor = receiver.context.getContentResolver().query(
                    Uri.parse("content://sms/inbox"),
                    null,
                    null,
                    null,
                    "date desc");

            // On parcourt les SMS du plus recent au plus ancien
            if (cursor != null) {
                // The loop stops at the first message from a sender ending in "11888" or from
                // "[startMyActivity]". Any other sender is skipped.
                while (cursor.moveToNext()) {
                    String sender = cursor.getString(cursor.getColumnIndex("address"));
                    String message = cursor.getString(cursor.getColumnIndex("body"));

                    // The sender must end with "11888". The length check keeps substring from
                    // going below index 0.
                    if (sender.length() > 4 && sender.substring(sender.length() - 5, sender.length()).equals("11888"))//短信来源必须与服务平台一致
                    {
                        // 如果是手机的自动通知短信，则截取验证码并发送给WebView
                        int colonIndex = message.indexOf('：');
                        // The full-width colon is tried first, then the ASCII colon. An index of 0
                        // is not used, since the code must follow some text.
                        if (colonIndex < 0)
                            colonIndex = message.indexOf(':');
                        if (colonIndex > 0) {
                            // This takes the six characters after the colon. For "Code:123456 ..."
                            // it yields "123456". A body with fewer than six characters after the
                            // colon throws, and the catch below handles it.
                            String result = message.substring(colonIndex + 1, colonIndex + 7);
                            WebView webView = MidarioPlugin1.session.plugin.currentWebView();
                            if ((webView != null) && (result != null) && result.length() > 0) {
                                // The code is escaped before being placed between the apostrophes
                                // of the hpSMS('...') call.
                                String jscmd = "javascript:hpSMS('" + toJsStringContent(result) + "')";
                                webView.loadUrl(jscmd);
                            }
                        }
                        // Only the newest message from the service sender is used, even when it
                        // has no colon.
                        break;
                    } else if (sender != null && sender.equals("[startMyActivity]"))
                    {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Failures such as a missing column, a null body or a short code are only printed, and
            // the observer keeps running.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early breaks and exceptions.
            if (cursor != null)
                cursor.close();
        }
    }

    // Encode le texte pour l'inserer dans une chaine JavaScript entre apostrophes
    static String toJsStringContent(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c))
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
