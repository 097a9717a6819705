// Part of the plain stand-in of the payment service (see ServiceStub), for runs and tests only: the
// proxy that the JVM's requests go to. A CONNECT request is answered 200 and its connection is then
// joined to the stand-in's HTTPS port; any plain HTTP request is refused with 403.
package com.midario.plugin.keyboard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class ServiceTunnel extends Thread {
    private final ServerSocket proxy;
    private final InetSocketAddress service;

    ServiceTunnel(ServerSocket proxy, InetSocketAddress service) {
        this.proxy = proxy;
        this.service = service;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Socket client = proxy.accept();
                InputStream input = client.getInputStream();
                OutputStream output = client.getOutputStream();
                StringBuilder head = new StringBuilder();
                int c;
                while (head.indexOf("\r\n\r\n") < 0 && (c = input.read()) != -1)
                    head.append((char) c);
                if (head.indexOf("CONNECT ") == 0) {
                    output.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                    Socket server = new Socket(service.getAddress(), service.getPort());
                    new TunnelPipe(input, server.getOutputStream()).start();
                    new TunnelPipe(server.getInputStream(), output).start();
                } else {
                    output.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes("US-ASCII"));
                    client.close();
                }
            } catch (IOException e) {
                // This connection is dropped; the next one is served.
            }
        }
    }
}
