// Part of the plain stand-in of the payment service (see ServiceTunnel), for runs and tests only:
// copies one side of a tunnelled connection to the other until it ends, then closes the other side.
package com.midario.plugin.keyboard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class TunnelPipe extends Thread {
    private final InputStream from;
    private final OutputStream to;

    TunnelPipe(InputStream from, OutputStream to) {
        this.from = from;
        this.to = to;
        setDaemon(true);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = from.read(buffer)) != -1) {
                to.write(buffer, 0, len);
                to.flush();
            }
            to.close();
        } catch (IOException e) {
            // The other side has closed.
        }
    }
}
