package com.midario.plugin.keyboard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

// Surveille les SMS du telephone pour le plugin : SmsInboxObserver
// transmet le code de verification a la page courante.
final class SMSReceiver {
    /**
     * SmsInboxObserver queries the SMS provider through this context.
     */
    final Context context;

    private final SmsInboxObserver observer;

    SMSReceiver(Context context) {
        this.context = context;
        observer = new SmsInboxObserver(this, new Handler(Looper.getMainLooper()));
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    final void stop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
