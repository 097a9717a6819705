// A plain stand-in of the payment service, for runs and tests only: it is not the real service.
// It answers on a loopback port; the plug-in's fixed service host reaches it through the JVM's proxy
// setting (http.proxyHost / http.proxyPort), which start() points at it.
// For /service/plugin/PATH it answers an HTML page built from PATH and the request's parameters (the
// query of a GET, the body of a POST), with one hpreq:// link and one midario://keyboard link;
// anything else is 404.
package com.midario.plugin.keyboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class ServiceStub implements HttpHandler {
    private static final String PREFIX = "/service/plugin/";

    // Starts the stand-in and sends the JVM's HTTP requests for other hosts to it.
    public static HttpServer start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", new ServiceStub());
        server.start();
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String params = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream input = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1)
            body.write(buffer, 0, len);
        if (body.size() > 0)
            params = body.toString("UTF-8");

        byte[] page;
        if (path.startsWith(PREFIX) && path.length() > PREFIX.length()) {
            String name = path.substring(PREFIX.length());
            page = ("<html><head><title>" + name + "</title>"
                    + "<link rel=\"stylesheet\" href=\"css/plugin.css\"></head><body>"
                    + "<h1>" + name + "</h1>"
                    + "<p>" + exchange.getRequestMethod() + " " + (params == null ? "" : params) + "</p>"
                    + "<a href=\"hpreq://next?from=" + name + "\">next</a>"
                    + "<a href=\"midario://keyboard?type=0&password=0&min=6&max=6&algorithm=des"
                    + "&pan=&ok=%E6%94%AF%E4%BB%98&subtype=0\">pay</a>"
                    + "</body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
        } else {
            page = "not found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, page.length);
        }
        OutputStream output = exchange.getResponseBody();
        output.write(page);
        output.close();
    }
}
